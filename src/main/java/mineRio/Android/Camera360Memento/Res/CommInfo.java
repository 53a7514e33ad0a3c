/*
 * Holds four strings that are fixed when the class loads. Each one is fetched from a native
 * GPhotoJNI call with argument 10 and decrypted by DESTool, using the lowercased PINGUO constant
 * as the key.
 */
package mineRio.Android.Camera360Memento.Res;

import mineRio.Android.GPhoto.GPhotoJNI;

final public class CommInfo {

	public static final String PINGUO = "PINGUO";

	public static final String tests;
	public static final String testss;

	public static final String testf1;
	public static final String testf2;

	static {

		String key = PINGUO;
		GPhotoJNI jni = new GPhotoJNI();

		String valueTests = jni.tests(10);
		String valueTestss = jni.testss(10);

		// Lowercasing happens before DESTool is built, so the key is not PINGUO as written.
		key = key.toLowerCase();

		String valueTestf1 = jni.testf1(10);
		String valueTestf2 = jni.testf2(10);

		DESTool desTool = new DESTool(key);

		valueTests = desTool.decrypt(valueTests);
		valueTestss = desTool.decrypt(valueTestss);
		valueTestf1 = desTool.decrypt(valueTestf1);
		valueTestf2 = desTool.decrypt(valueTestf2);

		tests = valueTests;
		testss = valueTestss;
		testf1 = valueTestf1;
		testf2 = valueTestf2;
	}

}
