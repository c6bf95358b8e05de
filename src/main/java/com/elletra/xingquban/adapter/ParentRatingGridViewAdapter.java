/*
 * Feeds a grid of comment images: each cell inflates a single ImageView layout, caches it in a
 * holder, and loads the image for its list entry through ImageUtils, joining the entry's relative
 * path to a fixed server address.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class ParentRatingGridViewAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	public ParentRatingGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the stored path.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Inflation happens only on first use; recycled cells reuse the holder stored as the
		// view's tag.
		if (convertView == null && list.size() != 0) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate( R.layout.item_parents_rating_gridview, null);
			viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimage);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String headImage = list.get(position);
		// Empty paths skip loading, so such a cell keeps whatever image the layout or a reused
		// cell already shows.
		if (!StringUtils.isEmpty(headImage)) {
			ImageUtils.displaySyncImage(context, "http://api.tutoring.example"+headImage, viewHolder.headImage);
		}
		return convertView;
	}
	static final class ViewHolder {
		ImageView headImage;
	}
}
