/*
 * Presents the reasoning questionnaire from activity_siwei in a window without a title bar; a tap
 * on rl_siweiback ends the activity and a tap on ib_kanjieguo shows a dialog with the fixed
 * logic-and-maths result text.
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

public class SiweiActivity extends Activity {

	private ImageButton kanjieguo;
	private RelativeLayout siweiback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_siwei);

		kanjieguo = (ImageButton) findViewById(R.id.ib_kanjieguo);
		siweiback = (RelativeLayout) findViewById(R.id.rl_siweiback);
		setListener();

	}

	private void setListener() {
		siweiback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish returns the user to whichever activity started this one, such as
				// TestActivity when opened from its menu.
				finish();
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new Builder(SiweiActivity.this);
				builder.setTitle("您的孩子符合以下评估结果：");
				// The message is a constant; nothing in this activity counts answers, so the same
				// text shows on every tap.
				builder.setMessage("如果您的孩子的情况符合1—13题中的绝大多数，那么他是在数理逻辑方面特别有兴趣和才能的孩子，可以尽早训练孩子的数理逻辑推理能力。公文数学、珠心算、幼儿奥数、军模组装等兴趣搬，可能很适合您的孩子。");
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
