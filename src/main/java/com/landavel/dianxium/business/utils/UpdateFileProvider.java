/*
 * Serves the single downloaded update package to the installer through a content URI. Every opened
 * URI resolves to UpdateManager.apkFile, opened read-only. Query and insert return null, and
 * delete and update change nothing.
 */
package com.landavel.dianxium.business.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把下载好的安装包以content://地址只读地交给安装界面（file://地址在Android 7.0以上不能跨应用使用）
 */
public class UpdateFileProvider extends ContentProvider {

	/**
	 * UpdateManager also uses this MIME type for the install intent, so both sides agree on it.
	 */
	public static final String APK_TYPE = "application/vnd.android.package-archive";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode are ignored, so any path under this authority opens the same file. If
		// the package has not been downloaded yet, this throws FileNotFoundException.
		return ParcelFileDescriptor.open(UpdateManager.apkFile(getContext()), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return APK_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// There is no table data to expose, so every query yields no cursor.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
