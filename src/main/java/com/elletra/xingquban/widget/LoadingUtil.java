/*
 * Adds an animated TypegifView showing R.drawable.cat_loading to a caller's RelativeLayout and
 * later takes it away again. showLoading centres the view and returns it for a later hideLoading
 * call, which stops its animation and removes it. showLoadingOnce instead waits for the
 * container's next pre-draw pass. It then pins a 50-dip view to the bottom-right corner, slides it
 * left over three seconds, and removes it through hideLoading when the slide ends.
 */
package com.elletra.xingquban.widget;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.elletra.xingquban.util.UnitConverterUtil;
import com.elletra.xinquban.R;

public class LoadingUtil {
//	显示在正中间
	public static TypegifView showLoading(Context context,RelativeLayout rlLayout){
		// Wraps the view at its natural size and centres it in rlLayout.
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		TypegifView gifView = new TypegifView(context);
	    gifView.setSrc(R.drawable.cat_loading);
		rlLayout.addView(gifView,layout);
		return gifView;
	}

	  /**
	   * Clearing the animation before removal stops a running TranslateAnimation from continuing
	   * on a detached view; gifView must be non-null.
	   */
	  public static void hideLoading(Context context,TypegifView gifView,RelativeLayout rlLayout){
		    gifView.clearAnimation();
	        rlLayout.removeView(gifView);
	  }
	  /**
	   * 在容器右下角显示一次从右向左移动的loading动画，动画结束后移除
	   * @param context 上下文
	   * @param rlLayout 容器
	   * @param isFirst 是否需要显示
	   * @return loading控件（预绘制之前为null）
	   */
	  public static TypegifView showLoadingOnce(final Context context,final RelativeLayout rlLayout,boolean isFirst){
		  // The view is built inside onPreDraw, so by then the container has been measured and
		  // rlLayout.getWidth returns its laid-out size.
		  ViewTreeObserver vto = rlLayout.getViewTreeObserver(); 
		  // One-element arrays let the anonymous listener write back the created view and the
		  // first-run flag, since captured locals must be final.
		  final TypegifView[] gifView = new TypegifView[1];
		  final boolean[] isFirstBoolean = new boolean[1];
		  isFirstBoolean[0] = isFirst;
		  vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
	            @Override
	            public boolean  onPreDraw() {
	            	if( isFirstBoolean[0]){
	            	RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
					gifView[0] = new TypegifView(context);
					gifView[0].setSrc(R.drawable.cat_loading);
					rlLayout.addView(gifView[0],layout);
					RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) gifView[0].getLayoutParams();
	            	lp.width=UnitConverterUtil.dip2px(context, 50);   
	            	lp.height=UnitConverterUtil.dip2px(context, 50); 

					gifView[0].setLayoutParams(lp);
					// The slide runs from the view's own width to minus (container width plus view
					// width), so the view ends fully past the container's left edge.
					int maxWidth=rlLayout.getWidth()+gifView[0].getWidth();
					// 水平向左移出容器
                    TranslateAnimation translateAnimation = new TranslateAnimation(
                    		gifView[0].getWidth(), -maxWidth, 0f, 0f);
                    

                    // 设置动画显示时长(3秒钟)   
                    translateAnimation.setDuration(3000);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
							
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							hideLoading(context, gifView[0], rlLayout);
						}
					});
                    gifView[0].startAnimation(translateAnimation);
	            	isFirstBoolean[0]=false;
	            	}
	            	// The listener is never removed and runs on every draw pass. Only the flag,
	            	// turned false at the end of the first run, keeps it from adding another view;
	            	// returning true lets each draw proceed.
	            	return true;
	            }
	        });
		  
		  return gifView[0];
	    }

}
