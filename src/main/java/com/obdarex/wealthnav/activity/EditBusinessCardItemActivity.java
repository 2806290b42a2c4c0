/*
 * Edits one field of the user detail held by the account service, picked by the integer itemType
 * from the intent: 0 name, 1 shop name, 2 company, 3 title, 4 majors, 5 introduction. Every type
 * except 4 shows one text box prefilled from the cached detail, while 4 shows a checklist built
 * from the majors string array. Saving sends SettingUserDetail for name, shop name and majors, or
 * VerifyAccountantUpdate for company, title and introduction, each carrying the edited value
 * beside the cached values of its sibling fields. On success putData writes the new value into the
 * cached detail, a change broadcast goes out, and the value returns as the "data" extra with
 * RESULT_OK.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;

public class EditBusinessCardItemActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.item_et)
    ClearEditText itemEdit;
    @InjectView(R.id.item_list)
    ListView listView;
    /**
     * Comma-joined checked majors, built by the save action for type 4 before the request starts;
     * putData and the result intent read it when the request finishes.
     */
    String majorAreaString;
    /**
     * Set in handleIntent; setupView, the save action, putData and onTaskFinished all branch on it
     * with the same meaning for each number.
     */
    int itemType;
    DSObject dsUserDetail;
    SHPostTaskM settingUserDetailReq;
    /**
     * Read once from the "has_edit_info" preference; after a successful save it picks between the
     * first-edit broadcast and the two change broadcasts.
     */
    boolean hasEditInfo;
    /**
     * One map per major with "content" holding its name and "flag" holding "true" or "false"; the
     * adapter draws from it, row clicks flip flags and the save action reads them.
     */
    private ArrayList<HashMap<String, String>> list;
    private Adapter mAdapter;
    String[] majorNames;
    SHPostTaskM verifyAccountantUpdateReq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        majorNames = getResources().getStringArray(R.array.majors);
        hasEditInfo = PreferencesUtils.getBoolean(this, "has_edit_info");
        dsUserDetail = accountService().userDetail();
        // Only the majors checklist needs the row click handler, which toggles a row's check box.
        if (itemType == 4) {
            listView.setOnItemClickListener(this);
            list = new ArrayList<HashMap<String, String>>();
            mAdapter = new Adapter();
            listView.setAdapter(mAdapter);
        }
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Appends one row per entry of majorNames, in array order, flagged "true" when the exact name
     * appears in majorAreaList; for majors Tax and Audit with stored "Audit", Tax is unchecked and
     * Audit checked. Rows are appended, so the caller must give it a fresh list, as setupView
     * does.
     */
    void initData(ArrayList<String> majorAreaList) {
        for (int i = 0; i < majorNames.length; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("content", majorNames[i]);
            if (majorAreaList.contains(majorNames[i])) {
                map.put("flag", "true");
            } else {
                map.put("flag", "false");
            }
            list.add(map);
        }
    }

    @Override
    public void handleIntent() {
        itemType = getIntParam("itemType");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.edit_business_card_item_activity);

    }

    @Override
    public void setupView() {
        // Reread so the prefilled values match the detail as cached now.
        dsUserDetail = accountService().userDetail();
        if (itemType == 0) {
            setTitle(getString(R.string.user_name));
            itemEdit.setVisibility(View.VISIBLE);
            itemEdit.setText(dsUserDetail.getString("CNUserName"));
            // Puts the cursor after the prefilled text; the same step follows each text type
            // below.
            itemEdit.setSelection(itemEdit.getText().length());
        } else if (itemType == 1) {
            setTitle(getString(R.string.shop_name));
            itemEdit.setVisibility(View.VISIBLE);
            itemEdit.setText(dsUserDetail.getString("ShopName"));
            itemEdit.setSelection(itemEdit.getText().length());
        } else if (itemType == 2) {
            setTitle(getString(R.string.company));
            itemEdit.setVisibility(View.VISIBLE);
            itemEdit.setText(dsUserDetail.getString("Company"));
            itemEdit.setSelection(itemEdit.getText().length());
        } else if (itemType == 3) {
            setTitle(getString(R.string.position));
            itemEdit.setVisibility(View.VISIBLE);
            itemEdit.setText(dsUserDetail.getString("Title"));
            itemEdit.setSelection(itemEdit.getText().length());
        } else if (itemType == 4) {
            setTitle(getString(R.string.mojar));
            listView.setVisibility(View.VISIBLE);
            list = new ArrayList<HashMap<String, String>>();
            String majorArea = dsUserDetail.getString("MajorArea");
            // "Tax,Audit" becomes two names to match against the checklist; an empty value splits
            // into one empty string, which leaves every row unchecked unless a major name is
            // itself empty.
            String[] majorArr = majorArea.split(",");
            initData(getMajorAreaType(majorArr));
            mAdapter = new Adapter();
            listView.setAdapter(mAdapter);

        } else if (itemType == 5) {
            setTitle(getString(R.string.idea));
            itemEdit.setVisibility(View.VISIBLE);
            itemEdit.setText(dsUserDetail.getString("Introduction"));
            itemEdit.setSelection(itemEdit.getText().length());
        }
    }

    /**
     * Copies the split names into a list, keeping order and duplicates, so initData can test them
     * with contains.
     */
    private ArrayList<String> getMajorAreaType(String[] mojarArr) {
        ArrayList<String> list = new ArrayList<String>();
        for (String string : mojarArr) {
            list.add(string);
        }
        return list;
    }

    /**
     * The server takes company, title and introduction together, so callers pass the edited one
     * plus the two cached ones; CardPhoto goes as an empty string. The progress dialog stays until
     * onTaskFinished or onTaskFailed dismisses it.
     */
    void verfyAccountantUpdate(String company, String title, String introduction) {
        verifyAccountantUpdateReq = getTask("VerifyAccountantUpdate", this);
        verifyAccountantUpdateReq.getTaskArgs().put("CardPhoto", "");
        verifyAccountantUpdateReq.getTaskArgs().put("Company", company);
        verifyAccountantUpdateReq.getTaskArgs().put("Title", title);
        verifyAccountantUpdateReq.getTaskArgs().put("Introduction", introduction);
        verifyAccountantUpdateReq.start();
        showProgressDialog();
    }

    /**
     * No request starts when more than three majors are given or the name is empty; each case
     * shows a toast instead. "A,B,C,D" splits into 4 and is refused, "A,B,C" passes, and an empty
     * string splits into one element, so saving with nothing checked passes the count.
     */
    private void settingUserDetail(String name, String shopName, String mojarArea) {
        String[] strings = mojarArea.split(",");
        if (strings.length > 3) {
            showShortToast(getString(R.string.check_three_mojar));
        } else {
            if (TextUtils.isEmpty(name)) {
                showShortToast(getString(R.string.name_is_null));
            } else {
                settingUserDetailReq = getTask("SettingUserDetail", this);
                settingUserDetailReq.getTaskArgs().put("UserPhoto", "");
                settingUserDetailReq.getTaskArgs().put("CNUserName", name);
                settingUserDetailReq.getTaskArgs().put("MajorArea", mojarArea);
                settingUserDetailReq.getTaskArgs().put("ShopName", shopName);
                settingUserDetailReq.start();
                showProgressDialog();
            }
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Responses are told apart by identity against the fields holding the last started
        // requests.
        if (task == verifyAccountantUpdateReq) {
            dismissProgressDialog();
            // The cached detail is updated before finishing, so whatever reads it next sees the
            // new value.
            putData();
            // The first successful save stores the preference and sends the guide broadcast; later
            // saves send the two user-detail broadcasts instead.
            if (!hasEditInfo) {
                PreferencesUtils.putBoolean(this, "has_edit_info", true);
                this.sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_gudie_changed"));
            } else {
                this.sendBroadcast(new Intent("com.obdarex.ShopFragment.user_detail_changed"));
                this.sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
            }
            Intent intent = new Intent();
            // Company, title and introduction all come from the text box, so its trimmed text is
            // the result.
            intent.putExtra("data", itemEdit.getText().toString().trim());
            setResult(RESULT_OK, intent);
            finish();
        } else if (task == settingUserDetailReq) {
            dismissProgressDialog();
            putData();
            if (!hasEditInfo) {
                PreferencesUtils.putBoolean(this, "has_edit_info", true);
                this.sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_gudie_changed"));
            } else {
                this.sendBroadcast(new Intent("com.obdarex.ShopFragment.user_detail_changed"));
                this.sendBroadcast(new Intent("com.teldetia.doctor.user_detail_changed"));
            }
            Intent intent = new Intent();
            // Majors come from the checklist, not the text box, so the joined string is returned
            // instead.
            if (itemType == 4) {
                intent.putExtra("data", majorAreaString);
            } else {
                intent.putExtra("data", itemEdit.getText().toString().trim());
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Holds one row's name and check box, injected from the inflated row and stored as that row's
     * tag, so getView and onItemClick reach them without looking up views again.
     */
    public static class IntroduceHolder {
        @InjectView(R.id.introduce_item_name)
        TextView name;
        @InjectView(R.id.introduce_item_ischeck)
        CheckBox checkBox;
    }

    /**
     * Reads the activity's list directly, so count and rows follow whatever list is current; the
     * item id is just the position.
     */
    public class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IntroduceHolder holder;
            // A new row is inflated and its holder injected and tagged; a recycled row reuses the
            // holder from its tag.
            if (convertView == null) {
                holder = new IntroduceHolder();
                convertView = LayoutInflater.from(EditBusinessCardItemActivity.this).inflate(R.layout.introduce_item, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            } else {
                holder = (IntroduceHolder) convertView.getTag();
            }
            holder.name.setText(list.get(position).get("content").toString());
            // Only the string "true" checks the box; any other flag value leaves it unchecked.
            holder.checkBox.setChecked(list.get(position).get("flag").equals("true"));
            return convertView;
        }
    }

    /**
     * Writes the trimmed text, or majorAreaString for type 4, under the key that matches itemType,
     * then stores the whole object back; an unknown type changes no key but the object is still
     * stored.
     */
    void putData() {
        DSObject dsObj = accountService().userDetail();
        switch (itemType) {
            case 0:
                dsObj.put("CNUserName", itemEdit.getText().toString().trim());
                break;
            case 1:
                dsObj.put("ShopName", itemEdit.getText().toString().trim());
                break;
            case 2:
                dsObj.put("Company", itemEdit.getText().toString().trim());
                break;
            case 3:
                dsObj.put("Title", itemEdit.getText().toString().trim());
                break;
            case 4:
                dsObj.put("MajorArea", majorAreaString);
                break;
            case 5:
                dsObj.put("Introduction", itemEdit.getText().toString().trim());
                break;

            default:
                break;
        }
        accountService().setUserDetail(dsObj);

    }

    @Override
    public void onTaskFailed(SHTask task) {
        // The screen stays open with the edits kept, so the user can save again.
        dismissProgressDialog();
        showShortToast(task.getRespInfo().getMessage());
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // Each case passes the edited value in its own slot and cached values in the others, so
        // one request never blanks a sibling field.
        actionBar.addAction(getString(R.string.save), "save", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (itemType) {
                    case 0:
                        settingUserDetail(itemEdit.getText().toString().trim(), dsUserDetail.getString("ShopName"),
                                dsUserDetail.getString("MajorArea"));
                        break;
                    case 1:
                        settingUserDetail(dsUserDetail.getString("CNUserName"), itemEdit.getText().toString().trim(),
                                dsUserDetail.getString("MajorArea"));
                        break;
                    case 2:
                        verfyAccountantUpdate(itemEdit.getText().toString().trim(), dsUserDetail.getString("Title"),
                                dsUserDetail.getString("Introduction"));
                        break;
                    case 3:
                        verfyAccountantUpdate(dsUserDetail.getString("Company"), itemEdit.getText().toString().trim(),
                                dsUserDetail.getString("Introduction"));
                        break;
                    case 4:
                        // Joins checked rows in list order, each followed by a comma.
                        String majorAreas = "";
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<String, String> map = list.get(i);
                            if (map.get("flag").equals("true")) {
                                majorAreas = majorAreas + map.get("content") + ",";
                            }
                        }
                        // drop the trailing separator, if any major was selected
                        int lastComma = majorAreas.lastIndexOf(',');
                        if (lastComma >= 0) {
                            majorAreas = majorAreas.substring(0, lastComma);
                        }
                        // "Tax,Audit," has been trimmed to "Tax,Audit" by here; with nothing
                        // checked the string stays empty.
                        majorAreaString = majorAreas;
                        settingUserDetail(dsUserDetail.getString("CNUserName"), dsUserDetail.getString("ShopName"),
                                majorAreas);
                        break;
                    case 5:
                        verfyAccountantUpdate(dsUserDetail.getString("Company"), dsUserDetail.getString("Title"), itemEdit.getText().toString()
                                .trim());
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's holder comes from its view tag; the new check state is copied into the list so
        // a redraw and the save action agree with the screen.
        IntroduceHolder holder = (IntroduceHolder) view.getTag();
        holder.checkBox.toggle();
        if (holder.checkBox.isChecked()) {
            list.get(position).put("flag", "true");
        } else {
            list.get(position).put("flag", "false");
        }
    }
}
