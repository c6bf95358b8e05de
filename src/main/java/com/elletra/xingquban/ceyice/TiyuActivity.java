/*
 * Displays the sports questionnaire from activity_tiyu with no title bar; rl_tiyuback closes it on
 * tap and ib_kanjieguo opens a dialog carrying the fixed sports result text.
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

public class TiyuActivity extends Activity {

	private ImageButton kanjieguo;
	private RelativeLayout tiyuback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tiyu);

		kanjieguo = (ImageButton) findViewById(R.id.ib_kanjieguo);
		// Both ids must exist in activity_tiyu; otherwise findViewById returns null and
		// setListener throws when it attaches a listener.
		tiyuback = (RelativeLayout) findViewById(R.id.rl_tiyuback);
		setListener();
	}

	private void setListener() {
		tiyuback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new Builder(TiyuActivity.this);
				builder.setTitle("您的孩子符合以下评估结果：");
				builder.setMessage("如果您的孩子符合1—10题所描述的内容，那么他是在体育运动方面有比较好的天赋，这样的孩子可以送他去上韵律操班、体操班、轮滑班或球类运动的幼儿 兴趣搬。体育运动可以极大程度地开发孩子的智能和全身协调性，并养成孩子力争上游和坚毅不拔的意志品质，如果孩子确有这方面的才能，不妨培养他。");
				// 返回 is the only button; pressing it dismisses the dialog even though its handler
				// is empty.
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
