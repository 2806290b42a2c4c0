/*
 * Shows the message-sending history in a pull-to-refresh list; each row shows the content,
 * creation time and customer count. Both the adapter's loadNextData and a MESSAGE_CHANGED
 * broadcast trigger a "GetSMSHistory" request. On success the adapter is cleared and refilled from
 * the response, and on failure the error message is appended. The receiver is registered in
 * onActivityCreated and unregistered in onDestroy. Tapping a row opens a detail screen, passing
 * that row's record.
 */
package com.obdarex.wealthnav.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

public class MessageHistoryFragment extends BasePtrListFragment implements View.OnClickListener {

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.message_history_list_fragment, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws if the receiver was never registered, for example when
		// onActivityCreated did not run, so the exception is swallowed.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPullToRefresh() {
		// The adapter exists only after onActivityCreated, so an earlier pull does nothing.
		if (messageHistoryAdapter != null) {
			messageHistoryAdapter.pullToRefresh();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		IntentFilter filter = new IntentFilter(MESSAGE_CHANGED);
		// Registered on the activity, so every MESSAGE_CHANGED broadcast while the fragment lives
		// reloads the full history.
		getActivity().registerReceiver(receiver, filter);

		messageHistoryAdapter = createMessageHistoryAdapter();
		ptrlistView.setAdapter(messageHistoryAdapter);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://messagehistorydetail"));
			// The whole record is passed as an extra rather than just an id.
			intent.putExtra("messagehistory", dsObj);
			startActivity(intent);
		}
	}

	protected MessageHistoryAdapter createMessageHistoryAdapter() {
		return new MessageHistoryAdapter();
	}

	private MessageHistoryAdapter messageHistoryAdapter;

	/**
	 * Its fields are filled by InjectUtils.inject from the annotated view ids.
	 */
	public static class MessageHistoryHolder {
		@InjectView(R.id.message_history_item_messageinfo)
		public TextView messageInfo;
		@InjectView(R.id.message_history_item_messagetime)
		public TextView messageSendTime;
		@InjectView(R.id.message_history_item_messagenumber)
		public TextView messageSendNumber;
	}

	public class MessageHistoryAdapter extends BasicDSAdapter {

		@Override
		public View getDSItemView(final int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			MessageHistoryHolder holder;
			if (convertView == null) {
				holder = new MessageHistoryHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_history_list_item, parent, false);
				convertView.setTag(holder);
				// Injection runs on the freshly inflated row, so the ids resolve inside that row's
				// view tree.
				InjectUtils.inject(holder, convertView);
			} else {
				holder = (MessageHistoryHolder) convertView.getTag();
			}
			holder.messageInfo.setText(dsObj.getString("Content"));
			holder.messageSendTime.setText(dsObj.getString("CreateTime"));
			holder.messageSendNumber.setText(dsObj.getString("CustomerCount"));
			return convertView;
		}

		@Override
		public void loadNextData(int index) {
			getSMSHistory();
		}

	}

	SHPostTaskM getSMSHistoryReq;

	private void getSMSHistory() {
		getSMSHistoryReq = getTask("GetSMSHistory", this);
		getSMSHistoryReq.getTaskArgs().put("FromDate", "");
		getSMSHistoryReq.getTaskArgs().put("ToDate", "");
		getSMSHistoryReq.start();
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getSMSHistory();
		}
	};

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (getSMSHistoryReq == task) {
			DSObject obj = DSObjectFactory.create("GetSMSHistory", task.getResult());
			DSObject[] dsObjs = obj.getArray("MessageList", "MessageHistoryItem");
			// Clearing first makes each response replace the list, so a reload from the receiver
			// or a pull does not duplicate rows.
			messageHistoryAdapter.clear();
			messageHistoryAdapter.appendList(dsObjs);
			ptrlistView.onRefreshComplete();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (getSMSHistoryReq == task) {
			// On failure the existing rows are kept, and the message is appended without clearing.
			messageHistoryAdapter.appendList(null, task.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		}

	}

	/**
	 * The broadcast action the receiver listens for; sending it anywhere in the app reloads this
	 * list.
	 */
	public static final String MESSAGE_CHANGED = "com.obdarex.activity.meaasge_changed";

}
