/*
 * Binds Institution records to rows with a remote head image, name, description, class name,
 * attribute, and recommendation and appointment counts. The distance view is hidden for every row
 * in this list. addLast appends a further batch to the backing list in place; like any BaseAdapter
 * change, the list only redraws once notifyDataSetChanged is called. Rows are recycled through a
 * ViewHolder stored as the row's tag.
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

import com.elletra.xingquban.entity.Institution;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class FavoritesInstitutionAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<Institution> institutionList;

	public FavoritesInstitutionAdapter(Context context, List<Institution> institutionList) {
		this.context = context;
		this.activity = (Activity) context;
		this.institutionList = institutionList;
	}

	@Override
	public int getCount() {
		return institutionList.size();
	}

	@Override
	public Object getItem(int position) {
		return institutionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the institutions, not from positions.
		return institutionList.get(position).getId();
	}

	/**
	 * Appends to the same list object passed to the constructor, so the caller's list grows too.
	 */
	public void addLast(List<Institution> tempInstitutionList) {
		institutionList.addAll(tempInstitutionList);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_institution, null);
			holder.headImage = (ImageView) convertView.findViewById(R.id.iv_headimage);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView.findViewById(R.id.tv_institution_content);
			holder.instType = (TextView) convertView.findViewById(R.id.tv_insttype);
			holder.scale = (TextView) convertView.findViewById(R.id.tv_scale);
			holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.recommend = (TextView) convertView.findViewById(R.id.tv_recommend);
			holder.appointment = (TextView) convertView.findViewById(R.id.tv_appointment);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Institution mInstitution = institutionList.get(position);
		if (mInstitution != null) {
			// The stored image path is relative and gets a fixed host prefix; an empty path leaves
			// whatever image the recycled row showed.
			if (!StringUtils.isEmpty(mInstitution.getOrg_img())) {
				ImageUtils.displaySyncImage(context, "http://api.courseapp.example" + mInstitution.getOrg_img(), holder.headImage);
			}

			// Each text field is written only when non-empty, so empty values keep a recycled
			// row's earlier text.
			if (!StringUtils.isEmpty(mInstitution.getOrg_name())) {
				holder.name.setText(mInstitution.getOrg_name());
			}

			if (!StringUtils.isEmpty(mInstitution.getOrg_img_des())) {
				holder.content.setText(mInstitution.getOrg_img_des());
			}

			if (!StringUtils.isEmpty(mInstitution.getOrg_class_name())) {
				holder.instType.setText(mInstitution.getOrg_class_name());
			}

			if (!StringUtils.isEmpty(mInstitution.getOrg_attribute())) {
				holder.scale.setText(mInstitution.getOrg_attribute());
			}

			// Distance is never shown in this list, whatever the institution holds.
			holder.distance.setVisibility(View.GONE);

			// Counts are shown as number plus suffix, e.g. 12 recommendations gives "12人推荐".
			holder.recommend.setText(mInstitution.getOrg_recomment_num() + "人推荐");

			holder.appointment.setText(mInstitution.getOrg_order_num() + "人预约");
		}

		return convertView;
	}

	static final class ViewHolder {
		ImageView headImage;
		TextView name;
		TextView content;
		TextView instType;
		TextView scale;
		TextView distance;
		TextView recommend;
		TextView appointment;
	}

}
