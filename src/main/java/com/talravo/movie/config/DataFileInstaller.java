/*
 * Copies the adblock.dat and abc.dat assets into the app's file storage under the same names,
 * skipping any file that AssetFiles.fileExists reports as present. It also holds fixed build
 * constants.
 */
package com.talravo.movie.config;

import android.content.Context;

import com.talravo.movie.util.AssetFiles;

import java.io.File;

/**
 * 数据文件安装器
 */
public class DataFileInstaller {
	/////////////////////////////////////////////////////////////////////
	// 全局变量

	public static final String VERSION_NAME = "2.2.1";
	public static final String CHANNEL_CODE = "0014";
	public static final String PLATFORM_ID = "1";
	public static final boolean DEBUG = false;

	// 广告过滤文件名
	private static final String ADBLOCK_FILE_NAME = "adblock.dat";
	private static final String ABC_FILE_NAME = "abc.dat";
	/////////////////////////////////////////////////////////////////////
	// 静态方法

	public static void installDataFiles(Context context) {
		// The two files are checked separately, so one existing file does not stop the other from
		// being copied. Each destination comes from getFileStreamPath, the directory
		// openFileOutput writes to.
		if (!AssetFiles.fileExists(context, ADBLOCK_FILE_NAME)) {
			File destFile = context.getFileStreamPath(ADBLOCK_FILE_NAME);
			AssetFiles.copyAssetToFile(context, ADBLOCK_FILE_NAME, destFile, true);
		}
		if(!AssetFiles.fileExists(context, ABC_FILE_NAME)) {
			File destFile = context.getFileStreamPath(ABC_FILE_NAME);
			AssetFiles.copyAssetToFile(context, ABC_FILE_NAME, destFile, true);
		}
	}

}
