/*
 * Accepts only non-null strings of exactly 11 digits that start with 1.
 */
package com.landavel.dianxium.business.utils;

/**
 * 文本校验
 */
public class SGTextUtils {
	/**
	 * 手机号校验：1开头的11位数字
	 */
	public static boolean checkPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
