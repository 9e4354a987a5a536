/*
 * Formats a Date with a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.landavel.dianxium.business.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用工具
 */
public class Utils {
	/**
	 * 按格式显示时间，如 yyyy-MM-dd HH:mm
	 */
	public static String getStrTime(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
