/*
 * Shows one image full screen in an Activity, and a long press opens a save popup. onCreate loads
 * the image from the path extra through ImageUtils, or decodes the bitmap byte-array extra when
 * path is empty. A tap on the image, or a touch the views leave unhandled, finishes the activity.
 * saveImage writes the image view's drawing cache as a PNG to a fixed file under /sdcard/Nelocard,
 * and closePop hides the popup.
 */
package com.elletra.xingquban.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片显示
 */
public class ImageShower extends BaseActivity {
	
	private ImageView imageView;
	private PopupWindow pop;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_image);
		imageView = (ImageView) findViewById(R.id.show_img);
		Intent intent = getIntent();
		if (intent != null) {
			if(StringUtils.isEmpty(intent.getStringExtra("path"))){
				// With no path, the intent must carry the bitmap bytes; a missing array fails at
				// bis.length.
				byte[] bis = intent.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				imageView.setImageBitmap(bitmap);
			}else{
				//加载图片
                ImageUtils.displaySyncImage(this, intent.getStringExtra("path"), imageView);
			}

		}
		imageView.setOnLongClickListener(new PicOnLongClick());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); 
			}
		});
		// 加载布局
		View view = LayoutInflater.from(this).inflate(R.layout.save_img_pop, null); 
		// The size given here is replaced just below by full width and wrapped height. A
		// background drawable, outside touch and focus let the popup take input and close when
		// touched outside.
		pop = new PopupWindow(view, 300, 100, true); 
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable()); 
		pop.setOutsideTouchable(true); 
		pop.setFocusable(true); 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	private class PicOnLongClick implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			try{
				openPopFunction(view);
			}catch(Exception e){}
			return true;
		}
	}
	
	/**
	 * 弹窗
	 */
    public void openPopFunction(View v) {
    	if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
    }
    
    
    
    
    /**
     * 保存图片
     */
    public void saveImage(View v) {
    	imageView.setDrawingCacheEnabled(true);
    	Bitmap mBitmap = imageView.getDrawingCache();
    	String name = "nole_card_qrcode";
    	// Every save uses the same file name, so each save replaces the previous image there.
    	String path = "/sdcard/Nelocard/" + name + ".png";
		File f = new File(path);
		String dir = "/sdcard/Nelocard/";
		File createDir = new File(dir);
		if(!createDir.exists()){
			createDir.mkdir();
		}
		try {
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			Boolean isSave = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
			Toast.makeText(this, "成功保存到"+path, 10).show();
			closePop(null);
		} catch (IOException e) {
			Toast.makeText(this, "成功失败", 10).show();
			closePop(null);
			e.printStackTrace();
		}
    }
    
    /**
     * 关闭弹窗
     */
    public void closePop(View v) {
    	if (pop.isShowing()) {
			pop.dismiss();
		}
    }

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}
}
