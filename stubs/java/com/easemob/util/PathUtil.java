/*
 * Stand-in for the Easemob chat SDK's com.easemob.util.PathUtil: the folders where the SDK keeps
 * chat files, under the app's own files folder.
 */
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {

	private static final PathUtil instance = new PathUtil();

	private File imagePath;

	public static PathUtil getInstance() {
		return instance;
	}

	public void initDirs(Context context) {
		imagePath = new File(context.getFilesDir(), "image");
		imagePath.mkdirs();
	}

	public File getImagePath() {
		return imagePath;
	}
}
