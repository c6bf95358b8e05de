/*
 * Shows the music assessment result screen. onCreate sets activity_yinyue as the content without a
 * title bar, then binds the result button and the back area. In setListener, the back area ends
 * the activity and the result button shows a dialog whose title and message are fixed strings.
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

public class YinyueActivity extends Activity{

	private ImageButton kanjieguo;
	private RelativeLayout yinyueback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        //设置无标题  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_yinyue);
		kanjieguo=(ImageButton) findViewById(R.id.ib_kanjieguo);
		yinyueback=(RelativeLayout) findViewById(R.id.rl_yinyueback);
		setListener();		
	}
	private void setListener(){
		yinyueback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing the activity is the only action of the back area.
				YinyueActivity.this.finish();		
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(YinyueActivity.this);  
				builder.setTitle("您的孩子符合以下评估结果：");  
				builder.setMessage("如果您的孩子符合1—13题所描述的内容居多，那么他是学习音乐的好苗子，可以根据孩子的身体条件和家中的经济状况，送他去学钢琴、古筝、扬琴、电子琴、小提琴等乐器，或者加入童声合唱团来强化孩子的音乐素养。");  
				// The body is empty on purpose, because the dialog closes itself when the button
				// is pressed.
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
