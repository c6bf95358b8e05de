/*
 * Reports whether external storage is mounted and writable, by comparing its state with
 * MEDIA_MOUNTED.
 */
package com.elletra.xingquban.util;

import android.os.Environment;

public class Tools {

	/** 
	 * 检查内存卡
	 */  
	public static boolean hasSdcard() {  
	    String state = Environment.getExternalStorageState();  
	    if (state.equals(Environment.MEDIA_MOUNTED)) {  
	            return true;  
	    } else {  
	            return false;  
	    }  
	}
}
