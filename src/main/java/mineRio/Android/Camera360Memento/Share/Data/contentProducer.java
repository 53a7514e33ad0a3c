/*
 * Builds a multipart/form-data request body from parts queued in insertion order. Each part is
 * stored as a three-slot array of name, text value and file path, and a null path marks a text
 * field. writeTo streams every part behind the boundary line and copies file contents in 8 KB
 * chunks. It then writes the closing boundary and flushes.
 */
package mineRio.Android.Camera360Memento.Share.Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.http.entity.ContentProducer;

/** The multipart/form-data body of an upload: text fields, then files, in the order added. */
public class contentProducer implements ContentProducer {

	private static final String BOUNDARY = "kjkjk###############mpxjuiuidfdkj";

	private final ArrayList<String[]> mParts = new ArrayList<String[]>();

	public void AddString(String name, String value) {
		// A null value is sent as an empty field, so writeTo never appends null.
		mParts.add(new String[] { name, value == null ? "" : value, null });
	}

	public void AddFlie(String name, String filePath) {
		mParts.add(new String[] { name, null, filePath });
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (String[] part : mParts) {
			StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(part[0]).append('"');
			if (part[2] == null) {
				out.write(head.append("\r\n\r\n").append(part[1]).append("\r\n").toString().getBytes("UTF-8"));
				continue;
			}
			head.append("; filename=\"").append(new File(part[2]).getName()).append("\"\r\n")
					.append("Content-Type: application/octet-stream\r\n\r\n");
			out.write(head.toString().getBytes("UTF-8"));
			InputStream in = new FileInputStream(part[2]);
			try {
				byte[] buf = new byte[8192];
				// read returns -1 at end of stream, so the loop stops there.
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
	}
}
