/*
 * Searches a server-side account list by keyword and keeps a short keyword history in preferences.
 * Pressing Enter in the action-bar field records the keyword, then calls setKeyword, which sets
 * isSearch and clears the adapter. The adapter's loadNextData then fetches pages through
 * getAccountList, and onTaskFinished appends each page. Clearing the field brings back either the
 * history panel or the empty-history panel. Four panels (results, history, no history, no result)
 * are switched by several methods, and each switch hides the panels that no longer apply. The
 * history is loaded in onCreate and written back in onDestroy.
 */
package com.obdarex.wealthnav.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.Pix2Utils;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.HeadIconItem;

import java.util.ArrayList;

public class SearchLCSActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	@InjectView(R.id.lv_history)
	ListView lv_history;
	@InjectView(R.id.lv_lcs)
	ListView lv_lcs;
	@InjectView(R.id.rl_search_history)
	RelativeLayout rl_search_history;
	@InjectView(R.id.ll_no_history)
	LinearLayout ll_no_history;
	@InjectView(R.id.ll_search_no_result)
	LinearLayout ll_search_no_result;
	protected LCSAdapter mLCSAdapter;
	private InputMethodManager manager;
	SHPostTaskM getAccountantListReq;
	/**
	 * Skip of the latest request; lets onTaskFinished treat a skip of 0 as the first page.
	 */
	private int accountListSkip;
	private EditText keywordEditText;

	/**
	 * Newest first: Enter inserts at index 0 and keeps at most five entries.
	 */
	private ArrayList<String> historyStringList;
	private ArrayAdapter<String> historyAdapter;
	/**
	 * False until the first setKeyword, so loadNextData requests nothing before a keyword is
	 * entered; it never returns to false.
	 */
	private boolean isSearch;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_search_lcs);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

		lv_lcs.setOnItemClickListener(this);
		// Padding and divider height are raw pixel values, not dp.
		lv_lcs.setPadding(20, 0, 20, 0);
		lv_lcs.setDivider(getResources().getDrawable(R.drawable.list_div));
		lv_lcs.setDividerHeight(20);
		
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only fills the field and shows the keyboard; no search runs until Enter is
				// pressed.
				Object obj=parent.getItemAtPosition(position);
				keywordEditText.setText(obj.toString());
				keyword=obj.toString();
				keywordEditText.setSelection(keyword.length());
				keywordEditText.setFocusable(true);
				keywordEditText.setFocusableInTouchMode(true);
				keywordEditText.requestFocus();
				manager.showSoftInput(keywordEditText, 2);
			}

		});

		// Must run before setAdapter because it creates historyAdapter.
		initSearchHistoryAdapter();
		mLCSAdapter = new LCSAdapter();

		lv_history.setAdapter(historyAdapter);
		lv_lcs.setAdapter(mLCSAdapter);

	}

	@Override
	public void onDestroy() {
		// Persist at most the last five history entries as a comma-separated string
		String hStrings = "";
		// Example: three entries give "a,b,c,"; seven entries keep indices 2 to 6, the five at the
		// end of the list.
		if (historyStringList.size() < 6) {
			for (String sString : historyStringList) {
				hStrings += sString + ",";
			}
		} else {
			for (int i = historyStringList.size() - 5; i < historyStringList.size(); i++) {
				hStrings += historyStringList.get(i) + ",";
			}
		}
		PreferencesUtils.putString(this, "lcs_search", hStrings);
		super.onDestroy();

	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {

		super.onCreateActionBar(actionBar);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundColor(getResources().getColor(R.color.main_light_gary_bg));
		// Every later use of keywordEditText relies on this call having run.
		keywordEditText = (EditText) actionBar.setCustomTitleView(R.layout.search_action_bar);
		keywordEditText.setHint("请输入理财师关键字");
		keywordEditText.addTextChangedListener(textWatcher);
		keywordEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Checking ACTION_UP makes one Enter press act once, although the listener also
				// gets the key-down event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					String search = keywordEditText.getText().toString();
					// A keyword already in the list is not moved. Example: with five entries,
					// index 4 is dropped and the new one goes to index 0, so the list stays at
					// five.
					if (!historyStringList.contains(search)) {
						if (historyStringList.size() > 4)
							historyStringList.remove(4);
						historyStringList.add(0, search);
					}
					historyAdapter.notifyDataSetChanged();

					lv_lcs.setVisibility(View.VISIBLE);
					rl_search_history.setVisibility(View.GONE);
					ll_no_history.setVisibility(View.GONE);
					ll_search_no_result.setVisibility(View.GONE);
					setKeyword(search);
					DSUtils.hideKeyboard(v);

					// Returning true consumes the Enter key.
					flag = true;
				}
				return flag;
			}
		});

		actionBar.addAction(getString(R.string.cancel),"cancel",getResources().getColor(R.color.main_blue_bg), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				finish();
			}
		});
	}

	String keyword = "";

	public void setKeyword(String word) {
		keyword = word;
		isSearch = true;
		hideKeyboard();
		// Empties the current results so the next load starts from a skip of 0 with the new
		// keyword.
		mLCSAdapter.clear();
	}

	private final TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String string = s.toString().trim();
			// Only an emptied field changes panels; typing text changes nothing until Enter.
			if (TextUtils.isEmpty(string)) {
				lv_lcs.setVisibility(View.GONE);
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
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * For lcs_item1 rows, major and majorArea are left unset, because that layout has no such
	 * views.
	 */
	public static class Holder {
		TextView[] majorArea = new TextView[3];
		TextView content;
		HeadIconItem headIcon;
		TextView name;
		TextView company;
		TextView major;
	}

	public class LCSAdapter extends BasicDSAdapter {

		@Override
		public int getViewTypeCount() {
			// Matches the five values 0–4 returned by getItemViewType.
			return 5;
		}

		@Override
		public int getItemViewType(int position) {
			int type = 0;
			Object object = getItem(position);
			if (object == ERROR)
				type = 0;
			else if (object == LOADING)
				type = 1;
			else if (object == EMPTY)
				type = 2;
			else if (object instanceof DSObject) {
				// Rows without MajorArea get type 3 and rows with it get type 4. This keeps
				// recycled views on the matching layout, so setHolder finds holder.major when it
				// needs it.
				String majorArea = ((DSObject) object).getString("MajorArea", "");
				if (TextUtils.isEmpty(majorArea))
					type = 3;
				else
					type = 4;
			}
			else
				type = 4;
			return type;
		}

		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			// Casts the item straight to DSObject, so this is expected only for data rows.
			DSObject dsObject = (DSObject) getItem(position);
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				// Uses the same MajorArea test as getItemViewType, so a new view's layout agrees
				// with its type.
				if (TextUtils.isEmpty(dsObject.getString("MajorArea", ""))) {
					convertView = LayoutInflater.from(SearchLCSActivity.this).inflate(R.layout.lcs_item1, parent, false);
					holder.headIcon = (HeadIconItem) convertView.findViewById(R.id.lcs_item_head_icon);
					holder.name = (TextView) convertView.findViewById(R.id.lcs_item_name);
					holder.company = (TextView) convertView.findViewById(R.id.lcs_item_company);
					holder.content = (TextView) convertView.findViewById(R.id.lcs_item_content);
				} else {
					convertView = LayoutInflater.from(SearchLCSActivity.this).inflate(R.layout.lcs_item, parent, false);
					holder.headIcon = (HeadIconItem) convertView.findViewById(R.id.lcs_item_head_icon);
					holder.name = (TextView) convertView.findViewById(R.id.lcs_item_name);
					holder.company = (TextView) convertView.findViewById(R.id.lcs_item_company);
					holder.major = (TextView) convertView.findViewById(R.id.lcs_item_majorArea);
					holder.majorArea[0] = (TextView) convertView.findViewById(R.id.lcs_item_majorArea_1);
					holder.majorArea[1] = (TextView) convertView.findViewById(R.id.lcs_item_majorArea_2);
					holder.majorArea[2] = (TextView) convertView.findViewById(R.id.lcs_item_majorArea_3);
					holder.content = (TextView) convertView.findViewById(R.id.lcs_item_content);
				}
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			setHolder(holder, dsObject);
			return convertView;
		}

		@Override
		public void loadNextData(int skip) {
			
			// Without a keyword no request is made.
			if(isSearch)
				getAccountList(skip);
		}

		public void setHolder(Holder holder, DSObject dsObj) {
			String photoPath = dsObj.getString("UserPhotoPath");
			// The 6 dp margin is converted to pixels for this device.
			holder.headIcon.setVerifyMarginRight(Pix2Utils.dip2px(SearchLCSActivity.this, 6));

			imageLoader.displayImage(photoPath, holder.headIcon.getHeadIcon(), displayOptions);
			holder.headIcon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.GONE);// 显示v标志
			String name = dsObj.getString("UserName", "");
			holder.name.setText(name);
			String companyString = dsObj.getString("Company", "");
			String titleString = dsObj.getString("Title", "");
			// Shows company and title joined as "company | title", or whichever one is present.
			// When both are empty the text is cleared.
			if (TextUtils.isEmpty(companyString) && !TextUtils.isEmpty(titleString))
				holder.company.setText(titleString);
			else if (!TextUtils.isEmpty(companyString) && TextUtils.isEmpty(titleString))
				holder.company.setText(companyString);
			else if (!TextUtils.isEmpty(companyString) && !TextUtils.isEmpty(titleString))
				holder.company.setText(companyString + " | " + titleString);
			else
				holder.company.setText("");
			// Uses the placeholder text when About is missing.
			holder.content.setText(dsObj.getString("About", "这个人很懒， 什么都没说!"));
			String majorAreaString = dsObj.getString("MajorArea", "");
			// With no MajorArea the row uses lcs_item1, which has no area views, so this part is
			// skipped.
			if (!TextUtils.isEmpty(majorAreaString)) {
				holder.major.setText("领域");
				// Example: "a,b,c,d" shows a, b and c; "a" shows a and clears the other two tags.
				String[] major = majorAreaString.split(",");
				// At most three areas are shown, one for each of the three tag views, and extra
				// values are ignored. Tags left over when a row has fewer areas are cleared.
				for (int i = 0; i < holder.majorArea.length; i++) {
					if (i < major.length) {
						holder.majorArea[i].setBackgroundResource(R.drawable.light_gray_line_rectangle_shape);
						holder.majorArea[i].setText(major[i]);
					} else {
						holder.majorArea[i].setBackgroundResource(0);
						holder.majorArea[i].setText("");
					}
				}
			}
		}

	}

	private void initSearchHistoryAdapter() {
		historyStringList = new ArrayList<String>();
		String string = PreferencesUtils.getString(this, "lcs_search");
		if (!TextUtils.isEmpty(string)) {
			// Example: "x,y," splits to [x, y], since String.split drops trailing empty strings.
			String[] str = string.split(",");
			for (String s : str) {
				historyStringList.add(s);
			}
		}
		// Chooses the starting panel from whether any history was loaded.
		if (historyStringList.size() == 0) {
			rl_search_history.setVisibility(View.GONE);
			ll_no_history.setVisibility(View.VISIBLE);
		} else {
			ll_no_history.setVisibility(View.GONE);
			rl_search_history.setVisibility(View.VISIBLE);
		}
		// The adapter wraps historyStringList itself, so changing the list and calling
		// notifyDataSetChanged updates the view.
		historyAdapter = new ArrayAdapter<String>(this, R.layout.search_history_item, R.id.search_text, historyStringList);
	}

	private void getAccountList(int skip) {
		hideKeyboard();
		accountListSkip = skip;
		getAccountantListReq = getTask("GetAccountantList", this);
		getAccountantListReq.getTaskArgs().put("OrgCode", -1);
		getAccountantListReq.getTaskArgs().put("OrderDirect", 0);
		getAccountantListReq.getTaskArgs().put("Keyword", keyword);
		getAccountantListReq.getTaskArgs().put("PageSize", 20);
		// Converts skip to a 1-based page of 20 rows: skip 0 gives 1, 20 gives 2, 40 gives 3.
		getAccountantListReq.getTaskArgs().put("PageIndex", (skip + 20) / 20);
		getAccountantListReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getAccountantListReq) {

			DSObject dsobject = DSObjectFactory.create("AccountList", task.getResult());
			DSObject res[] = dsobject.getArray("Content", "AccountItem");
			// An empty first page shows the no-result view; an empty later page just ends the list.
			if (res.length == 0 && accountListSkip == 0) {
				lv_lcs.setVisibility(View.GONE);
				ll_search_no_result.setVisibility(View.VISIBLE);
				rl_search_history.setVisibility(View.GONE);
			} else {
				lv_lcs.setVisibility(View.VISIBLE);
				rl_search_history.setVisibility(View.GONE);
				ll_search_no_result.setVisibility(View.GONE);
				// The second argument is true when fewer than the 20 requested rows came back,
				// e.g. 13 rows gives true and 20 gives false.
				mLCSAdapter.appendList(res, res.length < 20);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		Object obj = adapter.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://shop"));
			intent.putExtra("userID", dsObj.getString("UserID"));
			startActivity(intent);
		}
	}

	@Override
	@OnClick(R.id.tv_history)
	public void onClick(View v) {
		if (v.getId() == R.id.tv_history) {
			// Clears the history in memory only; onDestroy then saves an empty string. The panel
			// visibility is not changed here.
			historyStringList.clear();
			historyAdapter.notifyDataSetChanged();
		}
	}
	private void hideKeyboard() {
		// Nothing to do when the soft input is set to hidden or no view has focus
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		} else {
			if (getCurrentFocus() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
