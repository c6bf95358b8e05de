/*
 * Shows an organisation's introduction text, which is passed through the fragment arguments so it
 * is available again after the fragment is recreated. initData reads the text, reveals the content
 * block only when it is non-empty and sets the text in every case.
 */
package com.elletra.xingquban.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

public class SchoolIntroduceFragment extends Fragment {
	private TextView orgIntroduceTextView;
	private LinearLayout content;
	private String org_introduce;
	
	public SchoolIntroduceFragment(){
	}

	// 介绍放在 arguments 里，系统重建页面时也能取回
	public SchoolIntroduceFragment(String org_introduce){
		Bundle args = new Bundle();
		args.putString("org_introduce", org_introduce);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_school_introduce, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		orgIntroduceTextView = (TextView) v.findViewById(R.id.tv_org_introduce);
		content = (LinearLayout) v.findViewById(R.id.ll_content);
	}

	private void initData() {
		org_introduce = getArguments().getString("org_introduce");
		// An empty or missing introduction leaves the content block at its layout visibility, but
		// the text is still set.
		if(!StringUtils.isEmpty(org_introduce)){
			content.setVisibility(View.VISIBLE);
		}
		orgIntroduceTextView.setText(org_introduce);
	}
}
