/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each of the 16 digest bytes as two hex digits,
 * giving 32 characters.
 */
package com.solmelor.base;

import java.security.MessageDigest;

public class JSONHelper {

	/**
	 * 32位小写十六进制MD5，失败时返回空串
	 */
	public static String md5(String text) {
		// Any failure gives the empty string, including null text, because the
		// NullPointerException from text.getBytes is caught here too.
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking to 0..255 gives each byte exactly two digits, e.g. 0x0a becomes 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
