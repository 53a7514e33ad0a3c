package mineRio.Android.Camera360Memento.Res;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * the app's DES text decryption: text is the hex of DES/ECB/PKCS5 bytes, the key the first
 * 8 bytes of the key string (zero-filled).
 */
public class DESTool {
	private Cipher mDecrypt;

	public DESTool(String key) {
		try {
			mDecrypt = Cipher.getInstance("DES/ECB/PKCS5Padding");
			mDecrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(java.util.Arrays.copyOf(key.getBytes(), 8), "DES"));
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	public String decrypt(String hex) {
		byte[] in = new byte[hex.length() / 2];
		for (int i = 0; i < in.length; i++)
			in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		try {
			return new String(mDecrypt.doFinal(in), "UTF-8");
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}
}
