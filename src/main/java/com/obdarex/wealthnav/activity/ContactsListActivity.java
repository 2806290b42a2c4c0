/*
 * Lets the user pick customers with phone numbers to receive a group text. handleIntent reads the
 * text. setupView wires the list, the letter side bar and the search box, then requests
 * GetCustomerList. The reply becomes SortModel rows sorted by letter, which mAllList keeps as the
 * full set for search to filter. The send action joins the checked numbers and opens the SMS app
 * with the text.
 */
package com.obdarex.wealthnav.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.contact.CharacterParser;
import com.teldetia.contact.ContactsSortAdapter;
import com.teldetia.contact.ContactsUtil;
import com.teldetia.contact.PinyinComparator;
import com.teldetia.contact.SideBar;
import com.teldetia.contact.SortModel;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The recipients of a group text (caifu://contactslist, extra "messageInfo"): the customers by
 * letter, each with a number can be checked; "发送" hands the text and the checked numbers to the
 * phone's SMS app.
 */
public class ContactsListActivity extends BaseActivity {
	/**
	 * These fields are filled by InjectUtils in BaseActivity.onCreate, before setupView uses them.
	 */
	@InjectView(R.id.lv_contacts)
	ListView mListView;
	@InjectView(R.id.sidrbar)
	SideBar sideBar;
	@InjectView(R.id.dialog)
	TextView dialog;
	@InjectView(R.id.et_search)
	EditText etSearch;

	private String messageInfo;
	/**
	 * Holds the full sorted list; search results are filtered from it and never replace it.
	 */
	private final List<SortModel> mAllList = new ArrayList<SortModel>();
	private CustomerAdapter adapter;
	/**
	 * Kept so onTaskFinished can tell this reply apart by identity.
	 */
	SHPostTaskM getCustomerListReq;

	@Override
	public void handleIntent() {
		// Defaults to an empty text when the extra is absent.
		messageInfo = getStringParam("messageInfo", "");
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.contacts_activity);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		setTitle("选择联系人");
		actionBar.addAction(getString(R.string.send), "send", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<SortModel> selected = adapter.getSelectedList();
				// With nothing checked, a warning appears and the SMS app is not opened.
				if (selected.isEmpty()) {
					new SweetAlertDialog(ContactsListActivity.this, SweetAlertDialog.WARNING_TYPE)
							.setTitleText(getString(R.string.no_check_customer)).setConfirmText(getString(R.string.ok))
							.setConfirmClickListener(null).show();
					return;
				}
				List<String> numbers = new ArrayList<String>();
				for (SortModel model : selected) {
					numbers.add(model.simpleNumber);
				}
				// Numbers are joined with ";", so two checked rows give "a;b".
				IntentUtils.startSMSActivity(ContactsListActivity.this, TextUtils.join(";", numbers), messageInfo);
			}
		});
	}

	@Override
	public void setupView() {
		adapter = new CustomerAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the row's selection, then redraws so its checkbox matches.
				adapter.toggleChecked(position);
				adapter.notifyDataSetChanged();
			}
		});
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Looks up the first row under the touched letter; -1 means there is none, and the
				// list stays where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mListView.setSelection(position);
				}
			}
		});
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				String content = e.toString();
				// Clearing the box restores the full list; any text shows ContactsUtil.search's
				// matches instead.
				adapter.updateListView(content.length() > 0 ? ContactsUtil.search(mAllList, content) : mAllList);
			}
		});
		// The request starts last in setupView, once the adapter exists to receive its rows.
		getCustomerListReq = getTask("GetCustomerList", this);
		getCustomerListReq.start();
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (task == getCustomerListReq) {
			CharacterParser parser = CharacterParser.getInstance();
			// Cleared first so a repeated reply does not duplicate rows.
			mAllList.clear();
			for (DSObject obj : DSObjectFactory.create("CustomerList", task.getResult()).getArray("Customers", "CustomerItem")) {
				String name = obj.getString("CNUserName", "");
				SortModel model = new SortModel(name, obj.getString("Phone", ""), "");
				// A customer with no name is filed under "#".
				model.sortLetters = TextUtils.isEmpty(name) ? "#" : ContactsUtil.getSortLetter(parser, name);
				// Entries whose simpleNumber is empty are dropped, so every listed row has a
				// number to send to.
				if (!TextUtils.isEmpty(model.simpleNumber)) {
					mAllList.add(model);
				}
			}
			// Sorting keeps each letter's rows together, which the letter headers in getView
			// depend on.
			Collections.sort(mAllList, new PinyinComparator());
			adapter.updateListView(mAllList);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		// Overrides the base handling and shows the message as a short toast.
		showShortToast(task.getRespInfo().getMessage());
	}

	class CustomerAdapter extends ContactsSortAdapter {
		CustomerAdapter() {
			super(null);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ContactsActivity.ViewHolder holder;
			if (view == null) {
				holder = new ContactsActivity.ViewHolder();
				view = LayoutInflater.from(ContactsListActivity.this).inflate(R.layout.contacts_list_item, parent, false);
				InjectUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				holder = (ContactsActivity.ViewHolder) view.getTag();
			}
			SortModel model = mList.get(position);
			// A letter header shows only on the first row of its section; for rows A, A, B,
			// positions 0 and 2 show a letter.
			boolean first = position == getPositionForSection(getSectionForPosition(position));
			holder.tvLetter.setVisibility(first ? View.VISIBLE : View.GONE);
			holder.tvLetter.setText(model.sortLetters);
			holder.tvTitle.setText(model.name);
			holder.tvNumber.setText(model.number);
			// Set on every bind, because a recycled row may still carry another row's check state.
			holder.cbChecked.setChecked(isSelected(model));
			return view;
		}
	}
}
