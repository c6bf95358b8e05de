/*
 * Lists goods in the points shop, each row showing the product image, name, description and points
 * price. Rows are recycled through a holder kept in the view tag, and image paths are relative to
 * the API host.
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

import com.elletra.xingquban.entity.Goods;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class IntegralShopAdapter extends BaseAdapter {
    private Context context;
    private List<Goods> mGoodsList;
    private Activity activity;

    public IntegralShopAdapter(Context context, List<Goods> mGoodsList) {
        this.context = context;
        // The cast requires the context to be an Activity.
        this.activity = (Activity) context;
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
        // Every row reports id 0 instead of an id taken from the goods entry.
        return 0;
    }

    @Override
    public View getView(final int positon, View view, final ViewGroup parent) {
        final ViewHolder viewHolder;

        // A layout is inflated only when no recycled view is given; otherwise the cached holder
        // from its tag is reused.
        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_integral_shop, null);
            viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_headimage);
            viewHolder.goodsName = (TextView) view.findViewById(R.id.tv_goodsName);
            viewHolder.goodsIntroduction = (TextView) view.findViewById(R.id.tv_goodsIntroduction);
            viewHolder.integralExchange = (TextView) view.findViewById(R.id.tv_integralExchange);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Goods mGoods = mGoodsList.get(positon);

        if (mGoods != null) {
            // 设置头像
            if (!StringUtils.isEmpty(mGoods.getPath())) {
                // The image is loaded only when a path is present; an empty path leaves the image
                // view untouched.
                ImageUtils.displaySyncImage(context, "http://api.interest-club.example" + mGoods.getPath(), viewHolder.headImage);
            }

            // Name, description and points are set from the entry directly, replacing the text a
            // recycled row held before.
            viewHolder.goodsName.setText(mGoods.getGoods_name());

            viewHolder.goodsIntroduction.setText(mGoods.getGoods_des());

            viewHolder.integralExchange.setText(mGoods.getGoods_scores());
        }

        return view;
    }

    static final class ViewHolder {
        ImageView headImage;
        TextView goodsName;
        TextView goodsIntroduction;
        TextView integralExchange;
    }
}
