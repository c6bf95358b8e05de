/*
 * Lists points-exchange records, one row per Goods, showing the goods image, name, exchange date
 * and points spent. Child views are looked up once per inflated row and kept as its tag in a
 * ViewHolder. getView then reads them back on recycled rows instead of searching the layout again.
 */
package com.elletra.xingquban.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elletra.xingquban.entity.Goods;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 积分兑换记录
 */
public class IntegralExchangeAdapter extends BaseAdapter {
	private Context context;
	private List<Goods> mGoodsList;

	public IntegralExchangeAdapter(Context context, List<Goods> mGoodsList) {
		this.context = context;
		this.mGoodsList = mGoodsList;
	}

	@Override
	public int getCount() {
		return mGoodsList.size();
	}

	@Override
	public Object getItem(int index) {
		return mGoodsList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int positon, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_integral_exchange, null);
			viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_headimage);
			viewHolder.goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
			viewHolder.exchangeTime = (TextView) view.findViewById(R.id.tv_exchangeTime);
			viewHolder.exchangeScores = (TextView) view.findViewById(R.id.tv_exchangeScores);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Goods mGoods = mGoodsList.get(positon);
		if (mGoods != null) {
			if (!StringUtils.isEmpty(mGoods.getPath())) {
				ImageUtils.displaySyncImage(context, "http://api.interest-club.example" + mGoods.getPath(), viewHolder.headImage);
			}
			viewHolder.goodsName.setText(mGoods.getGoods_name());
			// 兑换时间为秒
			if (!StringUtils.isEmpty(mGoods.getExchange_time())) {
				// The seconds value becomes milliseconds for Date: "1500000000" becomes
				// 1500000000000 ms, which is shown as year, month and day. A non-numeric string
				// makes parseLong throw NumberFormatException.
				viewHolder.exchangeTime.setText(new SimpleDateFormat("yyyy年MM月dd日").format(new Date(
						Long.parseLong(mGoods.getExchange_time()) * 1000L)));
			}
			// Points are shown as a deduction, so an exchange_scores value of "50" gives "-50积分".
			viewHolder.exchangeScores.setText("-" + mGoods.getExchange_scores() + "积分");
		}
		return view;
	}

	/**
	 * Holds the four child views of one inflated row and is stored as that row's tag.
	 */
	static final class ViewHolder {
		ImageView headImage;
		TextView goodsName;
		TextView exchangeTime;
		TextView exchangeScores;
	}
}
