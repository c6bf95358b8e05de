/*
 * Shows a drawable as a short notice in one of two ways: as a dialog that closes itself after a
 * delay, or as a single Toast shared by the whole app. The resource id arrives as a decimal string
 * and is parsed once in the constructor, which throws NumberFormatException on non-numeric text.
 * Each display builds a fresh ImageView from that id.
 */
package com.elletra.xingquban.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.Toast;

import com.elletra.xingquban.util.Constant;

/**
 * 操作结果提示：显示给定 id（十进制字符串）的图片，OPERATING_STATE_DIALOG_DISMISS_TIME 后自动消失
 */
public class OperatingStateDialog extends Dialog {

	private int drawableId;
	/**
	 * Static, so one toast is shared by all instances, and each showSingle cancels the one before
	 * it.
	 */
	private static Toast singleToast;

	public OperatingStateDialog(Context context, int theme, String drawableId) {
		super(context, theme);
		this.drawableId = Integer.parseInt(drawableId);
	}

	private ImageView imageView() {
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(drawableId);
		return imageView;
	}

	/**
	 * 在当前界面上显示，到时自动关闭
	 */
	@Override
	public void show() {
		setContentView(imageView());
		setCanceledOnTouchOutside(true);
		super.show();
		// The Handler posts to the calling thread's looper; isShowing covers a dialog already
		// closed by a touch outside it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, Constant.OPERATING_STATE_DIALOG_DISMISS_TIME);
	}

	/**
	 * 界面随后关闭或跳转时用：以单个 Toast 显示（新的替换旧的），不随界面销毁
	 */
	public void showSingle() {
		if (singleToast != null) {
			singleToast.cancel();
		}
		singleToast = new Toast(getContext().getApplicationContext());
		singleToast.setGravity(Gravity.CENTER, 0, 0);
		singleToast.setView(imageView());
		singleToast.setDuration(Toast.LENGTH_SHORT);// 约 2 秒，同 OPERATING_STATE_DIALOG_DISMISS_TIME
		singleToast.show();
	}
}
