/*
 * Shows one customer's record and lets the user switch between a read-only view and an edit form
 * covering name, company, title, birthday, a three-way customer type, up to three phones, mails
 * and addresses, and an avatar. The intent extras decide the starting mode and may carry a record.
 * In view mode the record is also fetched from the server, and setupView fills the form from
 * whichever record is current. Per-slot boolean arrays record which of the three rows in each
 * group are visible; updateView and the isShow*View methods redraw from them whenever the mode
 * changes. Saving, avatar upload, fetching and removal each run as a posted task, and
 * onTaskFinished tells them apart by comparing the finished task with the stored request fields.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.city.CityDialog;
import com.obdarex.wealthnav.db.InviteMessgeDao;
import com.obdarex.wealthnav.fragment.DatePickerFragment;
import com.obdarex.widget.EditInfoPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import de.hdodenhof.circleimageview.CircleImageView;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSPickImageUtils;
import com.teldetia.widget.AddressItem;
import com.teldetia.widget.BasicSingleEditItem;
import com.teldetia.widget.BasicSingleItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCustomInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three "add" rows, in order phone, mail, address; they are visible only in edit mode.
     */
    @InjectViews({R.id.add_phone, R.id.add_mail, R.id.add_address})
    BasicSingleItem[] addItems;

    /**
     * Three fixed phone slots; index i pairs with phoneLines[i] and isPhoneShows[i], and all three
     * are always sent on save.
     */
    @InjectViews({R.id.phone1, R.id.phone2, R.id.phone3})
    BasicSingleEditItem[] phoneItems;

    @InjectViews({R.id.mail1, R.id.mail2, R.id.mail3})
    BasicSingleEditItem[] mailItems;

    @InjectViews({R.id.address1, R.id.address2, R.id.address3})
    AddressItem[] addressItems;

    /**
     * Separator under each slot, shown and hidden together with the slot at the same index.
     */
    @InjectViews({R.id.phone1_line, R.id.phone2_line, R.id.phone3_line})
    View[] phoneLines;

    @InjectViews({R.id.mail1_line, R.id.mail2_line, R.id.mail3_line})
    View[] mailLines;

    @InjectViews({R.id.address1_line, R.id.address2_line, R.id.address3_line})
    View[] addressLines;

    /**
     * Avatar view; it is clickable only in edit mode, and a click opens the camera/gallery popup.
     */
    @InjectView(R.id.icon)
    CircleImageView icon;
    /**
     * Remove-customer control; setupView hides it and updateView shows it only in edit mode.
     */
    @InjectView(R.id.delete)
    TextView delete;

    @InjectView(R.id.root_layout)
    LinearLayout rootLayout;

    @InjectView(R.id.name)
    BasicSingleEditItem nameItem;

    @InjectView(R.id.birthday)
    LinearLayout birthdayItem;

    @InjectView(R.id.company)
    BasicSingleEditItem companyItem;

    @InjectView(R.id.position)
    BasicSingleEditItem positionItem;

    @InjectView(R.id.source)
    BasicSingleEditItem sourceItem;

    @InjectView(R.id.tv)
    TextView birthdayText;

    /**
     * The three customer-type buttons; onClick keeps exactly one selected and maps them to
     * customerType "1", "2" and "3".
     */
    @InjectView(R.id.button_01)
    Button button1;

    @InjectView(R.id.button_02)
    Button button2;

    @InjectView(R.id.button_03)
    Button button3;

    @InjectView(R.id.add_address_line)
    View addressLine;

    @InjectView(R.id.add_mail_line)
    View mailLine;

    @InjectView(R.id.add_phone_line)
    View phoneLine;

    /**
     * True for the edit form, false for the read-only view; the action bar flips it, and so does a
     * successful save.
     */
    private boolean isEdit;
    /**
     * Defaults to an empty string when no extra is passed, and is replaced by the CustomerID
     * returned from a save or an avatar upload.
     */
    private String customerID;

    /**
     * Base64 of the cropped avatar, produced in onActivityResult and sent by setCustomerAvatar.
     */
    private String headIconStr;

    /**
     * Per-slot visibility flags for each three-row group; these, not the field text, decide which
     * rows the isShow*View methods show. They are allocated in init.
     */
    private boolean[] isPhoneShows;
    private boolean[] isMailShows;
    private boolean[] isAddressShows;
    /**
     * Which type button matched the loaded Remark; updateView restores the selection from it when
     * entering edit mode.
     */
    private boolean[] isButtonShows;

    /**
     * Stays null until a type button is tapped on this screen, and is sent unchanged as Remark on
     * save.
     */
    private String customerType;

    /**
     * onTaskFinished and onTaskFailed match tasks by reference against these fields, so each field
     * is reassigned right before its task starts.
     */
    SHPostTaskM getCustomerDetailReq;
    SHPostTaskM setCustomerDetailReq;
    SHPostTaskM setCustomerAvatarReq;
    SHPostTaskM removeCustomerReq;

    /**
     * Either the record passed in as "visitor" or the GetCustomerDetail result that replaces it;
     * it fills the form and is what onBackPressed returns.
     */
    private DSObject dsCustomerDetail;

    private EditInfoPopupwindow mEditInfoPopupwindow;

    /**
     * Set only when the camera is chosen; a non-null value tells onActivityResult to read the
     * photo from this URI, and it is cleared in that method's finally block.
     */
    private Uri imageUriFromCamera;

    private InputMethodManager manager;

    /**
     * The value "isIMContacts" makes handleIntent read accountID, and "isInComing" makes
     * setCustomerDetail send the record's UserID as OpenID.
     */
    private String tag;
    /**
     * IM account whose conversation and invite messages are deleted when the customer is removed;
     * it stays null unless tag is "isIMContacts".
     */
    private String toUserName;

    /**
     * Set after a successful save; only then does onBackPressed hand a result back.
     */
    private boolean hasAdded = false;

    /**
     * Starts at 9 from handleIntent when the extra is absent, and is overwritten from the record's
     * PlatformType (default 0) when saving.
     */
    private int platform = 0;//授权来源

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
        // The keyboard starts hidden so that no field pops it open on entry, even in edit mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mEditInfoPopupwindow = new EditInfoPopupwindow(this);
        // Popup item type 1 opens the camera; every other type opens the gallery.
        mEditInfoPopupwindow.setOnItemClick(new EditInfoPopupwindow.OnItemClick() {
            @Override
            public void itemClick(int type) {
                if (type == 1) {
                    openCameraImage();
                } else {
                    openLocalImage();
                }
            }
        });
        // init reads isEdit, so handleIntent must already have run.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name depends on isEdit at resume time and pairs with the same choice in
        // onPause.
        if (isEdit) {
            MobclickAgent.onPageStart("编辑客户信息");
            MobclickAgent.onResume(this);
        } else {
            MobclickAgent.onPageStart("查看客户信息");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isEdit) {
            MobclickAgent.onPageEnd("编辑客户信息");
            MobclickAgent.onPause(this);
        } else {
            MobclickAgent.onPageEnd("查看客户信息");
            MobclickAgent.onPause(this);
        }
    }

    private void init() {
        // Each address row's city picker writes its result into that same row through the captured
        // final item; buildAddress later splits this subtitle on "-".
        for (final AddressItem item : addressItems) {
            item.getSubTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CityDialog.InputListener listener = new CityDialog.InputListener() {
                        @Override
                        public void getText(String text) {
                            item.setSubTitle(text);
                        }
                    };
                    CityDialog dialog = new CityDialog(EditCustomInfoActivity.this, R.style.alert_dialog, listener);
                    dialog.show();
                }
            });
        }
        // All slots start hidden, and setupView sets a flag for each slot that has data.
        isPhoneShows = new boolean[]{false, false, false};
        isMailShows = new boolean[]{false, false, false};
        isAddressShows = new boolean[]{false, false, false};
        isButtonShows = new boolean[]{false, false, false};
        // In view mode the record is always fetched again, even when one was passed in; on success
        // onTaskFinished runs setupView a second time with the fresh data.
        if (!isEdit) {
            getCustomerDetail();
        }
    }


    @Override
    protected void onSetContentView() {
        setContentView(R.layout.edit_custom_info_activity);
    }

    @Override
    public void handleIntent() {
        tag = getStringParam("tag");
        isEdit = getBooleanParam("isEdit");
        // An empty string, not null, when the extra is missing, so the requests always carry a
        // CustomerID value.
        customerID = getStringParam("customerID", "");
        dsCustomerDetail = getDSObjectParam("visitor");
        platform = getIntParam("paltformType", 9);

        // accountID is read only for IM contacts, and it later drives the chat cleanup in
        // onTaskFinished.
        if (tag != null && tag.equals("isIMContacts")) {
            toUserName = getStringParam("accountID", "");
        }
    }


    @Override
    public void setupView() {
        // Clickability and enabled state follow isEdit; the source field stays disabled in both
        // modes.
        birthdayItem.setClickable(isEdit);
        button1.setClickable(isEdit);
        button2.setClickable(isEdit);
        button3.setClickable(isEdit);
        icon.setClickable(isEdit);

        nameItem.getEditText().setEnabled(isEdit);
        companyItem.getEditText().setEnabled(isEdit);
        positionItem.getEditText().setEnabled(isEdit);
        sourceItem.getEditText().setEnabled(false);

        delete.setVisibility(View.GONE);

        for (BasicSingleEditItem item : phoneItems) {
            item.getEditText().setEnabled(isEdit);
            item.setClickable(isEdit);
        }
        for (BasicSingleEditItem item : mailItems) {
            item.getEditText().setEnabled(isEdit);
            item.setClickable(isEdit);
        }
        for (AddressItem item : addressItems) {
            item.getEditText().setEnabled(isEdit);
            item.getSubTitleView().setClickable(isEdit);
            item.setClickable(isEdit);
        }

        delete.setVisibility(View.GONE);


        phoneLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mailLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        addressLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        for (BasicSingleItem item : addItems) {
            item.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        }

        // View mode fills the form from a saved customer record; the else branch uses the
        // visitor/caller field names instead.
        if (!isEdit) {
            if (dsCustomerDetail != null) {
                rootLayout.setVisibility(View.VISIBLE);
                String avatarStr = dsCustomerDetail.getString("Avatar", "");
                imageLoader.displayImage(avatarStr, icon, displayOptions);
                nameItem.setEditText(dsCustomerDetail.getString("CNUserName", ""));
                companyItem.setEditText(dsCustomerDetail.getString("Company", ""));
                positionItem.setEditText(dsCustomerDetail.getString("Title", ""));
                sourceItem.setEditText(dsCustomerDetail.getString("Source", ""));
                birthdayText.setText(dsCustomerDetail.getString("DOB", ""));
                // Remark defaults to "1" and is compared with two text labels only; every other
                // value, including the default "1", selects the third button.
                String remarkStr = dsCustomerDetail.getString("Remark", "1");
                if (remarkStr.equals("潜在用户")) {
                    button1.setSelected(true);
                    isButtonShows[0] = true;
                    isButtonShows[1] = false;
                    isButtonShows[2] = false;
                    button1.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                } else if (remarkStr.equals("意向用户")) {
                    isButtonShows[1] = true;
                    isButtonShows[2] = false;
                    isButtonShows[0] = false;
                    button2.setSelected(true);
                    button2.setVisibility(View.VISIBLE);
                    button1.setVisibility(View.GONE);
                    button3.setVisibility(View.GONE);
                } else {
                    isButtonShows[2] = true;
                    isButtonShows[0] = false;
                    isButtonShows[1] = false;
                    button3.setSelected(true);
                    button3.setVisibility(View.VISIBLE);
                    button2.setVisibility(View.GONE);
                    button1.setVisibility(View.GONE);
                }
                String phone1 = dsCustomerDetail.getString("Phone1", "");
                String phone2 = dsCustomerDetail.getString("Phone2", "");
                String phone3 = dsCustomerDetail.getString("Phone3", "");

                if (!TextUtils.isEmpty(phone1)) {
                    phoneItems[0].setVisibility(View.VISIBLE);
                    phoneItems[0].setIcon(-1);
                    phoneLines[0].setVisibility(View.VISIBLE);
                    isPhoneShows[0] = true;
                    phoneItems[0].setEditText(phone1);
                }

                if (!TextUtils.isEmpty(phone2)) {
                    phoneItems[1].setVisibility(View.VISIBLE);
                    phoneLines[1].setVisibility(View.VISIBLE);
                    isPhoneShows[1] = true;
                    phoneItems[1].setEditText(phone2);
                }

                if (!TextUtils.isEmpty(phone3)) {
                    phoneItems[2].setVisibility(View.VISIBLE);
                    phoneLines[2].setVisibility(View.VISIBLE);
                    isPhoneShows[2] = true;
                    phoneItems[2].setEditText(phone3);
                }

                String mail1 = dsCustomerDetail.getString("Mail1", "");
                String mail2 = dsCustomerDetail.getString("Mail2", "");
                String mail3 = dsCustomerDetail.getString("Mail3", "");

                if (!TextUtils.isEmpty(mail1)) {
                    mailItems[0].setVisibility(View.VISIBLE);
                    mailLines[0].setVisibility(View.VISIBLE);
                    isMailShows[0] = true;
                    mailItems[0].setEditText(mail1);
                }

                if (!TextUtils.isEmpty(mail2)) {
                    mailItems[1].setVisibility(View.VISIBLE);
                    mailLines[1].setVisibility(View.VISIBLE);
                    isMailShows[1] = true;
                    mailItems[1].setEditText(mail2);
                }

                if (!TextUtils.isEmpty(mail3)) {
                    mailItems[2].setVisibility(View.VISIBLE);
                    mailLines[2].setVisibility(View.VISIBLE);
                    isMailShows[2] = true;
                    mailItems[2].setEditText(mail3);
                }

                // Each entry's subtitle is built as Province-City-County, the same shape
                // buildAddress splits back into three parts; for example A, B and C become
                // "A-B-C".
                DSObject[] addressArr = dsCustomerDetail.getArray("Address");

                for (int i = 0; i < addressArr.length; i ++) {
                    addressItems[i].setVisibility(View.VISIBLE);
                    addressLines[i].setVisibility(View.VISIBLE);
                    isAddressShows[i] = true;
                    addressItems[i].getSubTitleView().setText(addressArr[i].getString("Province") + "-" +addressArr[i].getString("City") + "-" + addressArr[i].getString("County"));
                    addressItems[i].setEditText(addressArr[i].getString("DetailAddress", "").trim());
                }
            }
        } else {
            // Edit mode with a passed record prefills a new customer: the name falls back from
            // Nickname to CallerName, the avatar from Headimgurl to CallerHeadImage, and only the
            // first phone slot is filled, from Phone1, then CallTelephone, then AccountID.
            if (dsCustomerDetail != null) {
                nameItem.setEditText(dsCustomerDetail.getString("Nickname", dsCustomerDetail.getString("CallerName", "")));

                String iconStr = dsCustomerDetail.getString("Headimgurl", dsCustomerDetail.getString("CallerHeadImage", ""));
                imageLoader.displayImage(iconStr, icon, displayOptions);

                String phone1 = dsCustomerDetail.getString("Phone1", dsCustomerDetail.getString("CallTelephone", dsCustomerDetail.getString("AccountID", "")));

                if (!TextUtils.isEmpty(phone1)) {
                    phoneItems[0].setVisibility(View.VISIBLE);
                    phoneLines[0].setVisibility(View.VISIBLE);
                    isPhoneShows[0] = true;
                    phoneItems[0].setEditText(phone1);
                }


                // A fixed label is shown when PlatformString is absent.
                sourceItem.setEditText(dsCustomerDetail.getString("PlatformString", "天天有钱"));
            }
        }
    }


    /**
     * Redraws the screen after a mode switch without reloading data; visibility comes from the
     * flag arrays and selection state.
     */
    private void updateView() {
        for (BasicSingleItem item : addItems) {
            item.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        }

        delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        phoneLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        mailLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        addressLine.setVisibility(isEdit ? View.VISIBLE : View.GONE);

        // In edit mode all three type buttons appear, with selection restored from isButtonShows;
        // in view mode only the currently selected button stays visible.
        if (isEdit) {
            button1.setSelected(isButtonShows[0]);
            button2.setSelected(isButtonShows[1]);
            button3.setSelected(isButtonShows[2]);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.VISIBLE);
            button3.setVisibility(View.VISIBLE);
        } else {
            button1.setVisibility(button1.isSelected() ? View.VISIBLE : View.GONE);
            button2.setVisibility(button2.isSelected() ? View.VISIBLE : View.GONE);
            button3.setVisibility(button3.isSelected() ? View.VISIBLE : View.GONE);
        }

        birthdayItem.setClickable(isEdit);
        button1.setClickable(isEdit);
        button2.setClickable(isEdit);
        button3.setClickable(isEdit);
        icon.setClickable(isEdit);

        nameItem.getEditText().setEnabled(isEdit);
        companyItem.getEditText().setEnabled(isEdit);
        positionItem.getEditText().setEnabled(isEdit);

        // Rows get the delete_info icon in edit mode and -1 otherwise.
        isShowPhonesView(isEdit, isEdit ? R.drawable.delete_info : -1);
        isShowMailsView(isEdit, isEdit ? R.drawable.delete_info : -1);
        isShowAddressesView(isEdit, isEdit ? R.drawable.delete_info : -1);
    }


    /**
     * The isEdit parameter shadows the field. A slot's visibility comes only from its flag, so a
     * hidden slot keeps whatever text it holds.
     */
    public void isShowPhonesView(boolean isEdit, int imageID) {
        for (int i = 0; i < 3; i++) {
            phoneItems[i].setVisibility(isPhoneShows[i] ? View.VISIBLE : View.GONE);
            phoneItems[i].setClickable(isEdit);
            phoneItems[i].getEditText().setEnabled(isEdit);
            phoneItems[i].setIcon(imageID);
            phoneLines[i].setVisibility(isPhoneShows[i] ? View.VISIBLE : View.GONE);
        }
    }

    public void isShowMailsView(boolean isEdit, int imageID) {
        for (int i = 0; i < 3; i++) {
            mailItems[i].setVisibility(isMailShows[i] ? View.VISIBLE : View.GONE);
            mailItems[i].setClickable(isEdit);
            mailItems[i].getEditText().setEnabled(isEdit);
            mailItems[i].setIcon(imageID);
            mailLines[i].setVisibility(isMailShows[i] ? View.VISIBLE : View.GONE);
        }
    }

    public void isShowAddressesView(boolean isEdit, int imageID) {
        for (int i = 0; i < 3; i++) {
            addressItems[i].setVisibility(isAddressShows[i] ? View.VISIBLE : View.GONE);
            addressItems[i].setClickable(isEdit);
            addressItems[i].getSubTitleView().setClickable(isEdit);
            addressItems[i].getEditText().setEnabled(isEdit);
            addressItems[i].setIcon(imageID);
            addressLines[i].setVisibility(isAddressShows[i] ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * The request carries the current customerID and the Base64 avatar; on success only the
     * returned CustomerID is kept.
     */
    private void setCustomerAvatar() {
        setCustomerAvatarReq = getTask("SetCustomerAvatar", this);
        setCustomerAvatarReq.getTaskArgs().put("CustomerID", customerID);
        setCustomerAvatarReq.getTaskArgs().put("UserPhoto", headIconStr);
        setCustomerAvatarReq.start();

        showProgressDialog();
    }


    private void setCustomerDetail() {
        String name = nameItem.getEditString().trim();
        // A name that is empty after trimming shows a toast and sends nothing, so the screen stays
        // in edit mode.
        if (TextUtils.isEmpty(name)) {
            showShortToast(getString(R.string.name_is_null));
        } else {
            String openID = "";
            // OpenID and platform come from the loaded record, and platform overwrites the value
            // taken from the intent.
            if (dsCustomerDetail != null) {
                openID = dsCustomerDetail.getString("OpenId", "");
                platform = dsCustomerDetail.getInt("PlatformType", 0);
            }

            // isInComing时,OpenID传IM用户的UserID
            if (tag != null && tag.equals("isInComing")) {
                openID = dsCustomerDetail.getString("UserID");
            }

            setCustomerDetailReq = getTask("SetCustomerDetail", this);
            setCustomerDetailReq.getTaskArgs().put("CustomerID", customerID);
            setCustomerDetailReq.getTaskArgs().put("OpenID", openID);
            setCustomerDetailReq.getTaskArgs().put("CNUserName", name);
            setCustomerDetailReq.getTaskArgs().put("Company", companyItem.getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Title", positionItem.getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("DOB", birthdayText.getText().toString());
            setCustomerDetailReq.getTaskArgs().put("Remark", customerType);
            setCustomerDetailReq.getTaskArgs().put("PlatformType", platform);
            // Hidden slots are sent too; deleting a row clears its text, so that slot goes out
            // empty.
            setCustomerDetailReq.getTaskArgs().put("Phone1", phoneItems[0].getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Phone2", phoneItems[1].getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Phone3", phoneItems[2].getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Mail1", mailItems[0].getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Mail2", mailItems[1].getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Mail3", mailItems[2].getEditString().trim());
            setCustomerDetailReq.getTaskArgs().put("Address", buildAddress());
            setCustomerDetailReq.start();

            showProgressDialog();
        }
    }

    private JSONArray buildAddress() {
        // Holds one object per address row whose subtitle splits into three parts, in slot order.
        JSONArray jsonArray = new JSONArray();
        for (AddressItem item : addressItems) {
            String address =  item.getSubTitleView().getText().toString();
            String[] addressStr = address.split("-");
            // Rows whose subtitle was never picked through the city dialog, or that do not split
            // into exactly three pieces, are left out of the request; a row removed with its
            // delete marker has its subtitle cleared and so is left out too.
            if (addressStr.length == 3) {
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("Province", addressStr[0]);
                    jsonObj.put("City", addressStr[1]);
                    jsonObj.put("County", addressStr[2]);
                    jsonObj.put("DetailAddress", item.getEditString().trim());
                    jsonArray.put(jsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }


    private void getCustomerDetail() {
        // Started from init in view mode; the result is handled in onTaskFinished.
        getCustomerDetailReq = getTask("GetCustomerDetail", this);
        getCustomerDetailReq.getTaskArgs().put("CustomerID", customerID);
        getCustomerDetailReq.start();


        showProgressDialog();
    }

    private void removeCustomer() {
        // Started from the delete control with no confirmation step; on success the activity
        // finishes.
        removeCustomerReq = getTask("RemoveCustomer", this);
        removeCustomerReq.getTaskArgs().put("CustomerID", customerID);
        removeCustomerReq.start();

        showProgressDialog();
    }


    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // The progress dialog is dismissed before dispatch, whichever task finished.
        dismissProgressDialog();
        if (task == setCustomerDetailReq) {
            // Adopting the returned CustomerID makes the next save go to the same record. The mode
            // then flips back to view, the view is redrawn and the action bar is rebuilt so its
            // label changes.
            DSObject dsObject = DSObjectFactory.create("User", task.getResult());
            customerID = dsObject.getString("CustomerID", "");
            isEdit = !isEdit;
            updateView();
            invalidateActionBar();
            showShortToast("保存成功");
            // Marks that a save happened, which onBackPressed checks before returning a result.
            hasAdded = true;
            sendBroadcast(new Intent("IMContactsActivity_contacts_changed"));
        } else if (task == setCustomerAvatarReq) {
            DSObject dsObject = DSObjectFactory.create("User", task.getResult());
            customerID = dsObject.getString("CustomerID", "");
        } else if (task == getCustomerDetailReq) {
            // The fresh record replaces the one passed in, and setupView fills the form again from
            // it.
            dsCustomerDetail = DSObjectFactory.create("CustomerDetail", task.getResult());
            setupView();
        } else if (task == removeCustomerReq) {
            // Chat and invite-message cleanup runs only when an IM account was passed in; the
            // contacts-changed broadcast and finish happen in every case.
            if (!TextUtils.isEmpty(toUserName)) {
                EMChatManager.getInstance().deleteConversation(toUserName, false, true);
                InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(this);
                inviteMessgeDao.deleteMessage(toUserName);

                // 更新消息页界面
                sendBroadcast(new Intent("com.messagefragment.message_changed"));
            }

            sendBroadcast(new Intent("IMContactsActivity_contacts_changed"));

            finish();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        // Both branches show the server's message.
        if (task == getCustomerDetailReq) {
            showShortToast(task.getRespInfo().getMessage());
        } else {
            showShortToast(task.getRespInfo().getMessage());
        }
    }


    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The label and behaviour are fixed when the bar is built, so every isEdit change is
        // followed by invalidateActionBar. In edit mode the tap only starts the save, and the mode
        // flips back after the server confirms; in view mode it switches to edit locally.
        actionBar.addAction(isEdit ? "保存" : "编辑", "save_or_edit", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    setCustomerDetail();
                } else {
                    isEdit = !isEdit;
                    updateView();
                    invalidateActionBar();
                }
            }
        });
    }


    /**
     * In edit mode, tapping an existing phone, mail or address row hides it and clears its text, so
     * an empty value is sent on save.
     */
    @Override
    @OnClick({R.id.add_phone, R.id.add_mail, R.id.add_address, R.id.button_01, R.id.button_02, R.id.button_03, R.id.birthday, R.id.phone1, R.id.phone2, R.id.phone3, R.id.mail1, R.id.mail2, R.id.mail3, R.id.address1, R.id.address2, R.id.address3, R.id.icon, R.id.delete})
    public void onClick(View v) {
        // An add row reveals the first hidden slot of its group and redraws that group in edit
        // style.
        if (v.getId() == R.id.add_phone) {
            setPhoneShows();
            isShowPhonesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.add_mail) {
            setMailShows();
            isShowMailsView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.add_address) {
            setAddressShows();
            isShowAddressesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.button_01) {
            button1.setSelected(true);
            button2.setSelected(false);
            button3.setSelected(false);
            customerType = "1";
        } else if (v.getId() == R.id.button_02) {
            button2.setSelected(true);
            button1.setSelected(false);
            button3.setSelected(false);
            customerType = "2";
        } else if (v.getId() == R.id.button_03) {
            button3.setSelected(true);
            button2.setSelected(false);
            button1.setSelected(false);
            customerType = "3";
        } else if (v.getId() == R.id.birthday) {
            // Request code 1 is passed to the date picker.
            DialogFragment newFragment = DatePickerFragment.newInstance(1);
            newFragment.show(getSupportFragmentManager(), "");
        } else if (v.getId() == R.id.phone1) {
            isPhoneShows[0] = false;
            phoneItems[0].setEditText("");
            isShowPhonesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.phone2) {
            isPhoneShows[1] = false;
            phoneItems[1].setEditText("");
            isShowPhonesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.phone3) {
            isPhoneShows[2] = false;
            phoneItems[2].setEditText("");
            isShowPhonesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.mail1) {
            isMailShows[0] = false;
            mailItems[0].setEditText("");
            isShowMailsView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.mail2) {
            isMailShows[1] = false;
            mailItems[1].setEditText("");
            isShowMailsView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.mail3) {
            isMailShows[2] = false;
            mailItems[2].setEditText("");
            isShowMailsView(true, R.drawable.delete_info);
        }else if (v.getId() == R.id.address1) {
            isAddressShows[0] = false;
            addressItems[0].setSubTitle("");
            addressItems[0].setEditText("");
            isShowAddressesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.address2) {
            isAddressShows[1] = false;
            addressItems[1].setSubTitle("");
            addressItems[1].setEditText("");
            isShowAddressesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.address3) {
            isAddressShows[2] = false;
            addressItems[2].setSubTitle("");
            addressItems[2].setEditText("");
            isShowAddressesView(true, R.drawable.delete_info);
        } else if (v.getId() == R.id.icon) {
            // Opens the popup whose item callback, set in onCreate, chooses camera or gallery.
            mEditInfoPopupwindow.showPopupWindow(icon);
        } else if (v.getId() == R.id.delete) {
            removeCustomer();
        }
    }


    /**
     * Reveals the leftmost hidden slot; for example, [true, false, true] becomes [true, true,
     * true]. When all three are already shown, it sets the third again and nothing changes.
     */
    public void setPhoneShows() {
        if (!isPhoneShows[0]) {
            isPhoneShows[0] = true;
        } else if (!isPhoneShows[1]) {
            isPhoneShows[1] = true;
        } else {
            isPhoneShows[2] = true;
        }
    }

    public void setMailShows() {
        if (!isMailShows[0]) {
            isMailShows[0] = true;
        } else if (!isMailShows[1]) {
            isMailShows[1] = true;
        } else {
            isMailShows[2] = true;
        }
    }

    public void setAddressShows() {
        if (!isAddressShows[0]) {
            isAddressShows[0] = true;
        } else if (!isAddressShows[1]) {
            isAddressShows[1] = true;
        } else {
            isAddressShows[2] = true;
        }
    }

    /**
     * Request code 1. The URI is kept so that onActivityResult reads the photo from it rather than
     * from the returned intent.
     */
    public void openCameraImage() {
        imageUriFromCamera = DSPickImageUtils.createImagePathUri(this);
        DSPickImageUtils.openCameraImage(this, imageUriFromCamera, 1);
    }

    public void openLocalImage() {
        // Request code 2; the picked URI arrives in the result intent's data.
        DSPickImageUtils.openLocalImage(this, 2);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 3 is not an image pick: a successful result is passed on to the caller and
        // the activity finishes.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
            return;
        }


        showProgressDialog();

        try {
            String imagePath = null;

            // The camera URI takes precedence whenever it is set; otherwise the gallery result's
            // data URI is used.
            if (imageUriFromCamera != null) {
                imagePath = DSPickImageUtils.Uri2FilePath(this, imageUriFromCamera);
            } else {
                if (data != null && data.getData() != null) {
                    imagePath = DSPickImageUtils.Uri2FilePath(this, data.getData());
                }
            }

            // Early returns still run the finally block, which clears the camera URI and dismisses
            // the dialog.
            if (TextUtils.isEmpty(imagePath)) {
                DSLog.d("image pick path is empty");
                return;
            }

            DSPickImageUtils.ImageSize imageSize = DSPickImageUtils.getBitmapSizeByPath(imagePath);
            if (imageSize.width <= 0 || imageSize.height <= 0) {
                DSLog.d("image picked size is zero");
                return;
            }

            // The target is bounded to 65x65, and the inSampleSize computed from the source and
            // target sizes lets the bitmap be decoded already downsampled.
            DSPickImageUtils.ImageSize targetSize = DSPickImageUtils.resize(imageSize, 65f, 65f, 65f, 0f);

            int simpleSize = DSPickImageUtils.calculateInSampleSize(imageSize, targetSize);
            Bitmap sampleBitmap = DSPickImageUtils.getBitmapByImagePath(imagePath, simpleSize);

            if (sampleBitmap == null) {
                return;
            }

            DSPickImageUtils.CropImageOptions options = new DSPickImageUtils.CropImageOptions();
            options.imagePath = imagePath;
            options.bitmap = sampleBitmap;
            options.maxWidth = 65f;
            options.maxHeight = 65f;
            options.minWidth = 65f;
            // The cropped image is saved only when resizing changed the dimensions; Base64 is
            // always computed because the upload needs it.
            options.needToSave = !targetSize.equals(imageSize);
            options.needToCalcBase64 = true;

            DSPickImageUtils.CropImageOut imageOut = DSPickImageUtils.cropThumbnail(this, options);

            // The preview updates before the upload returns, and an upload failure does not revert
            // it.
            headIconStr = imageOut.base64;
            icon.setImageBitmap(imageOut.bitmap);

            setCustomerAvatar();
        } catch (Exception ex) {
            DSLog.e(ex.getLocalizedMessage());
        } finally {
            // Clearing the URI here stops a later gallery pick from being read from a stale camera
            // path.
            imageUriFromCamera = null;
            dismissProgressDialog();
        }
    }


    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // A focused view is needed for its window token; with no focus, nothing is hidden.
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void onBackPressed() {
        // The result is sent only after a save in this session, and it carries dsCustomerDetail as
        // loaded or passed in; the save does not write the form values back into it.
        if (dsCustomerDetail != null && hasAdded) {
            Intent intent = new Intent();
            intent.putExtra("dsObj", dsCustomerDetail);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }
}
