/*
 * Fills a grid of picture choices from a list of strings. Each entry is either a drawable resource
 * id in decimal or "custom", which shows the custom text view in place of the image. When an
 * uploaded bitmap is supplied, the last cell shows that bitmap whatever its entry says. getItem
 * returns the position itself rather than the entry.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private Bitmap uploadPhoto = null;

	public GridViewAdapter(Context context, List<String> list,
			Bitmap uploadPhoto) {
		this.context = context;
		this.list = list;
		this.uploadPhoto = uploadPhoto;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A view is inflated only when none is recycled and the list is non-empty; otherwise the
		// holder is read from the recycled view's tag.
		if (convertView == null && list.size() != 0) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_gridview, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_headimage);
			holder.custom = (TextView) convertView
					.findViewById(R.id.tv_custom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry is a drawable resource id, or "custom" for the user's own picture
		String path = list.get(position);
		if (!StringUtils.isEmpty(path)) {
			if ("custom".equals(path)) {
				holder.custom.setVisibility(View.VISIBLE);
				holder.headImage.setVisibility(View.GONE);
			} else {
				// The entry is parsed as an int, so any entry that is neither "custom" nor a
				// decimal number throws NumberFormatException.
				holder.headImage.setImageResource(Integer.parseInt(path));
				holder.custom.setVisibility(View.GONE);
				holder.headImage.setVisibility(View.VISIBLE);
			}
		}

		// Runs after the entry branch so it overrides it; with 5 entries, position 4 shows the
		// uploaded bitmap even if its entry is "custom".
		if (position == list.size() - 1 && uploadPhoto != null) {
			holder.custom.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.VISIBLE);
			holder.headImage.setImageBitmap(uploadPhoto);
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView headImage;
		TextView custom;
	}
}
