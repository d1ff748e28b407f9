/*
 * Asks the system to open one fixed file on external storage as an Android package, which starts
 * the installer for it. The file must already be in place when installApk runs.
 */
package com.evrelia.itaxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 安装UpdateActivity下载的新版本
 */
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void installApk() {
		File apkfile = new File(Environment.getExternalStorageDirectory().getPath() + "/icallupdate/icall.apk");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
