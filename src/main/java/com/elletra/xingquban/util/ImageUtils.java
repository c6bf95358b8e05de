/*
 * Maps remote image URLs to local file paths under the chat SDK's image directory. It loads images
 * through the app's ImageLoader, either into a view or synchronously as a Bitmap. It also picks a
 * built-in group avatar drawable from a numeric code.
 */
package com.elletra.xingquban.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.easemob.util.EMLog;
import com.easemob.util.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elletra.xingquban.base.App;
import com.elletra.xinquban.R;

public class ImageUtils {
	private static int position;
	public static String getImagePath(String remoteUrl) {
		// Takes everything after the last slash as the file name, so .../a/b.jpg gives b.jpg. A
		// URL with no slash is used whole, because lastIndexOf returns -1 and the substring then
		// starts at 0.
		String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
		String path = PathUtil.getInstance().getImagePath()+"/"+ imageName;
		EMLog.d("msg", "image path:" + path);
		return path;

	}
	
	/**
	 * 根据链接地址拼接缩略图地址
	 */
	public static String getThumbnailImagePath(String thumbRemoteUrl) {
		String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
		// Adds the prefix th, so the thumbnail of b.jpg becomes thb.jpg and does not overwrite the
		// full image in the same directory.
		String path = PathUtil.getInstance().getImagePath()+"/"+ "th" + thumbImageName;
		EMLog.d("msg", "thum image path:" + path);
		return path;
	}
	
	public static void displaySyncImage(Context context, String imagePath, ImageView imageView){
		ImageLoader imageLoader = App.getInstance().getImageLoader(context);
		if(imageView.getTag() instanceof Integer){
			// Stores the view's tag in the static position field when that tag is an Integer.
			position = (Integer) imageView.getTag();
		}
		imageLoader.displayImage(imagePath, imageView);
	}
	
	public static Bitmap loadImageSync(Context context, String imagePath){
		ImageLoader imageLoader = App.getInstance().getImageLoader(context);
		// Blocks the calling thread until the image is loaded.
		return imageLoader.loadImageSync(imagePath);
	}
	
	/*
	 * 群组系统头像
	 */
	public static int getGroupSystemHeadImage(String group_image){
		int id = -1;
		// An empty code counts as -1. A non-numeric code throws NumberFormatException.
		if(!StringUtils.isEmpty(group_image)){
			id = Integer.parseInt(group_image);
		}
		// Codes 0 through -9 map to drawables. Any other value, including a positive one, returns
		// 0.
		int resultId = 0;
		//群组的头像(系统默认的头像)
		if(id==0){//小助手
			resultId = R.drawable.xiaozhushou;
		}else if(id==-1){
			resultId = R.drawable.group_touxiang4;
		}else if(id==-2){
			resultId = R.drawable.group_touxiang5;
		}else if(id==-3){
			resultId = R.drawable.group_touxiang7;
		}else if(id==-4){
			resultId = R.drawable.group_touxiang8;
		}else if(id==-5){
			resultId = R.drawable.group_touxiang9;
		}else if(id==-6){
			resultId = R.drawable.group_touxiang1;
		}else if(id==-7){
			resultId = R.drawable.group_touxiang2;
		}else if(id==-8){
			resultId = R.drawable.group_touxiang3;
		}else if(id==-9){
			resultId = R.drawable.group_touxiang6;
		}
		return resultId;
	}
}
