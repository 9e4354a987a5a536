/*
 * Checks for, downloads and installs a newer package. checkUpdate compares the server's verNum
 * with the installed versionCode and, if newer, asks the user. Confirming starts downloadApk on a
 * worker thread, which writes the file to apkFile and posts one message to handler. handler either
 * opens the installer through UpdateFileProvider's content URI or shows a failure toast. handler
 * is a no-arg Handler, so it binds to the looper of the thread that constructs this object; that
 * thread must be the main thread for the dialogs and toasts to work.
 */
package com.landavel.dianxium.business.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.landavel.dianxium.business.jasondatas.VersionRepairerget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：比较服务器版本号与本机versionCode，下载新安装包并打开安装界面
 */
public class UpdateManager {

	private Context mContext;
	private VersionRepairerget versionInfo;

	public UpdateManager(Context context, VersionRepairerget versionInfo) {
		this.mContext = context;
		this.versionInfo = versionInfo;
	}

	/**
	 * 检查更新
	 */
	public void checkUpdate() {
		// Both values start at 0, so any parse or lookup failure falls through to the comparison.
		// For example, verNum "abc" stays 0, is not greater, and shows "already latest". If only
		// the package lookup fails, any positive verNum shows the dialog.
		int verNum = 0;
		int versionCode = 0;
		try {
			verNum = Integer.parseInt(versionInfo.verNum.trim());
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i("TAG", "verNum=" + verNum + " versionCode=" + versionCode);
		// An update is offered only for a strictly higher number; an equal version counts as up to
		// date.
		if (verNum > versionCode) {
			new AlertDialog.Builder(mContext)
					.setTitle("版本更新")
					.setMessage("发现新版本 " + versionInfo.verName + "，是否更新?")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Toast.makeText(mContext, "正在下载新版本", Toast.LENGTH_SHORT).show();
							downloadApk();
						}
					})
					.setNegativeButton("以后再说", null)
					.show();
		} else {
			Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 下载完成后安装，失败时提示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 means the whole file was written; any other value is treated as a failed
			// download.
			if (msg.what == 1) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The authority must be the package name plus ".update" to reach
				// UpdateFileProvider. The path part is ignored there.
				intent.setDataAndType(Uri.parse("content://" + mContext.getPackageName() + ".update/update.apk"),
						UpdateFileProvider.APK_TYPE);
				// The read grant lets the installer open the content URI without access to this
				// app's storage.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
				mContext.startActivity(intent);
			} else {
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 下载的安装包存放的位置
	 */
	static File apkFile(Context context) {
		// External cache is preferred; internal cache is used when external storage is
		// unavailable, which returns null.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, "update.apk");
	}

	/**
	 * 在线程中下载安装包
	 */
	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The message is obtained before the try, so success and failure each send exactly
				// one message.
				Message msg = handler.obtainMessage();
				try {
					File apkFile = apkFile(mContext);
					HttpURLConnection conn = (HttpURLConnection) new URL(versionInfo.fileUrl).openConnection();
					InputStream is = conn.getInputStream();
					// An existing update.apk is overwritten from the start.
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int len;
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.close();
					is.close();
					conn.disconnect();
					// Set only after the stream reached end of input and the file was closed.
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
}
