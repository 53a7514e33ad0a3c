package it.sauronsoftware.base64;

/**
 * Stand-in for javabase64 (it.sauronsoftware), which no registry here serves:
 * the one call the app makes, handed on to java.util.Base64.
 */
public class Base64 {
	public static String encode(String text) {
		return java.util.Base64.getEncoder().encodeToString(text.getBytes());
	}
}
