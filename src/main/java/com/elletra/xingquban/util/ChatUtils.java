/*
 * Keeps a list of group ids whose messages should raise no reminder, in the "noRemindGroupIds"
 * preferences file. The file stores a count under groupIdSize plus one entry per index under
 * groupId_0, groupId_1 and so on. Adding appends at the next index unless the id is already
 * present. Reading rebuilds the list in index order. Removing drops the id and rewrites every
 * entry so that the indexes stay contiguous.
 */
package com.elletra.xingquban.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class ChatUtils {
	
	/*
	 * 无需提醒的群组信息
	 */
	public static void putNoRemindGroups(Context context, String groupApiId){
		//默认不提醒集合
		SharedPreferences sp = context.getSharedPreferences("noRemindGroupIds", Context.MODE_PRIVATE);
		int size = sp.getInt("groupIdSize", 0);
		
		boolean isHas = false;//默认不提醒的群组中是否有此群组
		if(size > 0){
			for(int i=0; i<size; i++){
				String id = sp.getString("groupId_"+i, null);
				// A duplicate id leaves the file unchanged.
				if(id != null && groupApiId.equals(id)){
					isHas = true;
					break;
				}
			}
		}
		if(!isHas){
			SharedPreferences mPref = context.getSharedPreferences("noRemindGroupIds", Context.MODE_PRIVATE); 
	    	SharedPreferences.Editor editor = mPref.edit(); 
	    	// Appends at index size, so with two stored ids the new one goes under groupId_2 and
	    	// the count becomes 3.
	    	editor.putString("groupId_"+size, groupApiId);//存入默认不提醒群组
	    	editor.putInt("groupIdSize", size+1);//默认不提醒的群组数量
	    	editor.commit();
		}
	} 
	
	/*
	 * 获取无需提醒的群组信息
	 */
	public static List<String> getNoRemindGroups(Context context){
		List<String> groupIds = new ArrayList<String>();
		//默认不提醒集合
		SharedPreferences sp = context.getSharedPreferences("noRemindGroupIds", Context.MODE_PRIVATE);
		int size = sp.getInt("groupIdSize", 0);
		if(size>0){
			for(int i=0; i<size; i++){
				String id = sp.getString("groupId_"+i, null);
				// A missing index yields null, which is added to the list as it is.
				groupIds.add(id);
			}
			return groupIds;
		}else{
			return groupIds;
		}
	}
	
	/*
	 * 根据ID删除不提醒群组
	 */
	public static void removeNoRemindGroupsById(Context context, String groupApiId){
		List<String> groupIds = getNoRemindGroups(context);
		if(groupIds.size()!=0){
			for(int i=0; i<groupIds.size(); i++){
				// Only the first matching entry is removed. An empty stored list means nothing is
				// done.
				if(groupIds.get(i).equals(groupApiId)){
					groupIds.remove(i);
					break;
				}
			}
			if(groupIds.size()>0){
				SharedPreferences sp = context.getSharedPreferences("noRemindGroupIds", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit(); 
				// Clears everything before rewriting, so no stale entry is left beyond the new
				// count.
				editor.clear();
				editor.putInt("groupIdSize", groupIds.size());
				//重新存入默认不提醒群组
				for(int i=0; i<groupIds.size(); i++){
					editor.putString("groupId_"+i, groupIds.get(i));
				}
	    		editor.commit();
			}else{//取消全部
				// When the last id is removed the file is emptied, so the count reads as 0 again.
				SharedPreferences sp = context.getSharedPreferences("noRemindGroupIds", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit(); 
				editor.clear();
	    		editor.commit();
			}
		}
	}
}
