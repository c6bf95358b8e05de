/*
 * Serves as the app-wide Application object: onCreate runs once per process and fills static
 * fields (context, package manager, main-thread Handler, the instance itself) before it starts the
 * chat helper and the Baidu map SDK. Other code reaches this state through the static fields or
 * getInstance(). Image loading is configured lazily on the first getImageLoader call, which pulls
 * in the shared options from getImageOptions. Contact, account and logout calls are passed
 * straight to the static ChatHXSDKHelper. The logged-in User, the isLogin flag and the saved main
 * Activity are plain instance fields; getLoginUser uses the Activity to redirect to Login when no
 * user is set.
 */
package com.elletra.xingquban.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.WindowManager;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.elletra.xingquban.entity.ChatUser;
import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.entity.User;
import com.elletra.xingquban.login.Login;
import com.elletra.xingquban.util.ChatHXSDKHelper;
import com.elletra.xingquban.widget.CircleMenuView;
import com.elletra.xinquban.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class App extends Application {
	
    public static String currentUserNick = "";
    public static ChatHXSDKHelper chatSDKHelper=new ChatHXSDKHelper();
    
    /**
     * Static mutable lists shared by every caller in the process; ArrayList is not synchronized,
     * so changes must stay on one thread or be guarded by the caller.
     */
    public static List<String> groupNoRemindList = new ArrayList<String>();
    public static List<Group> myGroupList = new ArrayList<Group>();
    
    /**
     * Set in onCreate, so getInstance() returns null if it is called before the Application has
     * been created.
     */
    private static App instance;	
	public static PackageManager manager;
	/**
	 * Built in onCreate, which runs on the main thread, so the Handler is bound to the main Looper
	 * and posts to it run on the UI thread.
	 */
	private static Handler mHandler;
	
	private DisplayImageOptions mOption;
	private ImageLoader imageLoader;
	public static Context applicationContext;
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();;
	public static WindowManager windowManager;
	public static CircleMenuView circleMenuView;
	
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
	
	public final String PREF_USERNAME="username";
	private User user=null;
	/**
	 * -1 marks "not chosen yet"; getImageOptions replaces it with a bundled drawable the first
	 * time options are built.
	 */
	private int mDefaultImageId=-1;
	private boolean isLogin=false;
	/**
	 * Saved so getLoginUser can finish it before it sends the user to the login screen.
	 */
	private Activity contextActivity;//保存主方法的窗体
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before chatSDKHelper.onInit below, which receives this value.
		applicationContext = this;
		manager = getPackageManager();
		App.instance = this;
		mHandler = new Handler();
		// 初始化环信环境
		chatSDKHelper.onInit(applicationContext);
		SDKInitializer.initialize(getApplicationContext());// 百度地图
	}
	public static App getInstance() {
        return instance;
    }
	
	
	
    /**
     * Only the first call configures the global ImageLoader singleton, and only its context is
     * used. Later calls return the cached instance and ignore their argument.
     */
    public ImageLoader getImageLoader(Context context) {
    	if (imageLoader==null) {
	        ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
	        									.memoryCacheExtraOptions(480, 800)
	        									.diskCacheExtraOptions(480, 800, null)
	        									.threadPoolSize(3)
	        									.threadPriority(Thread.NORM_PRIORITY - 1)
	        									.tasksProcessingOrder(QueueProcessingType.FIFO)
	        									.denyCacheImageMultipleSizesInMemory()
	        									.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
	        									.memoryCacheSize(50 * 1024 * 1024)
	        									.memoryCacheSizePercentage(13)
	        									.diskCache(new UnlimitedDiscCache(getCacheDir()))
	        									.imageDownloader(new BaseImageDownloader(context))
	        									.defaultDisplayImageOptions(getImageOptions())
	        									.build();
	        // init must run before the loader is used. Calling getInstance() alone would return a
	        // loader without this configuration.
	        ImageLoader.getInstance().init(config);
	        imageLoader=ImageLoader.getInstance();
		}
		return imageLoader;

      
    }
  
     /**
      * 获取DisplayImageOption配置信息
      *@return Options
      */
    public DisplayImageOptions getImageOptions()
    {
	    // Built once and then reused. Every image display and the loader's default options share
	    // this one object.
	    if (mOption == null)
	        {
	            // With the sentinel still at -1, a failed load shows R.drawable.xiaozhushou.
	            if (mDefaultImageId == -1)
	                mDefaultImageId = R.drawable.xiaozhushou;
	            mOption = new DisplayImageOptions.Builder()
	                    .showImageOnFail(mDefaultImageId)
	                    .resetViewBeforeLoading(false)
	                    .delayBeforeLoading(0)
	                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	                    .cacheInMemory(true)
	                    .cacheOnDisk(true)
	                    .bitmapConfig(Bitmap.Config.ARGB_8888)
	                    .displayer(new SimpleBitmapDisplayer())
	                    .build();
	        }
	    return mOption;
    }
	//hx
    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, ChatUser> getContactList() {
    	// Works on the helper's in-memory map, so contacts persist only as long as the helper
    	// itself does.
    	return chatSDKHelper.getContactList();
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, ChatUser> contactList) {
    	chatSDKHelper.setContactList(contactList);
    }

    /**
     * 获取当前登陆用户名
     *
     * @return
     */
    public String getUserName() {
        return chatSDKHelper.getHXId();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return chatSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
    	chatSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
    	chatSDKHelper.setPassword(pwd);
    }
    
    /**
     * 退出登录,清空数据
     */
    
    public void logout(EMCallBack emCallBack) {
    	chatSDKHelper.logout(emCallBack);
    }
    
    /**
     * Never returns null. With no user set, it finishes the saved Activity, starts Login and
     * returns an empty User, so the caller keeps running with a blank object and no login.
     */
    public User getLoginUser() {
    	if (user==null) {
    		if (contextActivity!=null) {
        		contextActivity.finish();//销毁主窗体
			}
    		Intent intent=new Intent(getApplicationContext(), Login.class);
    		// NEW_TASK is needed because the Intent is started from the Application context rather
    		// than from an Activity.
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		this.startActivity(intent);
    		return new User();
		}
		return user;
	}
    /**
     * 当前登录的用户，未登录时为 null（不跳转登录界面）
     */
    public User getCurrentUser() {
		// Unlike getLoginUser, this has no side effects; callers must handle null themselves.
		return user;
	}
    /**
     * Does not touch isLogin; the two are set independently, and the shown code never keeps them
     * in step.
     */
    public void setUser(User user) {
		this.user = user;
	}
    
    public boolean isLogin() {
		return isLogin;
	}
    
    public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

    public Activity getContextActivity() {
		return contextActivity;
	}
    
    public void setContextActivity(Activity contextActivity) {
		this.contextActivity = contextActivity;
	}
    
	/**
	 * Null until onCreate has run.
	 */
	public static Handler getMainHandler() {
		return mHandler;
	}
}
