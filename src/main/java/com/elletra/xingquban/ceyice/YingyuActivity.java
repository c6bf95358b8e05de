/*
 * Shows the English assessment result screen, built the same way as the other assessment
 * activities. onCreate inflates activity_yingyu without a title bar and stores the result button
 * and back area. setListener then makes the back area close the screen and the result button pop
 * up a fixed advice dialog.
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

public class YingyuActivity extends Activity{

	private ImageButton kanjieguo;
	private RelativeLayout yingyuback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //设置无标题  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_yingyu);
		kanjieguo=(ImageButton) findViewById(R.id.ib_kanjieguo);
		yingyuback=(RelativeLayout) findViewById(R.id.rl_yingyuback);
		setListener();		
	}
	private void setListener(){
		yingyuback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() removes this screen, so the user returns to whichever activity started
				// it.
				YingyuActivity.this.finish();		
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(YingyuActivity.this);  
				builder.setTitle("您的孩子符合以下评估结果：");  
				// The message is joined from two string literals at compile time, giving one
				// dialog body.
				builder.setMessage("如果您的孩子符合1—7题的内容，那么还用说，尽快让孩子加入“幼儿情境英语训练”的行列吧，别错过孩子的发音器官弹性最佳、模仿能力最强的时期。"
						+" 当然，不一定在这一阶段就让孩子大量读写，大量“听说”就可以，这一阶段的英语学习对训练发音器官的弹性是有帮助的，而且可以培养孩子终生对英语学习的兴趣，所以找一个懂得幼儿心理的“情境英语班”很重要");  
				// No action is needed here, because pressing the button closes the dialog.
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
