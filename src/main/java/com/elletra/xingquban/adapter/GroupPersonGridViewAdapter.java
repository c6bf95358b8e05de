/*
 * Fills a grid of member avatars from a list of relative image paths. Each cell shows the image
 * loaded from the API host, or a default drawable when the path is empty.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class GroupPersonGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;

	public GroupPersonGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * This returns the position itself, not the stored path. The same goes for the item id.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A cell is inflated only when there is no recycled view and the list is non-empty;
		// otherwise the holder is read from the view's tag.
		if (convertView == null && list.size() != 0) {
			viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_person_gridview, null);
            viewHolder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimage);
            viewHolder.custom = (TextView) convertView.findViewById(R.id.tv_custom);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Paths are relative to the API host, which is put in front of them before loading.
		String headImagePath = list.get(position);
        if(!StringUtils.isEmpty(headImagePath)){
            ImageUtils.displaySyncImage(context, "http://api.interest-club.example"+headImagePath, viewHolder.headImage);
        }else{
            viewHolder.headImage.setImageResource(R.drawable.xiaozhushou);
        }
		return convertView;
	}

    static final class ViewHolder {
        ImageView headImage;
		TextView custom;
	}

}
