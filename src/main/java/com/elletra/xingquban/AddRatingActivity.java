/*
 * Builds the screen for posting a rating of an institution: a three-level rank, required text,
 * teacher and reason fields, and up to ten pictures. A picture goes from the bottom popup to the
 * gallery or camera, then through a 1:1 crop that returns a bitmap, and is then uploaded as
 * Base64. The server's picture id is kept in uploadImgIds, whose index i always matches visible
 * slot i+1. Submitting posts the form with the comma-joined ids and the current user's uid and
 * token. A long press removes a picture by moving the last picture into the freed slot.
 */
package com.elletra.xingquban;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.CompressImage;
import com.elletra.xingquban.util.ReadImgToBinary2;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xingquban.widget.LoadingUtil;
import com.elletra.xingquban.widget.OperatingStateDialog;
import com.elletra.xingquban.widget.TypegifView;
import com.elletra.xinquban.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the long-click listener of all ten image slots, so one onLongClick handles
 * deletion for each of them.
 */
public class AddRatingActivity extends BaseActivity implements View.OnLongClickListener {

	/**
	 * The ten image slots fill strictly in order: slot N shows the picture whose server id is at
	 * uploadImgIds index N-1.
	 */
	private ImageView ratingImage1;
	private ImageView ratingImage2;
	private ImageView ratingImage3;
	
	private TextView addImg1;
	private TextView addImg2;
	private LinearLayout imagesLayout;
	
	private EditText addRatingContentEditText;
	
	private PopupWindow imagePop;
	
	/**
	 * Set by showDialog; getImageToView uploads a cropped photo only while this is true.
	 */
	private boolean uploadFlag;	//上传图片开关
	
    /**
     * The camera writes its photo under this name in the external storage root, and the crop step
     * then reads it back from there.
     */
    public static final String IMAGE_FILE_NAME = "faceImage.jpg";
	
	/* 请求识别码 */  
    public static final int IMAGE_REQUEST_CODE = 11;  
    /**
     * Request codes that onActivityResult switches on to tell the gallery pick, the camera shot
     * and the crop result apart.
     */
    public static final int CAMERA_REQUEST_CODE = 22;  
    public static final int RESULT_REQUEST_CODE = 33;
    
    /**
     * Rank sent as comRank: 1, 2 or 3 from the radio group, and 1 if the user never changes the
     * selection.
     */
    private int type = 1;
    
    //机构id
    private int institutionId;
    
	/**
	 * Ids returned by the upload endpoint, in slot order; its size is the picture count and also
	 * picks the next free slot.
	 */
	private List<String> uploadImgIds = new ArrayList<String>();
    
    private  OperatingStateDialog mOperatingStateDialog;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_rating);
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(this).inflate(R.layout.select_img_pop, null);
		// The 300x100 size given here is replaced at once by full width and wrap-content height.
		imagePop = new PopupWindow(view, 300, 100, true);
		
		imagePop.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		imagePop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// A non-null background is set together with outside-touchable so the popup can be
		// dismissed by tapping outside it.
		imagePop.setBackgroundDrawable(new BitmapDrawable());
		imagePop.setOutsideTouchable(true);
		imagePop.setFocusable(true);
		// Undoes the 0.3 dimming that showDialog applies, whatever way the popup is closed.
		imagePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	//加载视图
	@Override
	public void initView(){
		// Wires all ten slots to the delete handler and maps the radio buttons to the rank codes:
		// best is 1, good is 2, bad is 3.
		ratingImage1 = (ImageView) findViewById(R.id.iv_rating1);
		ratingImage1.setOnLongClickListener(this);
		ratingImage2 = (ImageView) findViewById(R.id.iv_rating2);
		ratingImage2.setOnLongClickListener(this);
		ratingImage3 = (ImageView) findViewById(R.id.iv_rating3);
		ratingImage3.setOnLongClickListener(this);
		ratingImage4 = (ImageView) findViewById(R.id.iv_rating4);
		ratingImage4.setOnLongClickListener(this);
		ratingImage5 = (ImageView) findViewById(R.id.iv_rating5);
		ratingImage5.setOnLongClickListener(this);
		ratingImage6 = (ImageView) findViewById(R.id.iv_rating6);
		ratingImage6.setOnLongClickListener(this);
		ratingImage7 = (ImageView) findViewById(R.id.iv_rating7);
		ratingImage7.setOnLongClickListener(this);
		ratingImage8 = (ImageView) findViewById(R.id.iv_rating8);
		ratingImage8.setOnLongClickListener(this);
		ratingImage9 = (ImageView) findViewById(R.id.iv_rating9);
		ratingImage9.setOnLongClickListener(this);
		ratingImage10 = (ImageView) findViewById(R.id.iv_rating10);
		ratingImage10.setOnLongClickListener(this);
		
		addImg1 = (TextView) findViewById(R.id.tv_add_img1);	//添加图片的按钮
		addImg2 = (TextView) findViewById(R.id.tv_add_img2);
		addRatingRadioGroup = (RadioGroup) findViewById(R.id.rg_add_rating);
		addRating = (RelativeLayout) findViewById(R.id.rl_add_rating);
		imagesLayout = (LinearLayout) findViewById(R.id.ll_images);
		addRatingContentEditText = (EditText) findViewById(R.id.et_add_rating_content);
		teacherEditText = (EditText) findViewById(R.id.tv_teacher);
		reasonEditText = (EditText) findViewById(R.id.tv_reason);
		
		addRatingRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rb_best){
					type = 1;
				}
				if(checkedId == R.id.rb_good){
					type = 2;
				}
				if(checkedId == R.id.rb_bad){
					type = 3;
				}
			}
		});
	}
	
	//加载数据
	@Override
	public void initData(){
		// The institution id arrives as an int extra and falls back to 0 when it is absent.
		Intent intent = getIntent();
		institutionId = intent.getIntExtra("institutionId", 0);
	}
	
	//点击图片提示是否删除
	@Override
	public boolean onLongClick(View v) { 
		// The clicked view's id is captured here so the dialog callback can find the matching slot
		// later.
		final int id = v.getId();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("删除图片");
		builder.setMessage("确认删除此图片？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 删除中间的图片时，先把最后一张图片和它的id移到被删的位置，再删除最后一张
				ImageView[] slots = { ratingImage1, ratingImage2, ratingImage3, ratingImage4, ratingImage5,
						ratingImage6, ratingImage7, ratingImage8, ratingImage9, ratingImage10 };
				// last is the index of the last filled slot. For example, with ids [a,b,c] and
				// slot 1 pressed, slot 1 takes slot 3's picture and the ids become [c,b,c].
				int last = uploadImgIds.size() - 1;
				// The loop stops before last, so pressing the last slot copies nothing and only
				// the removal in the switch below takes place.
				for (int i = 0; i < last; i++) {
					if (slots[i].getId() == id) {
						slots[i].setImageDrawable(slots[last].getDrawable());
						uploadImgIds.set(i, uploadImgIds.get(last));
					}
				}
				// In the example above, the last slot is iv_rating3: it is hidden and index 2 is
				// removed, which leaves [c,b] and the label "(2/10)".
				switch (slots[last].getId()) {
				case R.id.iv_rating1:
					ratingImage1.setVisibility(View.GONE);
					// Each slot N maps to list index N-1 and the counter text is reset to N-1
					// images; only the last slot is ever removed here.
					uploadImgIds.remove(0);
					addImg1.setText("添加图片\n(0/10)");
					break;
				case R.id.iv_rating2:
					ratingImage2.setVisibility(View.GONE);
					uploadImgIds.remove(1);
					addImg1.setText("添加图片\n(1/10)");
					break;
				case R.id.iv_rating3:
					ratingImage3.setVisibility(View.GONE);
					uploadImgIds.remove(2);
					addImg1.setText("添加图片\n(2/10)");
					break;
				case R.id.iv_rating4:
					ratingImage4.setVisibility(View.GONE);
					uploadImgIds.remove(3);
					addImg1.setText("添加图片\n(3/10)");
					break;
				case R.id.iv_rating5:
					ratingImage5.setVisibility(View.GONE);
					uploadImgIds.remove(4);
					addImg1.setText("添加图片\n(4/10)");
					addImg1.setVisibility(View.VISIBLE);
					addImg2.setVisibility(View.GONE);
					break;
				case R.id.iv_rating6:
					ratingImage6.setVisibility(View.GONE);
					uploadImgIds.remove(5);
					addImg2.setText("添加图片\n(5/10)");
					break;
				case R.id.iv_rating7:
					ratingImage7.setVisibility(View.GONE);
					uploadImgIds.remove(6);
					addImg2.setText("添加图片\n(6/10)");
					break;
				case R.id.iv_rating8:
					ratingImage8.setVisibility(View.GONE);
					uploadImgIds.remove(7);
					addImg2.setText("添加图片\n(7/10)");
					break;
				case R.id.iv_rating9:
					ratingImage9.setVisibility(View.GONE);
					uploadImgIds.remove(8);
					addImg2.setText("添加图片\n(8/10)");
					break;
				case R.id.iv_rating10:
					ratingImage10.setVisibility(View.GONE);
					uploadImgIds.remove(9);
					addImg2.setText("添加图片\n(9/10)");
					addImg2.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.show();
		// Returning false reports the long click as not consumed.
		return false;
	}
	
	private TypegifView loading;
	
	/**
	 * Submit handler. Text shorter than 10 characters only shows a state dialog; otherwise it
	 * shows the loading view over addRating and queues the POST.
	 */
	public void doAddRating(View v){
		if(addRatingContentEditText.getEditableText().toString().length() < 10){
			mOperatingStateDialog = new OperatingStateDialog(this, R.style.dialog, "2130837822");
			mOperatingStateDialog.show();
		}else{
			// The loading handle is kept in a field so both response listeners can hide it.
			loading = LoadingUtil.showLoading(this, addRating);
			/** 
			 * 创建Volley消息处理队列 
			 */  
			RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
			Request mStringRequest = getAddRatingRequest(mQueue);
			/* 
			 * 添加请求至消息队列 
			 */  
			mQueue.add(mStringRequest);
			mQueue.start();
		}
	}
	
	//获取提交评论请求信息对象
	private Request getAddRatingRequest(final RequestQueue mQueue){
		// The response JSON carries an integer status: 200 is success, 301 goes to
		// TokenTools.autoLogin, and any other value shows the server's info text.
		final StringRequest addRatingRequest = new StringRequest(Request.Method.POST, "https://api.ratingsite.example/api.php/Comment/add.html", new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				try {
					JSONObject jb = new JSONObject(s);
					int status = jb.getInt("status");
					// The loading view is hidden before the status is checked, so it is cleared
					// for every parsed reply.
					LoadingUtil.hideLoading(AddRatingActivity.this, loading, addRating);
					if(status == 200){
						mOperatingStateDialog = new OperatingStateDialog(AddRatingActivity.this, R.style.dialog, "2130837587");
						mOperatingStateDialog.showSingle();
						// On success this screen finishes and the institution detail screen opens
						// with the id passed as a String extra; an analytics event is then
						// counted.
						finish();
						Intent intent = new Intent(AddRatingActivity.this, InstitutionDetailActivity.class);
						intent.putExtra("institutionId", String.valueOf(institutionId));
						startActivity(intent);
						MobclickAgent.onEvent(AddRatingActivity.this, "org_user_rating_count");
					}else if(status == 301){
						// A freshly built copy of this same request is handed to autoLogin
						// together with the same queue.
						TokenTools.autoLogin(mQueue, getAddRatingRequest(mQueue));
					}else{
						Toast.makeText(AddRatingActivity.this, jb.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Unparsable JSON is only printed here, so in that case the loading view stays
					// on screen.
					e.printStackTrace();
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport failures hide the loading view and show a generic network error toast.
				LoadingUtil.hideLoading(AddRatingActivity.this, loading, addRating);
				Toast.makeText(AddRatingActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The field values are read when Volley builds the body, so they reflect the form
				// at send time.
				map.put("orgId", String.valueOf(institutionId));
				map.put("comRank", String.valueOf(type));
				map.put("comContent", addRatingContentEditText.getEditableText().toString().trim());
				map.put("comTeacher", teacherEditText.getEditableText().toString().trim());
				map.put("comReason", reasonEditText.getEditableText().toString().trim());
				// The ids are joined with commas and the trailing comma is cut off: [7,12] gives
				// "7,12," and then "7,12". With no pictures, comImageIds is left out entirely.
				String imageIds = "";
				if(uploadImgIds.size() > 0){
					for (String id : uploadImgIds) {
						imageIds += id + ",";
					}
				}
				if(!"".equals(imageIds)){
					map.put("comImageIds", imageIds.substring(0, imageIds.length()-1));
				}
				// uid and token come from App's current user for every request; the 301 path
				// exists to handle an expired token.
				map.put("uid", String.valueOf(App.getInstance().getCurrentUser().getUser_id()));
				map.put("token", App.getInstance().getCurrentUser().getToken());
				return map;
			}
		};
		return addRatingRequest;
	}
	
	/*
	 * 上传展示图片
	 */
	public void uploadImage(View v){
		// Opens the source popup with uploadFlag set to true, so the cropped result will be
		// uploaded.
		showDialog(v, true);
	}
	
	/*
	 * 从相册选择图片
	 */
	public void popSelectImage(View v){
		// Gallery pick; its result arrives in onActivityResult under IMAGE_REQUEST_CODE.
		Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
	}
	
	/**
	 * When the popup is already open it is dismissed, which resets alpha to 1 through the dismiss
	 * listener, and then shown again. Otherwise the window is dimmed to 0.3 first.
	 */
	public void showDialog(View v, boolean uploadFlag){
		this.uploadFlag = uploadFlag;
		if(imagePop.isShowing()){
			imagePop.dismiss();
		}else{
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		}
		// Anchored at the bottom, horizontally centred, with no offset.
		imagePop.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * Container that LoadingUtil covers while the rating request is in flight.
	 */
	private RelativeLayout addRating;
	private ImageView ratingImage4;
	private ImageView ratingImage5;
	private ImageView ratingImage6;
	private ImageView ratingImage7;
	private ImageView ratingImage8;
	private ImageView ratingImage9;
	private ImageView ratingImage10;
	private RadioGroup addRatingRadioGroup;
	private EditText teacherEditText;
	private EditText reasonEditText;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The popup is closed first for every result, including cancelled ones.
		closePop(null);
		
		// Cancelled or failed results are ignored, so the slots and ids stay unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// A gallery pick goes straight to the crop step with the chosen content URI.
				startPhotoZoom(data.getData());
				break;
			case CAMERA_REQUEST_CODE:
				// The camera photo is read back from the file named by IMAGE_FILE_NAME, so the
				// crop only starts when external storage is mounted.
				if (isSdCardExist()) {
                    File tempFile = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
                    BitmapDrawable bd = new BitmapDrawable(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                }
				break;
			// The crop returns the bitmap inline in its extras, because startPhotoZoom sets
			// return-data.
			case RESULT_REQUEST_CODE:
                if (data != null) {
                    getImageToView(data);
                }
                break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Static holder for the last cropped photo as a Drawable, shared at class level.
	 */
	public static Drawable drawable;

	/** 
     * 保存裁剪之后的图片数据 
     */  
    private void getImageToView(Intent data) {
    	// Reads the "data" parcelable that the crop step returns, and uploads it only when
    	// uploadFlag is set.
    	Bundle extras = data.getExtras();
        if (extras != null) {
            final Bitmap photo = extras.getParcelable("data");
            CompressImage.compressImage(photo);
            if (photo != null) {
            	drawable = new BitmapDrawable(photo);

				if(uploadFlag){
					/** 
					 * 创建Volley消息处理队列 
					 */  
					RequestQueue mQueue = Volley.newRequestQueue(getApplicationContext());
					StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://api.ratingsite.example/api.php/Upload/picture.html"
					,new Response.Listener<String>() {
	
						@Override
						public void onResponse(String s) {
							try {
								JSONObject jb = new JSONObject(s);
								int status = jb.getInt("status");
								Log.i("IMAGE", "===================上传图片==============");
								Log.i("IMAGE", s);
								Log.i("IMAGE", "===================上传图片==============");
								if(status == 200){
									JSONObject dataObj = (JSONObject) jb.get("data");
		
									// The slot is chosen from the id count when the response
									// arrives, and the id is appended afterwards, so slot N and
									// index N-1 stay paired.
									if(uploadImgIds.size() == 0){
										ratingImage1.setImageBitmap(photo);
										ratingImage1.setVisibility(View.VISIBLE);
										addImg1.setText("添加图片\n(1/10)");
									}else if(uploadImgIds.size() == 1){
										ratingImage2.setImageBitmap(photo);
										ratingImage2.setVisibility(View.VISIBLE);
										addImg1.setText("添加图片\n(2/10)");
									}else if(uploadImgIds.size() == 2){
										ratingImage3.setImageBitmap(photo);
										ratingImage3.setVisibility(View.VISIBLE);
										addImg1.setText("添加图片\n(3/10)");
									}else if(uploadImgIds.size() == 3){
										ratingImage4.setImageBitmap(photo);
										ratingImage4.setVisibility(View.VISIBLE);
										addImg1.setText("添加图片\n(4/10)");
									}else if(uploadImgIds.size() == 4){
										ratingImage5.setImageBitmap(photo);
										ratingImage5.setVisibility(View.VISIBLE);
										// From the fifth picture on, the counter moves from
										// addImg1 to addImg2; at ten pictures addImg2 is hidden so
										// no more can be added.
										addImg1.setVisibility(View.GONE);
										addImg2.setVisibility(View.VISIBLE);
										addImg2.setText("添加图片\n(5/10)");
									}else if(uploadImgIds.size() == 5){
										ratingImage6.setImageBitmap(photo);
										ratingImage6.setVisibility(View.VISIBLE);
										addImg2.setText("添加图片\n(6/10)");
									}else if(uploadImgIds.size() == 6){
										ratingImage7.setImageBitmap(photo);
										ratingImage7.setVisibility(View.VISIBLE);
										addImg2.setText("添加图片\n(7/10)");
									}else if(uploadImgIds.size() == 7){
										ratingImage8.setImageBitmap(photo);
										ratingImage8.setVisibility(View.VISIBLE);
										addImg2.setText("添加图片\n(8/10)");
									}else if(uploadImgIds.size() == 8){
										ratingImage9.setImageBitmap(photo);
										ratingImage9.setVisibility(View.VISIBLE);
										addImg2.setText("添加图片\n(9/10)");
									}else if(uploadImgIds.size() == 9){
										ratingImage10.setImageBitmap(photo);
										ratingImage10.setVisibility(View.VISIBLE);
										addImg2.setVisibility(View.GONE);
									}
									// The server's id is added only on status 200, so a failed
									// upload leaves both the slots and the ids unchanged.
									uploadImgIds.add(dataObj.getString("id"));
								}else{
									Toast.makeText(AddRatingActivity.this, "上传头像失败！", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
	
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(AddRatingActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
						}
					}){
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							// The cropped bitmap is sent as a Base64 string in imageCode, together
							// with the same uid and token as the rating request.
							String code = ReadImgToBinary2.imgToBase64("", photo);
							map.put("imageCode", code);
							map.put("uid", String.valueOf(App.getInstance().getCurrentUser().getUser_id()));
							map.put("token", App.getInstance().getCurrentUser().getToken());
							return map;
						}
					};
					
					/* 
					 * 添加请求至消息队列 
					 */  
					mQueue.add(mStringRequest); 
					mQueue.start();
				}
            }
        }
     }  
	
	/*
	 * 拍照上传
	 */
	public void takePhoto(View v){
		// Camera capture. When storage is mounted, EXTRA_OUTPUT points the full-size photo at
		// IMAGE_FILE_NAME in the external storage root.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (isSdCardExist()) {
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
        }
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
	}
	
	/**
	 * True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount counts
	 * as absent.
	 */
	public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
	
	 /** 
     * 裁剪图片方法实现 
     * @param uri 
     */  
    public void startPhotoZoom(Uri uri) {  
        // Starts the system crop action with a 1:1 aspect ratio and a 320x320 output, and the
        // result comes back under RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX,outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 320);    
        intent.putExtra("outputY", 320);  
        intent.putExtra("return-data", true);  		// 设置为true直接返回bitmap格式
        startActivityForResult(intent, RESULT_REQUEST_CODE);  
    } 
    
    /**
     * Safe to call when the popup is not shown; the view argument is unused, so onActivityResult
     * passes null.
     */
    public void closePop(View v){
    	if(imagePop.isShowing()){
    		imagePop.dismiss();
    	}
    }

}
