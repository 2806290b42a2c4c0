/*
 * Lets the user search organisations by keyword, with a list of recent search terms kept between
 * visits. The activity owns the keyword text box in the action bar, a history list and a result
 * list, and switches between four panels: no history, history, no result, and results. Pressing
 * Enter records the term in the in-memory history and stores the keyword; the request itself is
 * sent from OrgAdapter.loadNextData through getOrgList, and onTaskFinished fills the result list.
 * The history is read from preferences under "org_search" in onCreate and written back as a
 * comma-joined string in onDestroy.
 */
package com.obdarex.wealthnav.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.PreferencesUtils;

import java.util.ArrayList;

public class SearchOrgActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	@InjectView(R.id.ll_no_history)
	LinearLayout ll_no_history;
	@InjectView(R.id.ll_search_no_result)
	LinearLayout ll_search_no_result;
	@InjectView(R.id.rl_search_history)
	RelativeLayout rl_search_history;
	@InjectView(R.id.lv_org)
	ListView lv_org;
	@InjectView(R.id.lv_history)
	ListView lv_history;

	/**
	 * Not injected: onCreateActionBar creates it from the custom title layout, and the text
	 * watcher and Enter handler are attached there.
	 */
	private EditText keywordEditText;

	protected OrgAdapter mOrgAdapter;

	SHPostTaskM getOrgListReq;

	/**
	 * Sent as "Keyword" by getOrgList; set by setKeyword and by a history tap, but not by typing,
	 * because the text watcher only uses a local copy.
	 */
	String keyword = "";

	int orderDirect = 0;

	private boolean isSearch;

	/**
	 * Newest term first; the Enter handler keeps it at five entries or fewer, and the same list
	 * backs historyAdapter, so changes show after notifyDataSetChanged.
	 */
	private ArrayList<String> historyStringList;
	private ArrayAdapter<String> historyAdapter;
	private InputMethodManager manager;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_search_org);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		manager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A history tap only fills the box, puts the cursor at the end and raises the keyboard; no
		// search runs until the user presses Enter.
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = parent.getItemAtPosition(position);
				keywordEditText.setText(object.toString());
				keyword = object.toString();
				keywordEditText.setSelection(keyword.length());
				keywordEditText.setFocusable(true);
				keywordEditText.setFocusableInTouchMode(true);
				keywordEditText.requestFocus();

				manager.showSoftInput(keywordEditText,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		lv_org.setOnItemClickListener(this);

		initSearchHistoryAdapter();

		mOrgAdapter = new OrgAdapter();

		lv_history.setAdapter(historyAdapter);
		lv_org.setAdapter(mOrgAdapter);
	}

	@Override
	public void onDestroy() {
		// Saves the history as "a,b,c," with a trailing comma; an empty list saves "", which
		// initSearchHistoryAdapter reads back as no history.
		String result = "";
		if (historyStringList.size() < 6) {
			for (String history : historyStringList) {
				result += history + ",";
			}
		} else {
			// With seven entries this loop starts at index 2, so only the last five are saved.
			for (int i = historyStringList.size() - 5; i < historyStringList
					.size(); i++) {
				result += historyStringList.get(i) + ",";
			}
		}

		PreferencesUtils.putString(this, "org_search", result);
		super.onDestroy();
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundColor(getResources().getColor(
				R.color.main_light_gary_bg));
		keywordEditText = (EditText) actionBar
				.setCustomTitleView(R.layout.search_action_bar);
		keywordEditText.setHint("请输入机构关键字");
		keywordEditText.addTextChangedListener(textWatcher);
		keywordEditText.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts on key-up only, so one press of Enter runs the search once; returning true
				// consumes the key, and false lets every other key reach the text box.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_UP)) {
					String content = keywordEditText.getText().toString();
					// Duplicates are not re-added or moved to the front; for [a,b,c,d,e] plus "f",
					// "e" at index 4 is dropped and the list becomes [f,a,b,c,d].
					if (!historyStringList.contains(content)) {
						if (historyStringList.size() > 4) {
							historyStringList.remove(4);
						}
						historyStringList.add(0, content);
					}
					historyAdapter.notifyDataSetChanged();

					// change UI
					lv_org.setVisibility(View.VISIBLE);
					ll_no_history.setVisibility(View.GONE);
					rl_search_history.setVisibility(View.GONE);
					ll_search_no_result.setVisibility(View.GONE);

					// setKeyword
					setKeyword(content);

					DSUtils.hideKeyboard(v);
					return true;
				} else {
					return false;
				}
			}
		});
		// Cancel hides the keyboard first, so it does not stay open over the previous screen, then
		// closes the activity.
		actionBar.addAction(getString(R.string.cancel), "cancel", getResources()
				.getColor(R.color.main_blue_bg), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				SearchOrgActivity.this.finish();
			}
		});
	}

	/**
	 * Stores the keyword and empties the result adapter so old results go away; this method sends
	 * no request itself, getOrgList does.
	 */
	public void setKeyword(String keyword) {
		this.keyword = keyword;
		isSearch = true;
		hideKeyboard();
		mOrgAdapter.clear();
	}

	// search_history
	private void initSearchHistoryAdapter() {
		historyStringList = new ArrayList<String>();
		// The saved string "a,b," splits into ["a","b"], because String.split drops trailing empty
		// strings.
		String string = PreferencesUtils.getString(this, "org_search");
		if (!TextUtils.isEmpty(string)) {
			String[] strings = string.split(",");
			for (String string2 : strings) {
				historyStringList.add(string2);
			}
		}
		// Shows the empty-history panel or the history panel from the loaded count, before any
		// typing.
		if (historyStringList.size() == 0) {
			rl_search_history.setVisibility(View.GONE);
			ll_no_history.setVisibility(View.VISIBLE);
		} else {
			ll_no_history.setVisibility(View.GONE);
			rl_search_history.setVisibility(View.VISIBLE);
		}
		historyAdapter = new ArrayAdapter<String>(this,
				R.layout.search_history_item, R.id.search_text,
				historyStringList);
	}

	/**
	 * View holder for one organisation row; InjectUtils.inject fills its annotated fields from the
	 * row view's ids.
	 */
	public static class Holder {
		@InjectView(R.id.org_item_icon)
		ImageView orgIcon;
		@InjectView(R.id.org_item_name)
		TextView orgName;
		@InjectView(R.id.org_item_total_number)
		TextView totalNumber;
		@InjectView(R.id.org_item_trends)
		TextView orgTrends;
	}

	public class OrgAdapter extends BasicDSAdapter {

		@Override
		public View getDSItemView(int tempPosition, View tempConvertView,
				ViewGroup parent) {
			Holder holder;
			// Rows are reused: a new row is inflated and tagged with its holder only when
			// convertView is null, otherwise the holder comes from the tag.
			DSObject componentObj = (DSObject) getItem(tempPosition);
			View convertView = tempConvertView;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.org_item, parent, false);
				convertView.setTag(holder);
				InjectUtils.inject(holder, convertView);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Avatar is loaded by the adapter's image loader; name and total come straight from
			// the item's fields.
			imageLoader.displayImage(componentObj.getString("Avatar"),
					holder.orgIcon, displayOptions);
			holder.orgName.setText(componentObj.getString("OrgName"));
			holder.orgTrends.setText(componentObj.getString(""));
			holder.totalNumber.setText(componentObj.getString("Total"));
			return convertView;
		}

		/**
		 * The start index is not used; each call sends the same keyword request again.
		 */
		@Override
		public void loadNextData(int startIndex) {
			getOrgList();
		}
	}

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This local keyword hides the field, so typing never changes what getOrgList sends.
			String keyword = s.toString().trim();
			// When the box is emptied, the result list is hidden and the history or no-history
			// panel comes back, chosen by how many history entries there are.
			if (TextUtils.isEmpty(keyword)) {
				lv_org.setVisibility(View.GONE);

				if (historyStringList.size() == 0) {
					ll_no_history.setVisibility(View.VISIBLE);
					rl_search_history.setVisibility(View.GONE);
				} else {
					ll_no_history.setVisibility(View.GONE);
					rl_search_history.setVisibility(View.VISIBLE);
				}
				ll_search_no_result.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Sends GetOrgList with a fixed Filter, the current orderDirect and keyword; the task is kept
	 * in getOrgListReq so onTaskFinished can recognise its reply.
	 */
	private void getOrgList() {
		hideKeyboard();
		getOrgListReq = getTask("GetOrgList", this);
		getOrgListReq.getTaskArgs().put("Filter", 2);
		getOrgListReq.getTaskArgs().put("OrderDirect", orderDirect);
		getOrgListReq.getTaskArgs().put("Keyword", keyword);
		getOrgListReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// Only the reply to the newest request is handled; a reply to an earlier request whose
		// task was replaced in the field is ignored.
		if (task == getOrgListReq) {
			DSObject rootObj = DSObjectFactory.create("OrgList",
					task.getResult());
			DSObject[] dsObjects = rootObj.getArray("Content", "OrgItem");
			// An empty "OrgItem" array shows the no-result panel and hides the other three.
			if (dsObjects.length == 0) {
				lv_org.setVisibility(View.GONE);
				ll_search_no_result.setVisibility(View.VISIBLE);
				rl_search_history.setVisibility(View.GONE);
				ll_no_history.setVisibility(View.GONE);
			} else {
				lv_org.setVisibility(View.VISIBLE);
				rl_search_history.setVisibility(View.GONE);
				ll_search_no_result.setVisibility(View.GONE);
				ll_no_history.setVisibility(View.GONE);
				// GetOrgList takes no page, so one reply is the whole list and ends it.
				mOrgAdapter.appendList(dsObjects);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object object = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(object)) {
			DSObject dsObject = (DSObject) object;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("caifu://orgdetail"));
			intent.putExtra("orgCode", dsObject.getString("OrgCode", "-1"));
			intent.putExtra("admin", dsObject.getString("Admin", ""));
			startActivity(intent);
		}
	}

	@OnClick({ R.id.tv_history })
	@Override
	public void onClick(View v) {
		// Clearing the list also clears what onDestroy saves, so the history stays empty on the
		// next visit.
		if (v.getId() == R.id.tv_history) {
			historyStringList.clear();
			historyAdapter.notifyDataSetChanged();
		}
	}

	private void hideKeyboard() {
		// Skips the call when the window's soft input mode is set to the hidden state, and when no
		// view has focus, since a window token is needed.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
