/*
 * Renders group join-request notices as list rows and lets the user approve or ignore each pending
 * request through the server. Each row shows the sender's avatar, nickname, message and remark,
 * then either a status label or action buttons, chosen from the message's group confirmation
 * value. Approve and ignore each post to the same confirmation endpoint with a different
 * confirmation code. On a 200 reply the entry is removed from the shared list and the adapter
 * redraws; a 301 reply hands the request queue to TokenTools.autoLogin.
 */
package com.elletra.xingquban.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.db.InviteMessgeDao;
import com.elletra.xingquban.entity.GroupAuthenticationMsg;
import com.elletra.xingquban.entity.InviteMessage;
import com.elletra.xingquban.util.ImageUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.TokenTools;
import com.elletra.xinquban.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群通知信息适配器
 */
public class GroupAuthenticationMsgAdapter extends BaseAdapter {
    private Context context;
    private List<GroupAuthenticationMsg> groupAuthenticationMsgList;
    private InviteMessgeDao messgeDao;
    private Activity activity;

    /**
     * The context must be an Activity, because it is cast to one here; the list passed in is kept
     * by reference, so the removals made after a successful approve or ignore change the caller's
     * list too.
     */
    public GroupAuthenticationMsgAdapter(Context context, List<GroupAuthenticationMsg> groupAuthenticationMsgList) {
        this.context = context;
        this.activity = (Activity) context;
        this.groupAuthenticationMsgList = groupAuthenticationMsgList;
        messgeDao = new InviteMessgeDao(context);
    }

    @Override
    public int getCount() {
        return groupAuthenticationMsgList.size();
    }

    @Override
    public Object getItem(int index) {

        return groupAuthenticationMsgList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The row id is the entity's own id rather than the position.
        return groupAuthenticationMsgList.get(index).getId();
    }

    @Override
    public View getView(final int positon, View view, final ViewGroup parent) {
        final ViewHolder mViewHolder;

        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the view's tag is reused, so every field below must be set again on each call to
        // clear what the previous row left behind.
        if (view == null) {
            mViewHolder = new ViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_group_authentication_msg, null);
            mViewHolder.headImage = (ImageView) view.findViewById(R.id.iv_headimage);
            mViewHolder.name = (TextView) view.findViewById(R.id.tv_name);
            mViewHolder.content = (TextView) view.findViewById(R.id.tv_content);
            mViewHolder.remark = (TextView) view.findViewById(R.id.tv_remark);
            mViewHolder.status = (ImageView) view.findViewById(R.id.iv_status);
            mViewHolder.ignore = (ImageView) view.findViewById(R.id.iv_ignore);
            mViewHolder.right=(ImageView) view.findViewById(R.id.iv_right);

            // 已经同意、拒绝、忽略的状态
            mViewHolder.rlImage = (RelativeLayout) view.findViewById(R.id.rl_image);
            mViewHolder.rlTxt = (RelativeLayout) view.findViewById(R.id.rl_txt);
            mViewHolder.statusTxt = (TextView) view.findViewById(R.id.tv_status);

            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // The final copy lets the click listeners below reach the holder of this particular row.
        final ViewHolder viewHolder = mViewHolder;

        String agreedStr = context.getResources().getString(R.string.Has_agreed_to_your_friend_request);
        String agreeStr = context.getResources().getString(R.string.agree);
        String requestAddStr = context.getResources().getString(R.string.Request_to_add_you_as_a_friend);
        String requestGroupStr = context.getResources().getString(R.string.Apply_to_the_group_of);
        String jiaStr = context.getResources().getString(R.string.Has_agreed_to);
        String jujueStr = context.getResources().getString(R.string.Has_refused_to);

        final GroupAuthenticationMsg msg = groupAuthenticationMsgList.get(positon);

        if (msg != null) {
            // 设置头像
            if (!StringUtils.isEmpty(msg.getForm_user_image())) {
                // The stored image path is relative, so the API host is put in front of it; with
                // no path, the default avatar drawable is shown instead.
                ImageUtils.displaySyncImage(context, "http://api.interest-club.example" + msg.getForm_user_image(), viewHolder.headImage);
            } else {
                viewHolder.headImage.setImageResource(R.drawable.xiaozhushou);
            }

            if (!StringUtils.isEmpty(msg.getForm_user_nickname())) {
                viewHolder.name.setText(msg.getForm_user_nickname());
            } else {
                viewHolder.name.setText("暂无昵名");
            }

            // Empty content and remark are set to "" rather than skipped, so a recycled row does
            // not keep the previous item's text.
            if (!StringUtils.isEmpty(msg.getGroup_message_content())) {
                viewHolder.content.setText(msg.getGroup_message_content());
            } else {
                viewHolder.content.setText("");
            }

            if (!StringUtils.isEmpty(msg.getRemark())) {
                viewHolder.remark.setText(msg.getRemark());
            } else {
                viewHolder.remark.setText("");
            }
            // 设置按钮的状态 取决于groupConfirmation：1同意 2忽略 3拒绝，其余显示操作按钮
            if (msg.getGroup_confirmation().equals("1")) {
                viewHolder.rlImage.setVisibility(View.GONE);
                viewHolder.rlTxt.setVisibility(View.VISIBLE);
                viewHolder.statusTxt.setText(agreedStr);
            }else if(msg.getGroup_confirmation().equals("3")){
                viewHolder.rlImage.setVisibility(View.GONE);
                viewHolder.rlTxt.setVisibility(View.VISIBLE);
                viewHolder.statusTxt.setText(jujueStr);
            }  else if (msg.getGroup_confirmation().equals("2")) {
                viewHolder.rlImage.setVisibility(View.GONE);
                viewHolder.rlTxt.setVisibility(View.VISIBLE);
                viewHolder.statusTxt.setText("已忽略");
            }else {
                // A pending row starts collapsed: the ignore button is invisible and the approve
                // and arrow images are in their default state, so any toggle state left on a
                // recycled row is reset.
                viewHolder.rlImage.setVisibility(View.VISIBLE);
                viewHolder.rlTxt.setVisibility(View.GONE);
                viewHolder.status.setImageResource(R.drawable.jiaquntongyi);
                viewHolder.right.setImageResource(R.drawable.jiantoushang);
                viewHolder.ignore.setVisibility(View.INVISIBLE);
                // The default remark text is only used when the message has no remark. For invited
                // messages the test is for null; for the others it is for empty.
                if (msg.getStatus() == InviteMessage.InviteMesageStatus.BEINVITEED) {
                    if (msg.getRemark() == null) {
                        viewHolder.remark.setText(requestAddStr);
                    }
                } else {
                    if (TextUtils.isEmpty(msg.getRemark())) {
                        if("1".equals(msg.getMessage_type())){
                            viewHolder.remark.setText(requestGroupStr + msg.getGroup_name());
                        }else if("2".equals(msg.getMessage_type())){
                            // For message type "2" the text is built in pieces. With an empty
                            // group name it becomes "申请加入群的活动". With group name X and activity
                            // name Y it becomes "申请加入X的群的活动[Y]".
                            String act="申请加入";
                            act+=StringUtils.isEmpty(msg.getGroup_name())?"群":msg.getGroup_name()+"的";
                            act+=StringUtils.isEmpty(msg.getGroup_name())?"的活动":"群的活动["+msg.getGroup_act_name()+"]";
                            viewHolder.remark.setText(act);
                        }
                    }
                }
                // The approve listener is only attached in the pending branch, where the approve
                // button is visible.
                viewHolder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 同意加入群
                        acceptInvitation(positon,viewHolder.rlImage, viewHolder.rlTxt, viewHolder.statusTxt,msg);
                    }

                });
            }
            viewHolder.right.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // The arrow toggles the ignore button. When it is shown, the approve image
                    // changes to the alternate drawable and the arrow flips; a second tap restores
                    // the collapsed state.
                    if(View.INVISIBLE==viewHolder.ignore.getVisibility()){
                        viewHolder.ignore.setVisibility(View.VISIBLE);
                        viewHolder.status.setImageResource(R.drawable.touyin);
                        viewHolder.right.setImageResource(R.drawable.jiantouxiangshang);
                    }else{
                        viewHolder.ignore.setVisibility(View.INVISIBLE);
                        viewHolder.status.setImageResource(R.drawable.jiaquntongyi);
                        viewHolder.right.setImageResource(R.drawable.jiantoushang);
                    }
                    
                }
            });
            // 忽略该人入群
            viewHolder.ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new Volley queue is created for each tap and started after the request is
                    // added.
                    final RequestQueue mQueue = Volley.newRequestQueue(context);
                    mQueue.add(new StringRequest(Request.Method.POST, "https://api.interest-club.example/api.php/GroupsMessage/confirmation.html", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jb = new JSONObject(response);
                                int status = jb.getInt("status");
                                // Status 200 means the server accepted the ignore. The row is
                                // first switched to the "已忽略" label, then removed from the list by
                                // the position captured when the row was bound.
                                if (status == 200) {
                                    viewHolder.rlImage.setVisibility(View.GONE);
                                    viewHolder.rlTxt.setVisibility(View.VISIBLE);
                                    viewHolder.statusTxt.setText("已忽略");
                                    Toast.makeText(context, "恭喜您忽略成功", Toast.LENGTH_SHORT).show();
                                    groupAuthenticationMsgList.remove(positon);
                                    GroupAuthenticationMsgAdapter.this.notifyDataSetChanged();
                                } else if (status == 301) {
                                    // 自动登录
                                    TokenTools.autoLogin(mQueue);
                                } else {
                                    Toast.makeText(context, jb.getString("info").toString(), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or that has no status field, is
                                // only printed, and the row stays unchanged.
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Any Volley error, whether network or HTTP, gives the same
                            // connection-failure toast.
                            Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // The form fields are read from the message and the current user when
                            // Volley builds the request body. Confirmation code "2" marks an
                            // ignore.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("groupMessageId", msg.getGroup_message_id());
                            map.put("groupConfirmation", "2");
                            map.put("messageType", msg.getMessage_type());
                            map.put("uid", App.getInstance().getCurrentUser().getUser_id() + "");
                            map.put("token", App.getInstance().getCurrentUser().getToken());
                            return map;
                        }
                    });
                    mQueue.start();

                }
            });
        }

        return view;
    }

    /**
     * Holds the child views of one inflated row, so that findViewById runs only once for each row
     * view.
     */
    static final class ViewHolder {
        ImageView headImage;
        TextView name;
        TextView content;
        TextView remark;
        ImageView status;
        ImageView ignore;
        RelativeLayout rlImage;
        RelativeLayout rlTxt;
        TextView statusTxt;
        ImageView right;
    }

    /**
     * Posts confirmation code "1" for the given message. Only gmsg and positon are used: on
     * success the list entry is removed and the adapter is notified, with no direct change to the
     * passed views.
     */
    private void acceptInvitation(final int positon,final RelativeLayout rlImage, final RelativeLayout rlTxt, final TextView statusTxt,final GroupAuthenticationMsg gmsg) {

        final RequestQueue mQueue = Volley.newRequestQueue(context);
        mQueue.add(new StringRequest(Request.Method.POST, "https://api.interest-club.example/api.php/GroupsMessage/confirmation.html", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    int status = jb.getInt("status");
                    if (status == 200) {
                        Toast.makeText(context, "恭喜您同意成功", Toast.LENGTH_SHORT).show();
                        // The position was fixed when the row was bound. The entry at that index
                        // is removed before the list redraws.
                        groupAuthenticationMsgList.remove(positon);
                        GroupAuthenticationMsgAdapter.this.notifyDataSetChanged();
                    } else if (status == 301) {
                        // 自动登录
                        TokenTools.autoLogin(mQueue);
                    } else {
                        Toast.makeText(context, jb.getString("info").toString(), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("groupMessageId", gmsg.getGroup_message_id());
                map.put("groupConfirmation", "1");
                map.put("messageType", gmsg.getMessage_type());
                map.put("uid", App.getInstance().getCurrentUser().getUser_id() + "");
                map.put("token", App.getInstance().getCurrentUser().getToken());
                return map;
            }
        });
        mQueue.start();
    }
}
