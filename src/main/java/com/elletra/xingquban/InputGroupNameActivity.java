/*
 * Collects a new group's name, with a live count of remaining characters out of 10. The "type" and
 * "category" extras received from the previous screen are passed on unchanged, together with the
 * typed name, to SetGroupHeadImageActivity.
 */
package com.elletra.xingquban;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

/**
 * 输入群名称
 * 
 */
public class InputGroupNameActivity extends BaseActivity {

	private String type;
	private EditText groupName;
	private TextView textCount;
	private int category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_input_group_name);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		groupName = (EditText) findViewById(R.id.et_group_name);
		textCount = (TextView) findViewById(R.id.tv_text_count);

		groupName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Displays 10 minus the current length; for example, "abc" shows 7.
				int txtCount = groupName.getEditableText().toString().length();
				textCount.setText("" + (10 - txtCount));
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void initData() {
		type = getIntent().getStringExtra("type");
		// Falls back to category 1 when the starting intent carries no "category" extra.
		category = getIntent().getIntExtra("category", 1);
	}

	public void toNext(View v) {
		// The emptiness check uses the trimmed text, so a name made only of spaces is rejected.
		// The name passed on below is the untrimmed text.
		if (StringUtils.isEmpty(groupName.getEditableText().toString().trim())) {
			Toast.makeText(this, "请给群组起个名字", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(InputGroupNameActivity.this,
					SetGroupHeadImageActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("category", category);
			intent.putExtra("groupName", groupName.getEditableText().toString());
			startActivity(intent);

		}
	}
}
