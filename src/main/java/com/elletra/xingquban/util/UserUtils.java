/*
 * Resolves chat users and fills avatar ImageViews. getUserInfo looks a name up in the App contact
 * list, builds a ChatUser from the name when it is absent, and sets the nick to the name. Both
 * setUserAvatar overloads start from that result and then load an image with ImageUtils or
 * Picasso.
 */
package com.elletra.xingquban.util;

import android.content.Context;
import android.widget.ImageView;

import com.easemob.chat.EMMessage;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.entity.ChatUser;
import com.elletra.xinquban.R;
import com.squareup.picasso.Picasso;

public class UserUtils {
	/**
	 * 根据username获取相应user
	 * @param username
	 */

    public static ChatUser getUserInfo(String username){
    	// A name that is absent from the contact list still yields a user, built from the name
    	// alone.
    	ChatUser user = App.getInstance().getContactList().get(username);
    	if(user == null){
    	    user = new ChatUser(username);
		}
    	if(user != null){
    		user.setNick(username);
    	}
    	return user;
    }
    
   
    
    /**
     * 设置用户头像
     * @param username
     */
    public static void setUserAvatar(Context context, String username,  ImageView imageView,boolean isMe,EMMessage message){
        ChatUser user = getUserInfo(username);
        if(user != null){
            // For the current user the path comes from the App's current user. For anyone else it
            // comes from the message attribute userImagePath, which defaults to empty. An empty
            // path shows the xiaozhushou drawable; otherwise the path is appended to a fixed image
            // host prefix.
            if(isMe){
                if(StringUtils.isEmpty(App.getInstance().getCurrentUser().getUser_image_path())){
                    imageView.setImageResource(R.drawable.xiaozhushou);
                }else{
                    //加载图片
                    ImageUtils.displaySyncImage(context, "http://api.imagehost.example" + App.getInstance().getCurrentUser().getUser_image_path(), imageView);
                }
            }else{
                String userImagePath = message.getStringAttribute("userImagePath","");
                if(StringUtils.isEmpty(userImagePath)){
                    imageView.setImageResource(R.drawable.xiaozhushou);
                }else{
                    //加载图片
                    ImageUtils.displaySyncImage(context,"http://api.imagehost.example" + userImagePath, imageView);
                }
            }
        }else{
            Picasso.with(context).load(R.drawable.xiaozhushou).into(imageView);
        }
    }

	/**
	 * 设置用户头像
	 * @param username
	 */
	public static void setUserAvatar(Context context, String username, ImageView imageView){
		ChatUser user = getUserInfo(username);
		if(user != null){
			// Picasso loads the user's avatar value and shows default_avatar until it arrives.
			Picasso.with(context).load(user.getAvatar()).placeholder(R.drawable.default_avatar).into(imageView);

		}else{
			Picasso.with(context).load(R.drawable.default_avatar).into(imageView);
		}
	}

}
