/*
 * Serves as the menu of seven interest questionnaires: each topic image opens an instruction
 * dialog, and that dialog's only button starts the matching questionnaire activity, while tapping
 * rl_ceyice closes the menu. onCreate sets a title-less window, loads activity_test, looks up the
 * views and then attaches listeners, in that order because the listeners need the looked-up
 * fields. A single inner listener class handles every click by switching on the view id.
 */
package com.elletra.xingquban.ceyice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elletra.xinquban.R;

public class TestActivity extends Activity {

	private RelativeLayout rl_ceyice;
	private ImageView huihua, yinyue, yingyu, shufa, tiyu, siwei, wudao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_test);
		// This no-argument private findViewById overloads Activity.findViewById(int); inside it
		// each call with an id goes to the inherited lookup, not back into this method.
		findViewById();
		// Must follow findViewById(), otherwise every field is still null and setOnClickListener
		// throws.
		setListener();
	}

	private void findViewById() {
		rl_ceyice = (RelativeLayout) findViewById(R.id.rl_ceyice);
		huihua = (ImageView) findViewById(R.id.iv_huihua);
		yinyue = (ImageView) findViewById(R.id.iv_yinyue);
		yingyu = (ImageView) findViewById(R.id.iv_yingyu);
		shufa = (ImageView) findViewById(R.id.iv_shufa);
		tiyu = (ImageView) findViewById(R.id.iv_tiyu);
		siwei = (ImageView) findViewById(R.id.iv_siwei);
		wudao = (ImageView) findViewById(R.id.iv_wudao);
	}

	private void setListener() {
		// Each view gets its own click instance; the class holds no fields, so a shared instance
		// would act the same.
		rl_ceyice.setOnClickListener(new click());
		huihua.setOnClickListener(new click());
		yinyue.setOnClickListener(new click());
		yingyu.setOnClickListener(new click());
		shufa.setOnClickListener(new click());
		tiyu.setOnClickListener(new click());
		siwei.setOnClickListener(new click());
		wudao.setOnClickListener(new click());

	}

	/**
	 * Inner listener used by all eight views; it reads the tapped view's id and runs the matching
	 * case, doing nothing for any id not listed.
	 */
	class click implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The background layout acts as a back control and ends the menu.
			case R.id.rl_ceyice:
				finish();
				break;
			case R.id.iv_huihua:
				// Each topic case builds the same instruction text and differs only in the button
				// label and the target activity.
				AlertDialog.Builder builder1 = new Builder(TestActivity.this); 
				builder1.setTitle("说明：");
				builder1.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				// The negative button is the dialog's only button, so the user either enters the
				// questionnaire through it or dismisses the dialog with the back key.
				builder1.setNegativeButton("进入绘画篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						// An explicit intent naming the class; TestActivity stays on the back
						// stack, so finishing the questionnaire comes back to this menu.
						intent.setClass(TestActivity.this, HuihuaActivity.class);
						startActivity(intent);
					}
				});
				builder1.show();
				break;
			case R.id.iv_yinyue:
				AlertDialog.Builder builder2 = new Builder(TestActivity.this); 
				builder2.setTitle("说明：");
				builder2.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				builder2.setNegativeButton("进入音乐篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TestActivity.this, YinyueActivity.class);
						startActivity(intent);
					}
				});
				builder2.show();	
				break;
			case R.id.iv_yingyu:
				AlertDialog.Builder builder3 = new Builder(TestActivity.this); 
				builder3.setTitle("说明：");
				builder3.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				builder3.setNegativeButton("进入英语篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TestActivity.this, YingyuActivity.class);
						startActivity(intent);
					}
				});
				builder3.show();
				break;
			case R.id.iv_shufa:
				AlertDialog.Builder builder4 = new Builder(TestActivity.this); 
				builder4.setTitle("说明：");
				builder4.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				builder4.setNegativeButton("进入书法篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TestActivity.this, ShufaActivity.class);
						startActivity(intent);
					}
				});
				builder4.show();
				break;
			case R.id.iv_tiyu:
				AlertDialog.Builder builder5 = new Builder(TestActivity.this); 
				builder5.setTitle("说明：");
				builder5.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				builder5.setNegativeButton("进入体育篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TestActivity.this, TiyuActivity.class);
						startActivity(intent);
					}
				});
				builder5.show();
				break;
			// Reasoning topic, leading to SiweiActivity, whose result dialog is shown from
			// ib_kanjieguo there.
			case R.id.iv_siwei:
				AlertDialog.Builder builder6 = new Builder(TestActivity.this); 
				builder6.setTitle("说明：");
				builder6.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				builder6.setNegativeButton("进入思维篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TestActivity.this, SiweiActivity.class);
						startActivity(intent);
					}
				});
				builder6.show();
				break;
			// Last case; a view wired in setListener whose id has no case here would fall through
			// the switch and nothing would happen.
			case R.id.iv_wudao:
				AlertDialog.Builder builder7 = new Builder(TestActivity.this); 
				builder7.setTitle("说明：");
				builder7.setMessage("所有的问题都只需回答“是”或“否”，计算出“是”的数量，再查看结果。");
				builder7.setNegativeButton("进入舞蹈篇~", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(TestActivity.this, WudaoActivity.class);
						startActivity(intent);
					}
				});
				builder7.show();
				break;
			}
		}

	}

}
