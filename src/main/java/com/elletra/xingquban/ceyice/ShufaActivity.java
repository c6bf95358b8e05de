/*
 * Shows the calligraphy questionnaire from activity_shufa without a title bar; the rl_shufaback
 * layout finishes the activity on tap, and ib_kanjieguo pops up a dialog with the fixed result
 * text for the calligraphy questions.
 */
package com.elletra.xingquban.ceyice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elletra.xinquban.R;

public class ShufaActivity extends Activity {

	private ImageButton kanjieguo;
	private RelativeLayout shufaback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shufa);

		kanjieguo = (ImageButton) findViewById(R.id.ib_kanjieguo);
		shufaback = (RelativeLayout) findViewById(R.id.rl_shufaback);
		// setListener runs only after both fields are assigned, since it calls setOnClickListener
		// on each of them.
		setListener();
	}

	private void setListener() {
		shufaback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new Builder(ShufaActivity.this);
				builder.setTitle("您的孩子符合以下评估结果：");
				builder.setMessage("如果您的孩子符合1—8题所描述的绝大多数内容，那么让他报个书法班吧，书法练习培养出的恒心与静气，那种一拿起毛笔就心静如水、站得住、坐得牢、戒除浮躁的功底，将为孩子的“幼小衔接”打下良好的基础，能使他从心态上很快适应小学生活。");
				// Only a negative button is set; its empty handler leaves closing to AlertDialog,
				// which dismisses on any button press.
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
