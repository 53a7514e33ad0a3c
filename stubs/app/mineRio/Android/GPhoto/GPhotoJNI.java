package mineRio.Android.GPhoto;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Java face of libgphoto, the app's native image engine (effects, scenes,
 * grids, jpeg and exif), which can't be had here. Pure Java: it renders no effect (what comes
 * out is the image that went in), but its work on previews, projects, grids, scene templates,
 * jpeg files and exif blocks is real. Its state is process-wide (static), as the native library's was.
 */
public class GPhotoJNI {
	private static int[] sPrev, sThumb;
	private static int sThumbW, sThumbH;
	private static final BufferedImage[] sGrid = new BufferedImage[4];
	private static BufferedImage sScene, sScenePrev;

	public static synchronized boolean beginProcessPreview(byte[] jpeg, int len, int prevW, int prevH, int thumbW, int thumbH) {
		BufferedImage img = decode(jpeg, len);
		if (img == null)
			return false;
		sPrev = pixels(scale(img, prevW, prevH));
		sThumb = pixels(scale(img, thumbW, thumbH));
		sThumbW = thumbW;
		sThumbH = thumbH;
		return true;
	}

	/** type 0: the preview, type 1: the thumb; the effect in params is not rendered. */
	public static synchronized int[] ProcessPrevImage(String params, int type) {
		int[] src = type == 1 ? sThumb : sPrev;
		return src == null ? null : src.clone();
	}

	public static int[] GetOrgPrevImage() {
		return ProcessPrevImage(null, 0);
	}

	public static synchronized void EndProcessPrevImage() {
		sPrev = null;
		sThumb = null;
	}

	public static synchronized int getThumbWidth() {
		return sThumbW;
	}

	public static synchronized int getThumbHeight() {
		return sThumbH;
	}

	public void SaveJpegWithExif(String file, byte[] jpeg, int len, byte[] exif, int exifLen) throws IOException {
		write(file, withExif(java.util.Arrays.copyOf(jpeg, len), exif, exifLen));
	}

	public void WriteExifToJpeg(String file, byte[] exif, int exifLen) throws IOException {
		write(file, withExif(Files.readAllBytes(new File(file).toPath()), exif, exifLen));
	}

	/** The project: save path, params, the jpeg and the exif block. */
	public boolean MakeEffectImageProject(String prjFile, String saveFile, byte[] jpeg, int len, String params, byte[] exif, int exifLen) {
		File tmp = new File(prjFile + ".tmp");
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
			out.writeUTF(saveFile);
			out.writeUTF(params == null ? "" : params);
			out.writeInt(len);
			out.write(jpeg, 0, len);
			out.writeInt(exifLen);
			out.write(exif, 0, exifLen);
		} catch (Exception e) {
			tmp.delete();
			return false;
		}
		return tmp.renameTo(new File(prjFile));
	}

	/** limitSize bounds the native effect's working size; with no effect rendered there is nothing to bound. */
	public String RunProject(String prjFile, int limitSize) {
		try (DataInputStream in = new DataInputStream(new FileInputStream(prjFile))) {
			String saveFile = in.readUTF();
			in.readUTF();
			byte[] jpeg = new byte[in.readInt()];
			in.readFully(jpeg);
			byte[] exif = new byte[in.readInt()];
			in.readFully(exif);
			if (decode(jpeg, jpeg.length) == null)
				return "ERROR";
			SaveJpegWithExif(saveFile, jpeg, jpeg.length, exif, exif.length);
			return saveFile;
		} catch (Exception e) {
			return "ERROR";
		}
	}

	public static synchronized void clearGridImages() {
		java.util.Arrays.fill(sGrid, null);
	}

	/** direct 1: shot held upright, turned a quarter clockwise; 0: kept as taken. */
	public static void setGridImage(int index, byte[] jpeg, int len, int direct) {
		BufferedImage img = decode(jpeg, len);
		if (img != null && direct == 1) {
			BufferedImage r = new BufferedImage(img.getHeight(), img.getWidth(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = r.createGraphics();
			g.translate(img.getHeight(), 0);
			g.rotate(Math.PI / 2);
			g.drawImage(img, 0, 0, null);
			g.dispose();
			img = r;
		}
		synchronized (GPhotoJNI.class) {
			sGrid[index] = img;
		}
	}

	/** style 0: side by side, style 1: one above the other. */
	public static byte[] makeGridImageFor2EX(int style, String tmpJpg) {
		return grid(2, style == 1 ? 1 : 2, tmpJpg);
	}

	/** both styles: a 2x2 grid. */
	public static byte[] makeGridImageFor4EX(int style, String tmpJpg) {
		return grid(4, 2, tmpJpg);
	}

	private static synchronized byte[] grid(int n, int cols, String tmpJpg) {
		for (int i = 0; i < n; i++)
			if (sGrid[i] == null)
				return null;
		int w = sGrid[0].getWidth(), h = sGrid[0].getHeight();
		BufferedImage out = new BufferedImage(w * cols, h * (n / cols), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		for (int i = 0; i < n; i++)
			g.drawImage(sGrid[i], (i % cols) * w, (i / cols) * h, w, h, null);
		g.dispose();
		try {
			byte[] data = jpeg(out);
			write(tmpJpg, data);
			return data;
		} catch (IOException e) {
			return null;
		}
	}

	public static synchronized boolean SetSceneTemplateData(String pngFile, int maxPrevWH) {
		try {
			BufferedImage img = ImageIO.read(new File(pngFile));
			if (img == null)
				return false;
			int w = img.getWidth(), h = img.getHeight();
			double f = Math.min(1.0, (double) maxPrevWH / Math.max(w, h));
			sScene = scale(img, w, h);
			sScenePrev = scale(img, Math.max(1, (int) (w * f)), Math.max(1, (int) (h * f)));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static synchronized int GetSceneTemplateWidth() {
		return sScene.getWidth();
	}

	public static synchronized int GetSceneTemplateHeight() {
		return sScene.getHeight();
	}

	public static synchronized int GetScenePrevTemplateWidth() {
		return sScenePrev.getWidth();
	}

	public static synchronized int GetScenePrevTemplateHeight() {
		return sScenePrev.getHeight();
	}

	public static synchronized void FreeSceneData() {
		sScene = null;
		sScenePrev = null;
	}

	/** fills out (the template's preview size) with the template over the NV21 frame (w x h). */
	public static synchronized void MakeScenePrevImage(int[] out, byte[] frame, int w, int h, String params) {
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int uv = w * h + (y >> 1) * w + (x & ~1);
				int Y = Math.max(0, (frame[y * w + x] & 0xFF) - 16) * 1192;
				int v = (frame[uv] & 0xFF) - 128, u = (frame[uv + 1] & 0xFF) - 128;
				int r = clamp(Y + 1634 * v), gr = clamp(Y - 833 * v - 400 * u), b = clamp(Y + 2066 * u);
				rgb[y * w + x] = 0xFF000000 | (r << 16) | (gr << 8) | b;
			}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, w, h, rgb, 0, w);
		int[] px = pixels(overlay(img, sScenePrev, sScenePrev.getWidth(), sScenePrev.getHeight()));
		System.arraycopy(px, 0, out, 0, Math.min(px.length, out.length));
	}

	/** sceneW x sceneH pixels of the shot under the template; written as jpeg to saveFile when given. */
	public static synchronized int[] MakeSceneImage(byte[] jpeg, int len, int sceneW, int sceneH, String params, String saveFile) {
		BufferedImage img = decode(jpeg, len);
		if (img == null || sScene == null)
			return null;
		BufferedImage out = overlay(img, sScene, sceneW, sceneH);
		try {
			if (saveFile != null)
				write(saveFile, jpeg(out));
		} catch (Exception e) {
			MyLog.e("MakeSceneImage: " + e);
		}
		return pixels(out);
	}

	/** service credentials that the native library keeps encrypted; the stand-in holds none. */
	public String tests(int i) {
		return "";
	}

	public String testss(int i) {
		return "";
	}

	public String testf1(int i) {
		return "";
	}

	public String testf2(int i) {
		return "";
	}

	private static int clamp(int v) {
		return Math.min(255, Math.max(0, v >> 10));
	}

	private static BufferedImage overlay(BufferedImage shot, BufferedImage tpl, int w, int h) {
		BufferedImage out = scale(shot, w, h);
		Graphics2D g = out.createGraphics();
		g.setComposite(AlphaComposite.SrcOver);
		g.drawImage(tpl, 0, 0, w, h, null);
		g.dispose();
		return out;
	}

	private static BufferedImage decode(byte[] data, int len) {
		try {
			return ImageIO.read(new ByteArrayInputStream(data, 0, len));
		} catch (Exception e) {
			return null;
		}
	}

	private static BufferedImage scale(BufferedImage src, int w, int h) {
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, new AffineTransform((double) w / src.getWidth(), 0, 0, (double) h / src.getHeight(), 0, 0), null);
		g.dispose();
		return out;
	}

	private static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	private static byte[] jpeg(BufferedImage img) throws IOException {
		BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.createGraphics().drawImage(img, 0, 0, null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(rgb, "jpg", out);
		return out.toByteArray();
	}

	private static void write(String file, byte[] data) throws IOException {
		File f = new File(file);
		if (f.getParentFile() != null)
			f.getParentFile().mkdirs();
		Files.write(f.toPath(), data);
	}

	/** the jpeg with the exif APP1 block put in right after SOI, any old exif APP1 left out. */
	private static byte[] withExif(byte[] jpeg, byte[] exif, int exifLen) {
		if (exif == null || exifLen <= 0)
			return jpeg;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(jpeg, 0, 2);
		out.write(exif, 0, exifLen);
		int p = 2;
		while (p + 4 <= jpeg.length && (jpeg[p] & 0xFF) == 0xFF && (jpeg[p + 1] & 0xFF) != 0xDA) {
			int n = Math.min(2 + ((jpeg[p + 2] & 0xFF) << 8 | (jpeg[p + 3] & 0xFF)), jpeg.length - p);
			boolean oldExif = (jpeg[p + 1] & 0xFF) == 0xE1 && n >= 8 && new String(jpeg, p + 4, 4).equals("Exif");
			if (!oldExif)
				out.write(jpeg, p, n);
			p += n;
		}
		out.write(jpeg, p, jpeg.length - p);
		return out.toByteArray();
	}
}
