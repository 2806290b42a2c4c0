/*
 * Shows and sends the text messages of one IM conversation. handleIntent reads the account,
 * setupView uses it to open that account's conversation and fill the list, and send builds a text
 * message addressed to the same account. The SDK reports the send through a callback, so both
 * outcomes are posted to the UI thread before the input is cleared and the list reloaded, or a
 * failure toast shown. MessageAdapter rereads the conversation's whole message list on each
 * refresh.
 */
package com.obdarex.wealthnav.im.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.activity.BaseActivity;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * caifu://chat: the IM conversation with one account (extra accountID; the title is cnUserName).
 * A text typed and sent goes through the IM SDK and shows in the list with the earlier messages.
 */
public class ChatActivity extends BaseActivity {
	@InjectView(R.id.chat_list)
	ListView listView;
	@InjectView(R.id.chat_text)
	EditText chatText;

	private String accountID;
	private EMConversation conversation;
	private final MessageAdapter adapter = new MessageAdapter();

	@Override
	public void handleIntent() {
		accountID = getStringParam("accountID", "");
		// accountID is passed as the fallback for the title when no cnUserName comes with the
		// intent.
		setTitle(getStringParam("cnUserName", accountID));
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.chat_activity);
	}

	@Override
	public void setupView() {
		// Uses the accountID read in handleIntent; the conversation is kept for every later
		// refresh.
		conversation = EMChatManager.getInstance().getConversationByType(accountID, EMConversation.EMConversationType.Chat);
		listView.setAdapter(adapter);
		adapter.refresh();
	}

	@OnClick(R.id.chat_send)
	public void send(View v) {
		// Trimmed first, so a message of only spaces counts as empty and is refused.
		String text = chatText.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			showShortToast("消息不能为空");
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(accountID);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callback may arrive off the UI thread, so the view changes are posted to it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The input is cleared only on success, so a text that failed to send
						// stays in the box for another try.
						chatText.setText("");
						adapter.refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast(getString(R.string.send_failed));
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	class MessageAdapter extends BaseAdapter {
		private List<EMMessage> messages = new ArrayList<EMMessage>();

		void refresh() {
			// Replaces the list with the conversation's current messages rather than appending to
			// it.
			messages = conversation.getAllMessages();
			notifyDataSetChanged();
			// Scrolls to the newest row; with no messages the index passed is -1.
			listView.setSelection(messages.size() - 1);
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 0: a message received, 1: a message sent. */
		@Override
		public int getItemViewType(int position) {
			// A message whose sender is the other account is type 0 and uses the received row; any
			// other sender, this user included, is type 1.
			return accountID.equals(messages.get(position).getFrom()) ? 0 : 1;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A row is inflated only when there is none to reuse; ListView hands back only rows of
			// the same view type, so a recycled row already has the right layout.
			if (view == null) {
				view = LayoutInflater.from(ChatActivity.this).inflate(
						getItemViewType(position) == 0 ? R.layout.chat_row_received : R.layout.chat_row_sent, parent, false);
			}
			TextMessageBody body = messages.get(position).getBody();
			((TextView) view.findViewById(R.id.chat_row_text)).setText(body == null ? "" : body.getMessage());
			return view;
		}
	}
}
