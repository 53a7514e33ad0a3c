package mineRio.Android.Camera360Memento.Share.Tool;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's DES text encoding, the encrypting side of Res.DESTool: DES/ECB/PKCS5 with the
 * first 8 bytes of the key, written as hex. The photo server reads it with new DESTool(KEY).
 */
public class DES {

	public static final String KEY = "pinguo";

	public static String encode(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(KEY.getBytes(), 8), "DES"));
		StringBuilder hex = new StringBuilder();
		for (byte b : cipher.doFinal(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
