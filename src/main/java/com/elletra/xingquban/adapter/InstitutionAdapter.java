/*
 * Shows institutions in a paged list with image, name, content, category, attribute, distance and
 * recommendation count. The context must be a FindInstitutionActivity, because its user latitude
 * and longitude fields are read on every bind to work out the distance. When both of those fields
 * are non-zero, the distance is computed locally from the institution's coordinates. Otherwise the
 * server-supplied distance, in metres, is rounded to kilometres. addLast appends a further page to
 * the shared list.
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.elletra.xingquban.FindInstitutionActivity;
import com.elletra.xingquban.entity.Institution;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xinquban.R;

import java.math.BigDecimal;
import java.util.List;

public class InstitutionAdapter extends BaseAdapter {
    private Context context;
    private List<Institution> institutionList;
    private Activity activity;
    private FindInstitutionActivity mFindInstitutionActivity;
    public InstitutionAdapter(Context context, List<Institution> institutionList) {
        this.context = context;
        this.activity = (Activity) context;
        // The second cast gives direct access to the activity's current user coordinates; any
        // other context type fails here with a ClassCastException.
        this.mFindInstitutionActivity=(FindInstitutionActivity) context;
        this.institutionList = institutionList;
    }

    @Override
    public int getCount() {
        return institutionList.size();
    }

    @Override
    public Object getItem(int index) {

        return institutionList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return institutionList.get(index).getId();
    }

    /**
     * This only appends to the backing list, so the caller has to call notifyDataSetChanged
     * afterwards for the rows to redraw.
     */
    public void addLast(List<Institution> list) {
        institutionList.addAll(list);
    }

    @Override
    public View getView(final int positon, View view, final ViewGroup parent) {
        final ViewHolder viewHolder;

        if (view == null) {
            viewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_institution, null);
            viewHolder.headImage = (ImageView) view.findViewById(R.id.iv_headimage);
            viewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.content = (TextView) view.findViewById(R.id.tv_institution_content);
            viewHolder.instType = (TextView) view.findViewById(R.id.tv_insttype);
            viewHolder.scale = (TextView) view.findViewById(R.id.tv_scale);
            viewHolder.distance = (TextView) view.findViewById(R.id.tv_distance);
            viewHolder.recommend = (TextView) view.findViewById(R.id.tv_recommend);
            viewHolder.appointment = (TextView) view.findViewById(R.id.tv_appointment);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Institution mInstitution = institutionList.get(positon);

        if (mInstitution != null) {
            //设置头像
            if (!StringUtils.isEmpty(mInstitution.getOrg_image())) {
                ImageUtils.displaySyncImage(context, "http://api.interest-club.example" + mInstitution.getOrg_image(), viewHolder.headImage);
            } else {
                // 没有图片：清掉复用行上的图片，并取消它还在加载的图片
                ImageUtils.displaySyncImage(context, null, viewHolder.headImage);
            }

            if (!StringUtils.isEmpty(mInstitution.getOrg_name())) {
                viewHolder.name.setText(mInstitution.getOrg_name());
            } else {
                viewHolder.name.setText("");
            }

            if (!StringUtils.isEmpty(mInstitution.getContent())) {
                viewHolder.content.setText(mInstitution.getContent());
            } else {
                viewHolder.content.setText("");
            }

            if (!StringUtils.isEmpty(mInstitution.getOrg_class_name())) {
                viewHolder.instType.setText(mInstitution.getOrg_class_name());
            } else {
                viewHolder.instType.setText("");
            }

            if(!StringUtils.isEmpty(mInstitution.getOrg_attribute())){
                viewHolder.scale.setText(mInstitution.getOrg_attribute());
            } else {
                viewHolder.scale.setText("");
            }
            
            // The distance label is filled only when the server distance is non-empty, even if a
            // local distance could be computed.
            if(!StringUtils.isEmpty(mInstitution.getDistance())){
                double miter=0.0; 
                String distanceStr="";
                // A coordinate of exactly 0 counts as an unknown user position, so the server
                // value is used instead.
                if(mFindInstitutionActivity.userLatitude!=0&&mFindInstitutionActivity.userLongitude!=0){
                    // 机构的经纬度
                    double org_latitude=new Double(mInstitution.getOrg_latitude());
                    double org_longitude=new Double(mInstitution.getOrg_longitude());
                    LatLng org_latlng=new LatLng(org_latitude,org_longitude);
                    LatLng user_latlng=new LatLng(mFindInstitutionActivity.userLatitude,mFindInstitutionActivity.userLongitude);
                    // DistanceUtil gives the straight-line distance between the two points, in
                    // metres.
                    miter=DistanceUtil.getDistance(org_latlng, user_latlng);
                    // At 1000 m and above the kilometres are truncated, so 2999.9 m shows "2km".
                    if(miter>=1000){
                        int kmInt = new Double(miter / 1000).intValue(); 
                        distanceStr=kmInt+"km";
                    }else{
                        // Below 1000 m the value is rounded half-up to one decimal, so 345.67
                        // becomes "345.7m".
                        BigDecimal bigDecimal=new BigDecimal(miter);
                        double m=bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue(); 
                        distanceStr=m+"m";
                    }
                }else{
                    // Math.rint rounds half to even: "1600" gives 2km, "2500" gives 2km and "3500"
                    // gives 4km.
                    int km = (int) Math.rint(new Double(mInstitution.getDistance()) / 1000);  
                    distanceStr=km+"km";
                }
                viewHolder.distance.setText(distanceStr);
            } else {
                viewHolder.distance.setText("");
            }
            // The count is joined to the label as it is, so a null count shows "null人推荐".
            viewHolder.recommend.setText(mInstitution.getOrg_recomment_num() + "人推荐");
        }

        return view;
    }

    /**
     * Caches the row's views, so that findViewById only runs when a row is first inflated.
     */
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
