/*
 * Lets the user pick phone contacts and send them to the server in an ImportFromAddressList
 * request. setupView starts LoadContactsThread; loadContacts stores the list it hands back and
 * posts to handler, which sorts it with PinyinComparator and pushes it into ContactsAdapter. The
 * search box, the letter side bar and row clicks all act on that adapter, which also tracks which
 * rows are selected. The OK action asks for confirmation, sends the selection as a JSON array, and
 * on success broadcasts IMContactsActivity_contacts_changed.
 */
package com.obdarex.wealthnav.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.contact.CharacterParser;
import com.teldetia.contact.ContactListener;
import com.teldetia.contact.ContactsSortAdapter;
import com.teldetia.contact.ContactsUtil;
import com.teldetia.contact.LoadContactsThread;
import com.teldetia.contact.PinyinComparator;
import com.teldetia.contact.SideBar;
import com.teldetia.contact.SideBar.OnTouchingLetterChangedListener;
import com.teldetia.contact.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 通讯录界面
 *
 */
@SuppressLint("HandlerLeak")
public class ContactsActivity extends BaseActivity implements ContactListener {
	/**
	 * Kept so onTaskFinished can tell its own import request apart from other tasks by identity.
	 */
	SHPostTaskM importFromAddressListReq;
	private CharacterParser characterParser;
	/**
	 * Full contact list; it starts empty and is replaced by loadContacts, while the adapter may be
	 * showing a filtered subset of it.
	 */
	private List<SortModel> mAllContactsList;
	@InjectView(R.id.dialog)
	private TextView dialog;
	@InjectView(R.id.sidrbar)
	private SideBar sideBar;
	@InjectView(R.id.ivClearText)
	ImageView ivClearText;
	@InjectView(R.id.lv_contacts)
	ListView mListView;
	@InjectView(R.id.et_search)
	EditText etSearch;
	private ContactsAdapter adapter;
	private PinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		characterParser = CharacterParser.getInstance();
		mAllContactsList = new ArrayList<SortModel>();
		pinyinComparator = new PinyinComparator();
		Collections.sort(mAllContactsList, pinyinComparator);
		// The adapter is bound to the empty list so the ListView has an adapter before contacts
		// arrive; handler later gives it the loaded list.
		adapter = new ContactsAdapter(mAllContactsList);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("手机通讯录");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("手机通讯录");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction(getString(R.string.ok), "OK", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected only an alert is shown and no request is made.
				if (adapter.getSelectedList().size() == 0) {
					new SweetAlertDialog(ContactsActivity.this, 3).setTitleText(getString(R.string.no_check_contact))
							.setConfirmText(getString(R.string.ok)).setConfirmClickListener(null).show();
				} else {
					// Final so the confirm listener can dismiss it after starting the import.
					final SweetAlertDialog dialog = new SweetAlertDialog(ContactsActivity.this, 3);
					dialog.setTitleText(getString(R.string.confirm_import))
							.setContentText("您将导入" + adapter.getSelectedList().size() + "个联系人")
							.setCancelText(getString(R.string.cancel)).setConfirmText(getString(R.string.ok))
							.showCancelButton(false).setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							importFromAddressList();
							dialog.dismiss();
						}
					}).show();
				}
			}
		});
	}

	/**
	 * Starts the import with the current selection and shows the progress dialog that
	 * onTaskFinished or onTaskFailed dismisses.
	 */
	private void importFromAddressList() {
		importFromAddressListReq = getTask("ImportFromAddressList", this);
		importFromAddressListReq.getTaskArgs().put("Contacts", buildPhoneData());
		importFromAddressListReq.start();
		showProgressDialog();
	}

	/**
	 * Each selected SortModel becomes one object with Mobile and Name, so three selected contacts
	 * give a three-element array; if a put throws, that object is still added with whatever it
	 * holds.
	 */
	private JSONArray buildPhoneData() {
		JSONArray jsonArray = new JSONArray();
		List<SortModel> list = adapter.getSelectedList();
		for (SortModel model : list) {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("Mobile", model.number);
				jsonObj.put("Name", model.name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonArray.put(jsonObj);
		}
		return jsonArray;
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == importFromAddressListReq) {
			dismissProgressDialog();
			showShortToast(getString(R.string.import_success));
			// Lets any receiver registered for this action refresh after the import.
			sendBroadcast(new Intent("IMContactsActivity_contacts_changed"));
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Runs for any failed task, without checking which one it was.
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	@Override
	public void setupView() {
		initListener();
		// Contacts load in LoadContactsThread using the shared CharacterParser; the result comes
		// back through loadContacts.
		new LoadContactsThread(this, characterParser, this).start();
	}

	@Override
	public void loadContacts(List<SortModel> mAllContactsList) {
		// The sort and the adapter update go through handler so they run on the thread the handler
		// was created on, the activity's main thread, where list views must be changed.
		this.mAllContactsList = mAllContactsList;
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.contacts_activity);
	}

	private void initListener() {
		ivClearText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setText("");
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable e) {
				// Empty text hides the clear icon and restores the full list; any other text
				// filters mAllContactsList through ContactsUtil.search. Selecting row 0 puts the
				// view back at the top of the changed list.
				String content = etSearch.getText().toString();
				if ("".equals(content)) {
					ivClearText.setVisibility(View.INVISIBLE);
				} else {
					ivClearText.setVisibility(View.VISIBLE);
				}
				if (content.length() > 0) {
					ArrayList<SortModel> fileterList = (ArrayList<SortModel>) ContactsUtil.search(mAllContactsList, content);
					adapter.updateListView(fileterList);
				} else {
					adapter.updateListView(mAllContactsList);
				}
				mListView.setSelection(0);
			}
		});
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no contact under that letter, so the list stays where it is.
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The tag is the ViewHolder stored in getView. Clicking its check box flips the
				// box on screen and toggleChecked flips the adapter's selection, so the two stay
				// in step.
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				viewHolder.cbChecked.performClick();
				adapter.toggleChecked(position);
			}
		});
	}

	/**
	 * Fields are filled from contacts_list_item by InjectUtils.inject in getView.
	 */
	public static class ViewHolder {
		@InjectView(R.id.catalog)
		public TextView tvLetter;
		@InjectView(R.id.title)
		public TextView tvTitle;
		@InjectView(R.id.number)
		public TextView tvNumber;
		@InjectView(R.id.cbChecked)
		public CheckBox cbChecked;
	}

	public class ContactsAdapter extends ContactsSortAdapter {
		public ContactsAdapter(List<SortModel> list) {
			super(list);
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder = null;
			final SortModel mContent = mList.get(position);
			// A row is inflated, injected and tagged only when no recycled view is passed in.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(ContactsActivity.this).inflate(R.layout.contacts_list_item, null);
				InjectUtils.inject(viewHolder, view);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			int section = getSectionForPosition(position);
			// The letter header shows only on the first row of its section: for rows A, A, B, row
			// 0 and row 2 show a header and row 1 does not.
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mContent.sortLetters);
			} else {
				viewHolder.tvLetter.setVisibility(View.GONE);
			}
			viewHolder.tvTitle.setText(mList.get(position).name);
			viewHolder.tvNumber.setText(mList.get(position).number);
			// Set on every bind because rows are recycled; a reused view would otherwise keep the
			// check state of the contact it showed before.
			viewHolder.cbChecked.setChecked(isSelected(mContent));
			return view;
		}
	}

	/**
	 * Built with the activity's thread; every message, whatever its what value, re-sorts the full
	 * list and resets the adapter to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Collections.sort(mAllContactsList, pinyinComparator);
			adapter.updateListView(mAllContactsList);
		}
	};

}
