/*
 * Re-encodes a bitmap as JPEG and lowers the quality by 10 at a time until the result is small
 * enough or the quality reaches 10. It then decodes the last encoding.
 */
package com.elletra.xingquban.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 质量压缩图片，使其不超过 100KB
 */
public class CompressImage {

	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		// Integer division lets sizes up to 103423 bytes through, since 103423 / 1024 is 100.
		while (baos.toByteArray().length / 1024 > 100 && options > 10) {
			baos.reset();
			options -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
		}
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}
}
