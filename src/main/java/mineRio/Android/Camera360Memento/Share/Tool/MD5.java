/*
 * Signs a request as the lowercase hex MD5 of the UTF-8 bytes of data with key appended; for
 * example, data "a=1" and key "k" digest "a=1k" into 32 hex digits.
 */
package mineRio.Android.Camera360Memento.Share.Tool;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The request signature: hex MD5 of the data followed by the key. */
public class MD5 {

	public static String PinguoMD5(String data, String key) throws UnsupportedEncodingException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((data + key).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
