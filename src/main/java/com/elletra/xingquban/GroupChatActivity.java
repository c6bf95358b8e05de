/*
 * Runs a one-to-one text chat with a group member through the chat SDK's EMChatManager. initData
 * reads the peer's account id and display name from the intent and binds the list to that
 * conversation's message list. toSend builds a text message to the same account and then refreshes
 * the list.
 */
package com.elletra.xingquban;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.elletra.xingquban.base.App;
import com.elletra.xingquban.base.BaseActivity;
import com.elletra.xingquban.util.CommonUtils;
import com.elletra.xingquban.util.StringUtils;
import com.elletra.xingquban.util.UserUtils;
import com.elletra.xinquban.R;

/**
 * 与群成员单聊
 */
public class GroupChatActivity extends BaseActivity {
	private ListView messageListView;
	private EditText sendEditText;
	private ArrayAdapter<EMMessage> mAdapter;
	private String toChatUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_group_chat);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		messageListView = (ListView) findViewById(R.id.lv_message);
		sendEditText = (EditText) findViewById(R.id.et_sendmessage);
	}

	@Override
	public void initData() {
		// chatType 1 为单聊，userId 即对方的环信账号
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("userName"));
		// The adapter is given the list returned by getAllMessages, and getView replaces the
		// default toString text with a readable digest of each message.
		mAdapter = new ArrayAdapter<EMMessage>(this, R.layout.item_chat_message, R.id.tv_chatcontent,
				EMChatManager.getInstance().getConversation(toChatUsername).getAllMessages()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				EMMessage message = getItem(position);
				((TextView) view.findViewById(R.id.tv_chatcontent)).setText(CommonUtils.getMessageDigest(message, getContext()));
				// Besides the sender id and the message, setUserAvatar receives whether the
				// message direction is SEND, meaning it was sent from this side.
				UserUtils.setUserAvatar(getContext(), message.getFrom(), (ImageView) view.findViewById(R.id.iv_userhead),
						message.direct == EMMessage.Direct.SEND, message);
				return view;
			}
		};
		messageListView.setAdapter(mAdapter);
	}

	public void toSend(View view) {
		String content = sendEditText.getEditableText().toString().trim();
		// Input that is empty after trimming, such as only spaces, sends nothing and leaves the
		// box unchanged.
		if (StringUtils.isEmpty(content)) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		// The receiver is the peer account read from the "userId" extra in initData.
		message.setReceipt(toChatUsername);
		// 对方显示头像用
		message.setAttribute("userImagePath", App.getInstance().getCurrentUser().getUser_image_path());
		EMChatManager.getInstance().sendMessage(message);
		// The list is redrawn and the input is cleared as soon as sendMessage returns.
		mAdapter.notifyDataSetChanged();
		sendEditText.setText("");
	}
}
