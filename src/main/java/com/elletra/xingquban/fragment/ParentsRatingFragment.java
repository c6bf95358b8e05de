/*
 * Shows a preview of at most three parent comments and reveals a "more" row when more comments
 * exist. The constructor that takes comments keeps the first three and stores them in the
 * arguments together with the full count. initData reads both back, so the view depends only on
 * the arguments.
 */
package com.elletra.xingquban.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elletra.xingquban.adapter.ParentsRatingAdapter;
import com.elletra.xingquban.entity.ParentsComment;
import com.elletra.xingquban.widget.ListViewForScrollView;
import com.elletra.xinquban.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentsRatingFragment extends Fragment {
	private ParentsRatingAdapter mParentsRatingAdapter;
	private List<ParentsComment> mCommentList = new ArrayList<ParentsComment>();
	private ListViewForScrollView parentsRatingListView;
	private LinearLayout moreLayout;
	private View sp;
	private int count = 0;

	public ParentsRatingFragment() {
	}

	// 评价和条数放在 arguments 里，系统重建页面时也能取回
	public ParentsRatingFragment(List<ParentsComment> commentList) {
		// count keeps the full size, so the "more" row can appear even though only three comments
		// are kept. Example: 5 comments store count 5 and comments 0 to 2.
		count = commentList.size();
		if(commentList.size() > 3){
			for(int i=0;i<3;i++){
				mCommentList.add(commentList.get(i));
			}
		}else{
			// With three or fewer comments, the caller's own list is stored rather than a copy.
			mCommentList = commentList;
		}
		Bundle args = new Bundle();
		args.putInt("count", count);
		// The cast requires the stored list to be Serializable; with three or fewer comments, that
		// is the caller's list type.
		args.putSerializable("commentList", (Serializable) mCommentList);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_parents_rating, null);
		initView(view);
		initData();
		return view;
	}

	private void initView(View v) {
		parentsRatingListView = (ListViewForScrollView) v.findViewById(R.id.lv_parents_rating);
		moreLayout = (LinearLayout) v.findViewById(R.id.ll_more);
		sp = v.findViewById(R.id.v_sp);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		count = getArguments().getInt("count");
		mCommentList = (List<ParentsComment>) getArguments().getSerializable("commentList");
		// Nothing here hides the list or the separator, so with no comments they keep the
		// visibility the layout gives them.
		if(mCommentList.size() > 0){
			parentsRatingListView.setVisibility(View.VISIBLE);
			sp.setVisibility(View.VISIBLE);
		}

		if(count > 3){
			moreLayout.setVisibility(View.VISIBLE);
		}
		mParentsRatingAdapter = new ParentsRatingAdapter(getActivity(), mCommentList, true);
		parentsRatingListView.setAdapter(mParentsRatingAdapter);
	}
}
