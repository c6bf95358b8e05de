/*
 * Shows the drawing questionnaire from activity_huihua with no title bar; tapping rl_huihuaback
 * closes the screen, and tapping ib_kanjieguo opens a dialog holding the fixed result text for the
 * art questions.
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

public class HuihuaActivity extends Activity {

	private ImageButton kanjieguo;
	private RelativeLayout huihuaback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal has to be requested before setContentView, which is why this call comes
		// first; Android throws if a window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huihua);

		kanjieguo = (ImageButton) findViewById(R.id.ib_kanjieguo);
		huihuaback = (RelativeLayout) findViewById(R.id.rl_huihuaback);
		setListener();

	}

	private void setListener() {
		huihuaback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		kanjieguo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new Builder(HuihuaActivity.this);
				builder.setTitle("您的孩子符合以下评估结果：");
				builder.setMessage("如果您的孩子符合1—14题所描述的情况特别多，那么他是在美术方面特别有兴趣和才能的孩子，既可以送他去学儿童画，也可以参与如民间剪纸、纸塑、捏陶、捏泥人方面的兴趣搬，尽量鼓励孩子以不同的材料大胆组合，来反映他眼中丰富多彩的世界。");
				// The handler does nothing, yet the dialog still closes, as an AlertDialog
				// dismisses itself when any of its buttons is pressed.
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
