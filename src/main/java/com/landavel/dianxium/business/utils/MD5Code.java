/*
 * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters, and wraps any
 * checked exception in a RuntimeException.
 */
package com.landavel.dianxium.business.utils;

import java.security.MessageDigest;

/**
 * 密码加密：UTF-8字节的MD5，小写十六进制
 */
public class MD5Code {
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff makes negative bytes print as two hex digits, so byte -1 becomes
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
