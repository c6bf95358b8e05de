/*
 * Stand-in for tandong's BottomView library (com.tandong.bottomview.view.BottomView), which no
 * registry here serves: shows the given layout in a dialog at the bottom of the screen.
 */
package com.tandong.bottomview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 替代 tandong BottomView 库：在屏幕底部以对话框显示给定的布局
 */
public class BottomView {

	private Dialog dialog;
	private View view;
	private int animationStyle;

	public BottomView(Context context, int theme, int layoutId) {
		dialog = new Dialog(context, theme);
		view = LayoutInflater.from(context).inflate(layoutId, null);
	}

	public void setAnimation(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	/**
	 * @param canceledOnTouchOutside 点外面是否关闭
	 */
	public void showBottomView(boolean canceledOnTouchOutside) {
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		if (animationStyle != 0) {
			window.setWindowAnimations(animationStyle);
		}
		dialog.show();
	}

	public View getView() {
		return view;
	}

	public void dismissBottomView() {
		dialog.dismiss();
	}
}
