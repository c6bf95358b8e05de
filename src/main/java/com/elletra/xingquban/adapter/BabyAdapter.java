/*
 * Lists Baby records in item_baby rows. Each row picks its avatar and sex icons from the sex code
 * and shows an age computed from the birth year. addLast appends further records to the same list
 * the adapter reads.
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

import com.elletra.xingquban.entity.Baby;
import com.elletra.xinquban.R;

import java.util.Calendar;
import java.util.List;

public class BabyAdapter extends BaseAdapter {

	private Context context;
	private Activity activity;
	private List<Baby> mBabyList;

	public BabyAdapter(Context context, List<Baby> mBabyList) {
		this.context = context;
		// The context is cast to Activity, so building the adapter with a non-Activity context
		// throws ClassCastException.
		activity = (Activity) context;
		this.mBabyList = mBabyList;
	}

	@Override
	public int getCount() {
		return mBabyList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mBabyList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids come from parsing child_id, which throws NumberFormatException if it is not a
		// decimal int.
		return Integer.parseInt(mBabyList.get(arg0).getChild_id());
	}
	
	/**
	 * Appends in place to the list passed to the constructor; no change notification is sent here.
	 */
	public void addLast(List<Baby> list){
		mBabyList.addAll(list);
	}
	
	@Override
	public View getView(int positon, View view, ViewGroup viewGroup) {
		ViewHolder viewH;
		if (view == null) {
			viewH = new ViewHolder();
			view = LayoutInflater.from(this.context).inflate(R.layout.item_baby, null);
			viewH.iv_head = (ImageView)view.findViewById(R.id.iv_head);
			viewH.tv_name = (TextView)view.findViewById(R.id.tv_name);
			viewH.tv_age = (TextView)view.findViewById(R.id.tv_age);
			viewH.iv_sex = (ImageView)view.findViewById(R.id.iv_sex);
			view.setTag(viewH);
		} else {
			viewH = (ViewHolder) view.getTag();
		}
		Baby mBaby = mBabyList.get(positon);
		if(mBaby!=null){
			// Sex code "2" selects the nvhai and xiaogongzhu images; any other value, including
			// null, selects nanhai and xiaowangzi.
			if("2".equals(mBaby.getChild_sex())){
				viewH.iv_head.setImageResource(R.drawable.nvhai);
				viewH.iv_sex.setImageResource(R.drawable.xiaogongzhu);
			}else{
				viewH.iv_head.setImageResource(R.drawable.nanhai);
				viewH.iv_sex.setImageResource(R.drawable.xiaowangzi);
			}
			viewH.tv_name.setText(mBaby.getChild_name());
			// Age is the current calendar year minus child_year, ignoring month and day; for
			// example, a child_year 5 below the current year shows 5岁 all year.
			int year = Integer.parseInt(mBaby.getChild_year());
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			viewH.tv_age.setText((thisYear-year)+"岁");
		}
		return view;
	}

	static final class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		TextView tv_age;
		ImageView iv_sex;
	}
}
