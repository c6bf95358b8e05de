/*
 * Lists group categories, showing each type's image, name and description in a row. Rows are
 * recycled through a tagged holder, and a missing image path falls back to a bundled icon.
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

import com.elletra.xingquban.entity.GroupType;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.util.List;

public class GroupTypeAdapter extends BaseAdapter {
    private Context context;
    private List<GroupType> groupTypeList;
    private Activity activity;

    public GroupTypeAdapter(Context context, List<GroupType> groupTypeList) {
        this.context = context;
        // The context is cast to Activity, so this adapter must be created with an Activity.
        this.activity = (Activity) context;
        this.groupTypeList = groupTypeList;
    }

    @Override
    public int getCount() {
        return groupTypeList.size();
    }

    @Override
    public Object getItem(int index) {

        return groupTypeList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Every row reports id 0, so callers cannot tell rows apart by their item id.
        return 0;
    }

    @Override
    public View getView(final int positon, View view, final ViewGroup parent) {
        final ViewHolder mViewHolder;

        // A row is inflated once and its holder is stored in the tag; a recycled row reuses that
        // holder and all its views are overwritten below.
        if (view == null) {
            mViewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_group_type, null);
            mViewHolder.headImage = (ImageView) view.findViewById(R.id.iv_headimage);
            mViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.content = (TextView) view.findViewById(R.id.tv_label);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        GroupType groupType = groupTypeList.get(positon);
        if (groupType != null) {
            // 设置头像
            if (!StringUtils.isEmpty(groupType.getType_image_path())) {
                // The type image path is relative and is joined to the API host; an empty path
                // shows the default icon, so a recycled row does not keep the previous image.
                ImageUtils.displaySyncImage(context,
                        "http://api.interest-club.example" + groupType.getType_image_path(), mViewHolder.headImage);
            }else{
                mViewHolder.headImage.setImageResource(R.drawable.icon1);
            }

            // Name and description are set directly, even when empty, which replaces any text left
            // on a recycled row.
            mViewHolder.name.setText(groupType.getGroup_type_name());
            mViewHolder.content.setText(groupType.getGroup_type_des());
        }

        return view;
    }

    static final class ViewHolder {
        ImageView headImage;
        TextView name;
        TextView content;
    }

}
