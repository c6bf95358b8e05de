/*
 * Makes an ImageView open ImageShower when clicked. Every constructor installs the same click
 * listener, which calls showImg.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 快速查看图片
 */
public class ImageViewShow extends ImageView{
	public Context context; 
	
	public ImageViewShow(Context context) {
		super(context);
		this.context = context;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showImg();
			}
		});
	}
	
	public ImageViewShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context; 
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showImg();
			}
		});
	}

	public ImageViewShow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context; 
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showImg();
			}
		});
	}
	
	/**
	 * 加载图片
	 */
	public void showImg(){
		// The drawing cache is enabled before getDrawingCache is read in the untagged branch.
		setDrawingCacheEnabled(true);
		Intent intent = new Intent();
		// A non-null tag is passed on through its toString as the path extra. Otherwise the
		// current drawing cache is compressed to full-quality PNG bytes and sent as the bitmap
		// extra, which ImageShower decodes when path is empty.
		if(getTag()!=null){
			String path = getTag().toString();
			intent.putExtra("path", path);
            intent.setClass(context, ImageShower.class); 
            context.startActivity(intent);
		}else{
		   ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	       getDrawingCache().compress(Bitmap.CompressFormat. PNG, 100, baos);  
	       byte[] bitmapByte = baos.toByteArray();
	       intent.putExtra("bitmap", bitmapByte);  
           intent.setClass(context, ImageShower.class); 
           context.startActivity(intent);
		}
	}
}
