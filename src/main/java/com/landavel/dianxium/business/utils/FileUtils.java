package com.landavel.dianxium.business.utils;

/**
 * FileUtils
 */
public class FileUtils {
}
