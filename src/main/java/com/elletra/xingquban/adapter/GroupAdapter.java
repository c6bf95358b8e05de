/*
 * Binds Group records to rows that show a head image or a xiaozhushou icon and label, a name, an
 * unread-message badge and a separator. The head image source is chosen from the group's image key
 * and image path: key "0" selects the xiaozhushou form, a key without a path selects a built-in
 * image through ImageUtils, neither selects a default drawable, and a path loads a remote image.
 * The separator is hidden under the last row.
 */
package com.elletra.xingquban.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.xingquban.entity.Group;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class GroupAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<Group> groupList;

	public GroupAdapter(Context context, List<Group> groupList) {
		this.context = context;
		this.activity = (Activity) context;
		this.groupList = groupList;
	}

	@Override
	public int getCount() {
		return groupList.size();
	}

	@Override
	public Object getItem(int position) {
		return groupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids don't tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_group, null);
			holder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_headimage);
			holder.xiaozhushou = (ImageView) convertView
					.findViewById(R.id.iv_xiaozhushou);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.xiaozhushouLabel = (TextView) convertView
					.findViewById(R.id.tv_xiaozhushou);
			holder.msgCount = (TextView) convertView
					.findViewById(R.id.tv_msgcount);
			holder.groupSp = convertView.findViewById(R.id.v_group_sp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Group group = groupList.get(position);

		if (group != null) {
			// Branches are checked in order. An image key of "0" shows the xiaozhushou icon and
			// label in place of the head image and name; any other key shows the head image and
			// name, also on a recycled row that showed the "0" key.
			holder.xiaozhushou.setVisibility(View.GONE);
			holder.headImage.setVisibility(View.VISIBLE);
			holder.name.setVisibility(View.VISIBLE);
			holder.xiaozhushouLabel.setVisibility(View.GONE);
			if ("0".equals(group.getGroup_image())) {
				holder.xiaozhushou.setVisibility(View.VISIBLE);
				holder.headImage.setVisibility(View.GONE);
				holder.name.setVisibility(View.GONE);
				holder.xiaozhushouLabel.setVisibility(View.VISIBLE);
			} else if (!StringUtils.isEmpty(group.getGroup_image())
					&& StringUtils.isEmpty(group.getGroup_image_path())) {
				// The key names a built-in image, resolved to a drawable resource by
				// ImageUtils.getGroupSystemHeadImage.
				holder.headImage.setImageResource(ImageUtils
						.getGroupSystemHeadImage(group.getGroup_image()));
			} else if (StringUtils.isEmpty(group.getGroup_image_path())
					&& StringUtils.isEmpty(group.getGroup_image())) {
				// With neither key nor path, the default group picture is shown.
				holder.headImage.setImageResource(R.drawable.group_touxiang0);
			} else if (!StringUtils.isEmpty(group.getGroup_image_path())
					&& !"0".equals(group.getGroup_image())) {
				// The path is relative and gets a fixed host prefix; this branch also covers an
				// empty key, since "0" was already taken by the first branch.
				ImageUtils.displaySyncImage(context, "http://api.courseapp.example"
						+ group.getGroup_image_path(), holder.headImage);
			}

			// An empty name is replaced by a fixed placeholder text, so a recycled row never keeps
			// an old name.
			if (!StringUtils.isEmpty(group.getGroup_name())) {
				holder.name.setText(group.getGroup_name());
			} else {
				holder.name.setText("暂无群组名称");
			}

			// A count of 0 hides the badge; e.g. 3 unread messages shows "3".
			if (group.getMsgCount() != 0) {
				holder.msgCount.setVisibility(View.VISIBLE);
				holder.msgCount.setText(group.getMsgCount() + "");
			} else {
				holder.msgCount.setVisibility(View.GONE);
			}
		}

		// With 4 groups, only position 3 hides the separator; every other row shows it again, also
		// when recycled.
		if (position == groupList.size() - 1) {
			holder.groupSp.setVisibility(View.GONE);
		} else {
			holder.groupSp.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView headImage;
		ImageView xiaozhushou;
		TextView name;
		TextView xiaozhushouLabel;
		TextView msgCount;
		View groupSp;
	}

}
