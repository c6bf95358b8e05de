package com.elletra.xingquban.widget;

/**
 * 时间轮改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 滑动后的操作
	 * @param wheel 时间控件 如小时 或者分钟
	 * @param oldValue 某控件原始时间
	 * @param newValue 某控件滑动后的时间
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
