/*
 * md5 and sign both go through hash, which digests the text's UTF-8 bytes and renders them as
 * lowercase hex; decrypt and getKey throw UnsupportedOperationException on every call.
 */
package com.talravo.movie.util;

import java.security.MessageDigest;

/**
 * Hashes for request signatures, and the decryption of the app's encrypted data files. Those
 * files and their key are not shipped, so decrypt and getKey fail and their callers fall back.
 */
public class CryptoUtil {

	public static byte[] decrypt(byte[] data, byte[] key, boolean encrypt) {
		throw new UnsupportedOperationException("the encrypted data files are not shipped");
	}

	public static String getKey() {
		throw new UnsupportedOperationException("the data file key is not shipped");
	}

	/** Lower-case hex MD5 of the UTF-8 text. */
	public static String md5(String text) {
		return hash("MD5", text);
	}

	/** Lower-case hex SHA-1 of the UTF-8 text. */
	public static String sign(String text) {
		return hash("SHA-1", text);
	}

	private static String hash(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes a negative byte such as -1 print as ff with two digits,
				// so a 16-byte MD5 digest always gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing algorithm or charset comes out as an unchecked exception, so callers need
			// no try block.
			throw new IllegalStateException(e);
		}
	}
}
