/*
 * Shows a circular menu ball as a PopupWindow over parentView and swaps it for a full-screen
 * expanded menu when the ball is clicked. The public constructor acts only as a holder. It builds
 * a CircleMenuView, wraps it in a second NavPopupWindow made through the content constructor,
 * keeps that in mNavPopupWindow and shows it at (x, y). A click dismisses the ball, clamps an
 * offset position to the screen, and shows a dimmed full-screen popup holding an opened
 * CircleMenuView, which then replaces mNavPopupWindow. Each CircleMenuView receives its current
 * popup through setmNavPopupWindow.
 */
package com.elletra.xingquban.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elletra.xingquban.base.App;
import com.elletra.xingquban.util.UnitConverterUtil;
import com.elletra.xinquban.R;

public class NavPopupWindow extends PopupWindow {
	/**
	 * Holds whichever popup is currently shown by this holder: first the ball, then the expanded
	 * menu; getPopupWindow returns it.
	 */
	private NavPopupWindow mNavPopupWindow;
	/**
	 * Set to 1 on the ball popup when it is expanded; nothing in this class reads it.
	 */
	public int type=0;
	private Context context;
	 private View parentView;

/**
 * @param context
 * @param parentView
 * @param x : 窗口在x轴的位置
 * @param y ：窗口在y轴的位置
 */
   public NavPopupWindow(final Context context, View parentView, float x, float y) {

       //设置菜单基本信息
       final CircleMenuView menuView = new CircleMenuView(context);
       this.parentView=parentView;
       this.context=context;
       menuView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showOpenNavPopupWindow(context,parentView);
			
		}
		
		/**
		 * 展开悬浮球
		 * @param context
		 * @param parentView
		 */
	 private void showOpenNavPopupWindow(final Context context, final View parentView) {
		 mNavPopupWindow.type=1;
             // context must be an Activity; these casts throw ClassCastException otherwise.
             int screenWidth=((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
             int screenHeight=((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
            
             final float menuX=menuView.getCurrentX();         
             final float menuY=menuView.getCurrentY();
 			 // The expanded menu is placed relative to the ball's current position reported by
 			 // menuView, shifted 33 dip left and 200 dip down.
 			 float x=menuX-UnitConverterUtil.dip2px(context, 33);//展开菜单的坐标偏移
             float y=menuY+UnitConverterUtil.dip2px(context, 200);
             int  halfMenuSize=UnitConverterUtil.dip2px(context, 75);//正常悬浮球直径的一半
             int fullMenuSize=UnitConverterUtil.dip2px(context, 150);//正常悬浮球直径
             Rect frame = new Rect();    
             ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
             // The top of the visible display frame is the status bar height, used below to keep
             // the menu under the status bar.
             int statusBarHeight = frame.top;    //状态栏高度
             //修正超出边界
             if(x<halfMenuSize){       
            	 x=0;
             }else if(x>screenWidth-halfMenuSize){
            	 x=screenWidth-fullMenuSize;
             }
             // A y near the top moves just under the status bar; a y too low is moved so the
             // full-size menu ends at the screen bottom.
             if(y<halfMenuSize){
            	 y=0+statusBarHeight;
             }else if(y>screenHeight-fullMenuSize-statusBarHeight){
            	 y=screenHeight-fullMenuSize;
             }      
             // The ball is dismissed before the expanded popup is created and stored in the same
             // field, so only one of the two is on screen.
             mNavPopupWindow.dismiss();   
             
             final RelativeLayout mRelativeLayout = new RelativeLayout(context);
             mRelativeLayout.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));            
             RelativeLayout.LayoutParams mParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                     RelativeLayout.LayoutParams.MATCH_PARENT);//自定义layout大小为全屏
             mRelativeLayout.setLayoutParams(mParam);
             
             
             RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(fullMenuSize, fullMenuSize);
             param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE); //位置属性(左)
             param.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE); //位置属性(顶上)
           
             
              CircleMenuView subMenuView = new CircleMenuView(context);   
              subMenuView.setParentView(parentView);
             subMenuView.setBackgroundResource(R.drawable.cicle_menu_open);
             subMenuView.setX(x);  
             subMenuView.setY(y);
             subMenuView.openMenu(subMenuView);
             mRelativeLayout.addView(subMenuView,param);//将自定义布局添加到自定义Layout内
             
             // Semi-transparent black behind the expanded menu dims the rest of the screen.
             ColorDrawable backgroundDrawable = new ColorDrawable(0xb0000000); 
              
             // Full-screen and focusable, so the expanded popup takes all touches until it is
             // dismissed.
             mNavPopupWindow = new NavPopupWindow(mRelativeLayout,
                     WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);//通过popup去显示自定义布局
             subMenuView.setmNavPopupWindow(mNavPopupWindow);
             mNavPopupWindow.setBackgroundDrawable(backgroundDrawable);
             mNavPopupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
             // When the expanded menu closes, a new NavPopupWindow rebuilds the ball at the
             // position it had before opening, unless a menu button is finishing the activity.
             mNavPopupWindow.setOnDismissListener(new OnDismissListener(){
 				// Clearing the field first drops the dismissed popup; the replacement stored here
 				// is a new holder, whose own mNavPopupWindow is the newly shown ball.
 				public void onDismiss() {            
 	            	mNavPopupWindow = null;
 	            	if (!((Activity) context).isFinishing())
 	            		mNavPopupWindow = new NavPopupWindow(context,parentView,menuX,menuY);
 	            }});
             // A tap on the full-screen background dismisses the expanded menu, which in turn
             // triggers the rebuild in the dismiss listener.
             mRelativeLayout.setOnClickListener(new View.OnClickListener() {         	
     			@Override
     			public void onClick(View v) {
     				mNavPopupWindow.dismiss();
     			}
     		});
	         }
       
   });
     //显示浮动菜单
       App.windowManager = ((Activity) context).getWindowManager();
       // The ball popup is wrap-sized; setFocusable(false) right after overrides the true passed
       // here, so the window behind keeps focus.
       mNavPopupWindow = new NavPopupWindow(menuView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);   
       menuView.setmNavPopupWindow(mNavPopupWindow);  
       mNavPopupWindow.setFocusable(false);
       //点击外部可取消
       mNavPopupWindow.setTouchable(true);
       mNavPopupWindow.setOutsideTouchable(true);
       
       // With LEFT | CENTER_VERTICAL gravity, x is an offset from the left edge and y an offset
       // from the vertical centre.
       mNavPopupWindow.showAtLocation(parentView, Gravity.LEFT | Gravity.CENTER_VERTICAL, (int)x, (int)y);  
   }
   
 
   /**
    * Plain PopupWindow constructor used for both the ball and the expanded menu; it does not run
    * the ball-building logic above.
    */
   public NavPopupWindow(View contentView, int width, int height, boolean focusable) {
       super(contentView, width, height, focusable);
   }

   /**
    * 获取 NavPopupWindow 当前实例
    * @return mNavPopupWindow
    */
   public NavPopupWindow getPopupWindow() {
       return mNavPopupWindow;
   }

}
