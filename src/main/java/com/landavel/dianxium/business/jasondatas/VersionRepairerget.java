/*
 * Holds a version result code, number, name and file URL, with no parsing method of its own.
 */
package com.landavel.dianxium.business.jasondatas;

public class VersionRepairerget {
			public int rc;
			public String verNum;
			public String verName;
			public String fileUrl;
}
