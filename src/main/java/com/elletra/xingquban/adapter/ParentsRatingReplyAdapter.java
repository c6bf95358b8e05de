/*
 * Lists the replies under one parent comment, each row showing the replier's nickname, the name
 * being replied to followed by a full-width colon, and the reply text, with views cached in a
 * holder stored as the row's tag.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elletra.xingquban.entity.ParentsReply;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class ParentsRatingReplyAdapter extends BaseAdapter{
	private Context context;
	private List<ParentsReply> replayList;
	/**
	 * Shared by every row; ParentsRatingAdapter passes the parent comment's nickname, or an empty
	 * string when the comment has no reply list.
	 */
	private String toUserName;
	public ParentsRatingReplyAdapter(Context context,
			List<ParentsReply> replayList,String toUserName) {
		this.context = context;
		this.replayList = replayList;
		this.toUserName = toUserName;
	}
	
	@Override
	public int getCount() {
		return replayList.size();
	}
	@Override
	public Object getItem(int position) {
		return replayList.get(position);
	}
	@Override
	public long getItemId(int position) {
		// A null or non-numeric com_id makes Integer.parseInt throw NumberFormatException.
		return Integer.parseInt(replayList.get(position).getCom_id());
	}
	@Override
	public View getView(final int positon, View view, ViewGroup parent) {
		ViewHolder viewHolders;
		if (view == null) {
			viewHolders = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_parents_reply, null);
			viewHolders.from = (TextView) view.findViewById(R.id.tv_from);
			viewHolders.to = (TextView) view.findViewById(R.id.tv_to);
			viewHolders.content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(viewHolders);
		} else {
			viewHolders = (ViewHolder) view.getTag();
		}
		ParentsReply parentsReply = replayList.get(positon);
		// Empty fields are written as "" rather than skipped, so a recycled row never keeps an
		// earlier reply's text.
		if (!StringUtils.isEmpty(parentsReply.getUser_nickname())) {
			viewHolders.from.setText(parentsReply.getUser_nickname());
		} else {
			viewHolders.from.setText("");
		}
		viewHolders.to.setText(toUserName + "：");
		if (!StringUtils.isEmpty(parentsReply.getCom_content())) {
			viewHolders.content.setText(parentsReply.getCom_content());
		} else {
			viewHolders.content.setText("");
		}
		return view;
	}
	final class ViewHolder {
		TextView from;
		TextView to;
		TextView content;
	}
}
