/*
 * Shows a dance assessment result screen. onCreate hides the title bar, inflates activity_wudao,
 * looks up the result button and the back area, then wires them in setListener. Tapping the back
 * area finishes the activity, and tapping the result button opens a dialog with a fixed result
 * text.
 */
package com.elletra.xingquban.ceyice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elletra.xinquban.R;

public class WudaoActivity extends Activity{

	private ImageButton kanjieguo;
	private RelativeLayout wudaoback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //设置无标题  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_wudao);
		kanjieguo=(ImageButton) findViewById(R.id.ib_kanjieguo);
		wudaoback=(RelativeLayout) findViewById(R.id.rl_wudaoback);
		// Runs after both findViewById lookups, because the listeners are attached to those two
		// fields.
		setListener();		
	}
	private void setListener(){
		wudaoback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WudaoActivity.this.finish();		
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WudaoActivity.this);  
				builder.setTitle("您的孩子符合以下评估结果：");  
				builder.setMessage("如果您的孩子符合1—6题所描述的绝大多数内容，那么她将是一个舞蹈方面的好苗子，可以送她去上芭蕾课、民族舞启蒙课，也可以上国际舞兴趣搬。至于孩子是学习芭蕾更有灵气，还是跳民族舞、现代舞、国际舞更有潜能，可以学习一段时间后让老师来判断。");  
				// An empty handler is enough, since a dialog button dismisses the dialog by
				// itself.
				builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {  

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}  

				});  

				builder.show();  			
			}
		});		
	}

}
