/*
 * Builds and shows a BottomView sheet that lists one tappable text row for each string in items,
 * with thin lines between rows, plus a cancel row. Each item row passes its click to the caller's
 * listener and then dismisses the sheet; cancel only dismisses. The BottomView is returned so the
 * caller can dismiss it too.
 */
package com.elletra.xingquban.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletra.xinquban.R;
import com.tandong.bottomview.view.BottomView;

public class PublicMothed {

	public static BottomView showBottomDialogView(Context context, String[] items, final View.OnClickListener listener){
		final BottomView bottomView = new BottomView(context,R.style.MyDialogStyle,R.layout.view_bottom_view);
		bottomView.setAnimation(R.style.MyPopupWindowAnimStyle);
		bottomView.showBottomView(true);
		View view = bottomView.getView();
		//设置布局参数
		WindowManager wm=((Activity) context).getWindowManager();
		// The width is the screen width minus a tenth of it by integer division: a 1080-px screen
		// gives 1080 − 108 = 972 px, centred horizontally.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				wm.getDefaultDisplay().getWidth()-wm.getDefaultDisplay().getWidth()/10, 
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		view.setLayoutParams(params);
		//往底部内容中添加项
		LinearLayout llItems = (LinearLayout) view.findViewById(R.id.v_bottom_view_ll_items);
		// Clearing first drops any rows the inflated layout already holds, so only the passed
		// items show; null or empty items leave just the cancel row.
		llItems.removeAllViews();
		TextView tv;
		if(items!=null&&items.length>0){
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
			int i = 0;
			for(String str:items){
				tv = (TextView)layoutInflater.inflate(R.layout.view_bottom_view_item, null);
				tv.setText(str);
				// The tag is the item's index, so the one shared listener can tell which row was
				// tapped from v.getTag().
				tv.setTag(i);
				tv.setTextColor(Color.parseColor("#2886FB"));
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The caller's listener runs before dismissal and must be non-null
						// whenever items are given.
						listener.onClick(v);
						if(bottomView!=null){
							bottomView.dismissBottomView();
						}
					}
				});
				llItems.addView(tv);
				// Separators go only between rows: three items get two 2-px lines, after the first
				// and second.
				if(i<items.length-1){
					View viewLine = new View(context);
					viewLine.setLayoutParams(lineParams);
					viewLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
					llItems.addView(viewLine);
				}
				i++;
			}
		}
		//设置取消按钮
		tv = (TextView) view.findViewById(R.id.v_bottom_view_tv_cancel);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bottomView!=null){
					bottomView.dismissBottomView();
				}
			}
		});
		return bottomView;
	}
}
