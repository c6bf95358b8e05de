/*
 * Fills the grid inside one post row with that post's image paths, drawing each as a photo or as a
 * video thumbnail according to the isVideo flag passed by MediumAdapter. The cell at index 5 turns
 * into a "more" label that opens MoreMediumActivity with the video flag, group id and user id.
 * Tapping a video thumbnail opens PlayVideoActivity with the video path at the same index.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.xingquban.MoreMediumActivity;
import com.elletra.xingquban.PlayVideoActivity;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class MediumGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private List<String> videoList;
	private String groupId;
	private String userId;
	/**
	 * True when the parent post has a non-null video list; decides which ImageView each cell draws
	 * into.
	 */
	private boolean isVideo;

	public MediumGridViewAdapter(Context context, List<String> list, List<String> videoList,
			String groupId, String userId, boolean isVideo) {
		this.context = context;
		this.list = list;
		this.groupId = groupId;
		this.userId = userId;
		this.isVideo = isVideo;
		this.videoList = videoList;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public int getCount() {
		return list.size();
	}

	@SuppressWarnings("rawtypes")
	@Override
	public Object getItem(int position) {
		// Both getItem and getItemId return the position itself, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A cell is inflated only when convertView is null and the list is non-empty; a recycled
		// cell reuses the holder from its tag.
		if (convertView == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_medium_gridview, null);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimage);
			viewHolder.video = (ImageView) convertView.findViewById(R.id.iv_video);
			viewHolder.more = (TextView) convertView.findViewById(R.id.tv_more);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String headImage = list.get(position);
		if (!StringUtils.isEmpty(headImage)) {
			if(isVideo){
				viewHolder.headImage.setVisibility(View.GONE);
				viewHolder.video.setVisibility(View.VISIBLE);
				ImageUtils.displaySyncImage(context, "http://api.appserver.example" + headImage,
						viewHolder.video);
			}else{
				viewHolder.headImage.setVisibility(View.VISIBLE);
				viewHolder.video.setVisibility(View.GONE);
				// The full image URL is also kept on the photo view's tag.
				viewHolder.headImage.setTag("http://api.appserver.example" + headImage);
				ImageUtils.displaySyncImage(context, "http://api.appserver.example" + headImage,
						viewHolder.headImage);
			}
		} 
		
		// The sixth cell (index 5) hides the photo and shows the more label; every other cell,
		// including any after index 5, shows the photo unless the post is video. Resetting
		// visibility here returns the photo to a recycled cell that was the more label before.
		if(position==5){
			viewHolder.headImage.setVisibility(View.GONE);
			viewHolder.more.setVisibility(View.VISIBLE);
		} else { 
			viewHolder.headImage.setVisibility(isVideo ? View.GONE : View.VISIBLE);
			viewHolder.more.setVisibility(View.GONE);
		} 
		
		viewHolder.video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				Intent intent = new Intent();
				// The video path is read from videoList at the thumbnail's index, so the two lists
				// must line up; this listener is set on every cell, even though photo posts hide
				// the video view.
				intent.putExtra("videoPath", videoList.get(position));
				intent.setClass(context, PlayVideoActivity.class);
				context.startActivity(intent);
			} 
		});

		viewHolder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MoreMediumActivity.class);
				intent.putExtra("isVideo", isVideo);
				intent.putExtra("groupId", groupId);
				intent.putExtra("userId", userId);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static final class ViewHolder {
		ImageView headImage;
		ImageView video;
		TextView more;
	}
}
