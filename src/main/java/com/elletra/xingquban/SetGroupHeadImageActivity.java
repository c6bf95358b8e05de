/*
 * Lets the user pick a group avatar, either one of nine bundled images or a custom photo, and
 * passes the choice on to the next group-creation screen. initData fills the grid with the nine
 * drawable ids as strings plus a trailing "custom" entry, and tapping a cell writes the chosen
 * value into imageIds. A custom photo comes from the gallery or the camera through
 * startActivityForResult and is cropped to a 320 by 320 square. It is then uploaded, and the
 * server id it returns is kept in imageId. That id only becomes the choice when the user taps the
 * last cell, and toNext refuses to continue while imageIds is empty.
 */
package com.elletra.xingquban;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.adapter.GridViewAdapter;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.CompressImage;
import com.elletra.xingquban.util.ReadImgToBinary2;
import com.elletra.xinquban.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 设置群组头像的页面
 * @File SetGroupHeadImageActivity.java
 */
public class SetGroupHeadImageActivity extends BaseActivity{
	/**
	 * Holds the last cropped photo as a drawable; because it is public and static it outlives this
	 * activity and can be read without an instance.
	 */
	public static Drawable drawable;

	private GridViewAdapter mGridViewAdapter;

	private GridView gridview;

	private List<String> headImageList;
	
	/**
	 * Bottom popup for choosing the photo source; opening it dims the window, and its dismiss
	 * listener restores full opacity.
	 */
	private PopupWindow imagePop;

	private Button faceImage;
	
	private String type;
	
	/**
	 * Value handed to the next screen: "-n" for bundled image n (1 to 9) or the uploaded image's
	 * server id; empty means nothing has been chosen yet.
	 */
	private String imageIds = "";
	
	private String groupName;
	
	private Bitmap photo;
	
	/**
	 * Set by showDialog; when false, a cropped photo is only kept locally and no upload is sent.
	 */
	private boolean uploadFlag;
	
	private int category;
	
	/**
	 * Server id of the uploaded custom photo, empty until an upload answers with status 200.
	 */
	private String imageId = "";

	/* 请求识别码 */
	public static final int IMAGE_REQUEST_CODE = 11;
	public static final int CAMERA_REQUEST_CODE = 22;
	public static final int RESULT_REQUEST_CODE = 33;

	// 不同的头像id
	private int[] headImages = { R.drawable.group_touxiang4,
			R.drawable.group_touxiang5, R.drawable.group_touxiang7,
			R.drawable.group_touxiang8, R.drawable.group_touxiang9,
			R.drawable.group_touxiang1, R.drawable.group_touxiang2,
			R.drawable.group_touxiang3, R.drawable.group_touxiang6};

	// 拍照图片的文件名
	public static final String IMAGE_FILE_NAME = "faceImage.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_set_group_headimage);
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.select_img_pop, null);
		// 选择图片窗口的窗口样式
		imagePop = new PopupWindow(view, 300, 100, true);
		// The 300 by 100 size given to the constructor is replaced here by full width and content
		// height.
		imagePop.setWidth(LayoutParams.FILL_PARENT);
		imagePop.setHeight(LayoutParams.WRAP_CONTENT);
		// An empty background drawable is set so that, together with setOutsideTouchable, a touch
		// outside the popup dismisses it.
		imagePop.setBackgroundDrawable(new BitmapDrawable());
		imagePop.setOutsideTouchable(true);
		imagePop.setFocusable(true);
		imagePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}

	@Override
	public void initView() {
		gridview = (GridView) findViewById(R.id.gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only children currently attached to the grid are cleared, since getChildCount
				// counts the visible views and not all items.
				for (int i=0;i<gridview.getChildCount();i++){
					gridview.getChildAt(i).findViewById(R.id.v_choose).setVisibility(View.GONE);
				}
				// The last cell is the "custom" slot; it can be selected only after an upload has
				// set imageId, otherwise the tap just clears the marks and leaves imageIds as it
				// was.
				if (position == gridview.getCount() - 1) {
					if (!"".equals(imageId)) {
						imageIds = imageId;
						view.findViewById(R.id.v_choose).setVisibility(View.VISIBLE);
					}
				} else {
					// Bundled images are encoded as negative one-based positions, so tapping
					// position 2 gives "-3".
					imageIds = "-"+(position+1);
					view.findViewById(R.id.v_choose).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void initData() {
		type = getIntent().getStringExtra("type");
		category = getIntent().getIntExtra("category",1);
		groupName = getIntent().getStringExtra("groupName");
		headImageList = new ArrayList<String>();
		// Drawable resource ids are stored as decimal strings so they can share one String list
		// with the "custom" marker.
		for (int i : headImages) {
			headImageList.add(i + "");
		}
		headImageList.add("custom");
		// There is no custom photo yet, so the adapter gets null; it is rebuilt with the bitmap
		// after a successful upload.
		mGridViewAdapter = new GridViewAdapter(this, headImageList, null);
		gridview.setAdapter(mGridViewAdapter);
	}

	/**
	 * 弹出选择
	 * 
	 * @param view
	 */
	public void popSelectImage(View view) {
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}

	/**
	 * 点击建群以后进行的操作
	 * 
	 * @param view
	 */
	public void toNext(View view) {
		if ("".equals(imageIds)){
			Toast.makeText(this, "请选择一个群组头像！", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this,CreateGroupOtherSetActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("category", category);
		intent.putExtra("imageIds", imageIds);
		intent.putExtra("groupName", groupName);
		startActivity(intent);
	}

	/**
	 * 点击上传个性头像按钮以后进行的操作
	 * 
	 * @param view
	 */
	public void toUploadImage(View view) {
		showDialog(view, true);
	}

	/**
	 * 提供拍照功能
	 * 
	 * @param view
	 */
	public void takePhoto(View view) {
		Intent intentFromCapture = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (isSdCardExist()) {
			// With storage mounted, the camera writes the full image to faceImage.jpg at the
			// storage root, and onActivityResult reads it back from the same path.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
		}

		startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}

	public static boolean isSdCardExist() {
		// True only when the external storage state is exactly MEDIA_MOUNTED.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 显示选择窗口
	 * 
	 * @param view
	 */
	public void showDialog(View view, boolean uploadFlag) {
		if (view instanceof Button) {
			faceImage = (Button) view;
		}
		this.uploadFlag = uploadFlag;
		// If the popup is already open, it is dismissed first, which runs the dismiss listener and
		// resets alpha to 1, and is then shown again; otherwise the window is dimmed to 0.3 before
		// showing.
		if (imagePop.isShowing()) {
			imagePop.dismiss();
		} else {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		}
		imagePop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		// Returning from any picker, camera or crop screen closes the source popup first.
		closePop(null);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				startPhotoZoom(imageReturnIntent.getData());
				break;
			case CAMERA_REQUEST_CODE:
				if (isSdCardExist()) {
					File tempFile = new File(
							Environment.getExternalStorageDirectory(),
							IMAGE_FILE_NAME);
					new BitmapDrawable(Environment
							.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
					// The camera's result intent is not read; the photo is taken from the file
					// named in takePhoto and sent on to cropping.
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(SetGroupHeadImageActivity.this, "未找到存储卡，无法存储照片！",
							android.widget.Toast.LENGTH_LONG).show();
				}

				break;
			case RESULT_REQUEST_CODE:
				// A crop result continues to display and upload only when an intent came back.
				if (imageReturnIntent != null) {
					getImageToView(imageReturnIntent);
				}
				break;
			}

		}
	}

	/**
	 * 将进行剪裁后的图片显示到UI界面上
	 * 
	 * @param picdata
	 */
	private void getImageToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The crop screen returns the bitmap itself under "data" because startPhotoZoom asks
			// for return-data.
			photo = extras.getParcelable("data");
			CompressImage.compressImage(photo);
			if (photo != null) {
				drawable = new BitmapDrawable(photo);
				ReadImgToBinary2.imgToBase64("", photo);
				if (uploadFlag) {// 是否需要上传图片，true则上传图片
					// 保存图片到服务器
					/* 与后台交互设置个性图像 */
					RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
					String url = "https://api.groupapp.example/api.php/Upload/groupPhoto.html";
					StringRequest stringRequest = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jb = new JSONObject(response);
								int status = jb.getInt("status");
								// On success the returned id becomes imageId, and the adapter is
								// rebuilt with the photo so the custom cell shows it; the choice
								// is still not made until that cell is tapped.
								if (status == 200) {
									JSONObject dataObj = (JSONObject) jb.get("data");
									imageId = dataObj.getString("id");
									mGridViewAdapter = new GridViewAdapter(SetGroupHeadImageActivity.this, headImageList,
											photo);
									gridview.setAdapter(mGridViewAdapter);
									
									Toast.makeText(SetGroupHeadImageActivity.this, "上传头像成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(SetGroupHeadImageActivity.this, "上传头像失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(SetGroupHeadImageActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							// Parameters are built when Volley sends the request; the image
							// travels as a Base64 string in imageCode along with the current
							// user's uid and token.
							Map<String, String> map = new HashMap<String, String>();
							map.put("groupId", "");
							String code = "";
							code = ReadImgToBinary2.imgToBase64("", photo);
							map.put("imageCode", code);
							map.put("uid", App.getInstance().getCurrentUser()
									.getUser_id()
									+ "");
							map.put("token", App.getInstance().getCurrentUser()
									.getToken());
							return map;
						}
					};
					mQueue.add(stringRequest);
					mQueue.start();
				}
			}
		}
	}

	/**
	 * 剪裁图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop screen for a square (aspect 1:1) result of 320 by 320 pixels, returned as
		// data under RESULT_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RESULT_REQUEST_CODE);

	}

	/**
	 * Dismisses the popup only when it is showing, so it can be called with null at any time.
	 */
	public void closePop(View view) {
		if (imagePop.isShowing()) {
			imagePop.dismiss();
		}
	}
}
