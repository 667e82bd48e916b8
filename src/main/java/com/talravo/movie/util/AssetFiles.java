/*
 * Copies an asset's bytes into a given file in 4 KB chunks, and checks for a file by name.
 * fileExists looks only in the app's files folder, while the copy writes to whatever dest it is
 * given.
 */
package com.talravo.movie.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files bundled in the assets into the app's storage.
 */
public class AssetFiles {

	/** True when the app's files folder holds a file of that name. */
	public static boolean fileExists(Context context, String name) {
		return context.getFileStreamPath(name).exists();
	}

	/** Copies the asset to dest; false when dest exists and is kept, or the copy fails. */
	public static boolean copyAssetToFile(Context context, String assetName, File dest, boolean overwrite) {
		if (dest.exists() && !overwrite) {
			return false;
		}
		try {
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			// Returns true only after every byte is written and both streams are closed.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
