/*
 * Both methods delegate to android.util.Base64, and encoding uses NO_WRAP so the text always stays
 * on one line.
 */
package com.calletro.billing.v3.util;

/**
 * Base64 (RFC 2045 alphabet) for billing keys and signatures.
 */
public class Base64 {
	private Base64() { }

	/** Encodes the bytes to Base64 text with no line breaks. */
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}

	/** Decodes Base64 text; throws IllegalArgumentException when it is not valid Base64. */
	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
