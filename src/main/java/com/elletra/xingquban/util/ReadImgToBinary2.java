/*
 * Encodes an image as a Base64 string of its full-quality JPEG bytes.
 */
package com.elletra.xingquban.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64 字符串（上传用）
 */
public class ReadImgToBinary2 {

	/**
	 * bitmap 为空时读取 imgPath 指向的文件
	 */
	public static String imgToBase64(String imgPath, Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(imgPath);
			if (bitmap == null) {
				// A file that is missing or cannot be decoded gives an empty string instead of
				// null.
				return "";
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// Base64.DEFAULT wraps the output with line breaks.
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
