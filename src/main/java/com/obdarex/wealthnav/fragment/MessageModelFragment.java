/*
 * Shows message templates in two lists, system templates (TemplateType 1) and custom ones, and
 * lets the user open, create or delete them. getTemplate starts a GetTemplate request, and
 * onTaskFinished splits the result between the two lists and pushes each into its adapter. A
 * long-press on a custom row stores that row in dsObj and offers a dialog whose first item sends
 * SetTemplate; when that request finishes, the same object is removed from the custom adapter. An
 * UPDATE_MODEL_MESSAGE broadcast, registered in onActivityCreated and unregistered in onDestroy,
 * reloads both lists.
 */
package com.obdarex.wealthnav.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

import java.util.ArrayList;

public class MessageModelFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemLongClickListener {
	@InjectView(R.id.message_model_system_listview)
	ListView messageModelSystemListView;
	@InjectView(R.id.message_model_custom_listview)
	ListView messageModelCustomListView;

	/**
	 * Both lists use the same adapter class; only the data passed in decides which is the system
	 * list.
	 */
	private MessageCustomModelAdapter messageSystemModelAdapter;
	private MessageCustomModelAdapter messageCustomModelAdapter;

	/**
	 * Working buffers rebuilt from each GetTemplate result before they are copied into the
	 * adapters.
	 */
	private ArrayList<DSObject> systemModelMessageList;
	private ArrayList<DSObject> customModelMessageList;

	/**
	 * Kept so onTaskFinished can tell by reference which request finished; each call to
	 * getTemplate or setTemplate replaces the stored task.
	 */
	SHPostTaskM getTemplateReq;
	SHPostTaskM setTemplateReq;
	/**
	 * The row chosen by the last long-press; setTemplate reads its TemplateID, and the SetTemplate
	 * result removes this same object from the custom adapter.
	 */
	private DSObject dsObj;

	/**
	 * Any broadcast with this action makes the receiver call getTemplate again.
	 */
	public static final String UPDATE_MODEL_MESSAGE = "com.obdarex.fragment.update_model_message";

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.message_model_fragment, container,
				false);
	}

	public static class ViewHolder {
		@InjectView(R.id.message_custom_message_item_title)
		TextView title;
		@InjectView(R.id.message_custom_message_item_info)
		TextView info;
		@InjectView(R.id.message_custom_message_item_time)
		TextView time;
	}

	public class MessageCustomModelAdapter extends BaseAdapter {
		private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

		public MessageCustomModelAdapter() {

		}

		/**
		 * The array overload appends to the current rows, while the ArrayList overload below
		 * clears first and so replaces them.
		 */
		public void appendList(DSObject[] dsOrderPros) {
			for (DSObject ds : dsOrderPros) {
				dsList.add(ds);
			}
			notifyDataSetChanged();
		}

		public void appendList(ArrayList<DSObject> list) {
			dsList.clear();
			for (DSObject obj : list) {
				dsList.add(obj);
			}
			notifyDataSetChanged();
		}

		public void clear() {
			dsList.clear();
		}

		public void remove(DSObject obj) {
			dsList.remove(obj);
			notifyDataSetChanged();
		}

		public void remove(int position) {
			dsList.remove(position);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it changes when rows are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DSObject obj = dsList.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.message_custom_model_item, parent, false);
				InjectUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only rows whose TemplateType is not 1, that is custom rows, show their CreateTime.
			if (obj.getInt("TemplateType") != 1) {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(obj.getString("CreateTime"));
			}

			holder.title.setText(obj.getString("Title"));
			holder.info.setText(obj.getString("Content"));

			return convertView;
		}

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			getTemplate();
		}
	};

	@Override
	public void setupView() {
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
		// the error is ignored and super.onDestroy still runs.
		try {
			getActivity().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter rzIntentFilter = new IntentFilter(UPDATE_MODEL_MESSAGE);
		getActivity().registerReceiver(receiver, rzIntentFilter);
		systemModelMessageList = new ArrayList<DSObject>();
		customModelMessageList = new ArrayList<DSObject>();
		setViewClickListener();
		getTemplate();

		// Both adapters must exist before the GetTemplate result is handled, because
		// onTaskFinished calls appendList on each.
		messageSystemModelAdapter = new MessageCustomModelAdapter();
		messageModelSystemListView.setAdapter(messageSystemModelAdapter);
		messageCustomModelAdapter = new MessageCustomModelAdapter();
		messageModelCustomListView.setAdapter(messageCustomModelAdapter);

	}

	private void setViewClickListener() {
		// Only the custom list gets the long-press delete dialog; system rows can only be opened.
		messageModelCustomListView.setOnItemLongClickListener(this);
		messageModelSystemListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Object obj = parent.getItemAtPosition(position);
						// getItemAtPosition may return something other than a DSObject, so the row
						// is opened only after this check.
						if (DSUtils.isDSObject(obj)) {
							DSObject dsObj = (DSObject) obj;
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("caifu://editmodelmessage"));
							intent.putExtra("modelMessage", dsObj);
							// The edit screen gets the template and a flag telling it the template
							// is a system one; the custom list below passes false.
							intent.putExtra("isSystemModel", true);
							startActivity(intent);
						}
					}
				});
		messageModelCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object obj = parent.getItemAtPosition(position);
				if (DSUtils.isDSObject(obj)) {
					DSObject dsObj = (DSObject) obj;
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("caifu://editmodelmessage"));
					intent.putExtra("isSystemModel", false);
					intent.putExtra("modelMessage", dsObj);
					startActivity(intent);
				}
			}
		});
	}

	private void getTemplate() {
		getTemplateReq = getTask("GetTemplate", this);
		getTemplateReq.start();
		// The dialog is dismissed in both onTaskFinished and onTaskFailed.
		showProgressDialog();
	}

	private void setTemplate() {
		setTemplateReq = getTask("SetTemplate", this);
		// Sends the selected TemplateID with empty Title and Content.
		setTemplateReq.getTaskArgs().put("TemplateID",
				dsObj.getInt("TemplateID"));
		setTemplateReq.getTaskArgs().put("Title", "");
		setTemplateReq.getTaskArgs().put("Content", "");
		setTemplateReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		// Tasks are matched by reference against the stored fields; a SetTemplate result removes
		// dsObj from the custom list.
		if (task == getTemplateReq) {
			DSObject dsoFacory = DSObjectFactory.create("GetTemplate",
					task.getResult());
			DSObject[] dsObjs = dsoFacory.getArray("Template",
					"ModelMessageItem");
			customModelMessageList.clear();
			systemModelMessageList.clear();
			// Example: five items with TemplateType 1, 2, 1, 0, 3 give two system rows and three
			// custom rows, so the list height below is left unchanged.
			for (int i = 0; i < dsObjs.length; i++) {
				if (dsObjs[i].getInt("TemplateType") == 1) {
					systemModelMessageList.add(dsObjs[i]);
				} else {
					customModelMessageList.add(dsObjs[i]);
				}
			}
			if(customModelMessageList.size()>3){
				// limit the system template list height when there are many custom templates
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)messageModelSystemListView.getLayoutParams();
				// The height is in pixels and is set only when there are more than three custom
				// rows; it is never restored on a later load.
				linearParams.height = 180;

				messageModelSystemListView.setLayoutParams(linearParams);
			}
			messageCustomModelAdapter.appendList(customModelMessageList);
			messageSystemModelAdapter.appendList(systemModelMessageList);
		} else if (task == setTemplateReq) {
			// 删除模版
			messageCustomModelAdapter.remove(dsObj);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Any failed request, load or delete, shows the same warning dialog.
		dismissProgressDialog();
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("网络异常!").setConfirmText("确定")
				.setConfirmClickListener(null).show();
	}

	@Override
	@OnClick(R.id.message_model_creat_btn)
	public void onClick(View v) {
		// Opens the edit screen with no modelMessage extra and isSystemModel false.
		if (v.getId() == R.id.message_model_creat_btn) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://editmodelmessage"));
			intent.putExtra("isSystemModel", false);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		setDialogAction(parent, position);
		// Returning true consumes the long-press, so the regular item click does not also open the
		// row.
		return true;
	}

	private void setDialogAction(AdapterView<?> parent, int position) {

		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			// Stored in the field because the dialog callback and the later task result both need
			// this row.
			dsObj = (DSObject) obj;

			String[] items = { "删除模版", "取消" };
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("对模版进行操作");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					// Item 0 is the first dialog entry; it starts the SetTemplate request for
					// dsObj.
					case 0:
						// 删除模版
						setTemplate();
						break;
					// Item 1 only closes the dialog.
					case 1:
						// 取消
						break;
					}
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

}
