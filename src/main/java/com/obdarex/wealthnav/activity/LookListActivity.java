/*
 * Shows one visitor, passed in under the "visitor" extra, as a header row, and below it a list of
 * the items that visitor viewed. LookAdapter asks for data through loadNextData, which sends a
 * PersonalViewRecord request keyed by the visitor's ViewVisitorKey. onTaskFinished appends the
 * parsed records, and onTaskFailed hands the server message to the adapter. The add button opens a
 * customer-edit screen for result with request code 12. A successful return disables the button
 * and sets hasAdded, so pressing back returns the visitor to the caller as the "dsObj" extra with
 * RESULT_OK.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DateUtils;
import com.teldetia.widget.HeadIconItem;

public class LookListActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.caller_item_icon)
    HeadIconItem icon;
    @InjectView(R.id.caller_item_name)
    TextView name;
    @InjectView(R.id.caller_item_time)
    TextView time;
    @InjectView(R.id.caller_item_source)
    TextView source;
    @InjectView(R.id.caller_item_add)
    TextView addImage;

    /**
     * Visitor record read from the intent. When it is null the header is left as laid out, but
     * getPersonalViewRecord and the add flow both need it set.
     */
    DSObject dsVisitor;

    LookAdapter mLookAdapter;

    SHPostTaskM personalViewRecordReq;

    /**
     * Set only in onActivityResult after a successful edit; onBackPressed reads it to decide
     * whether to return a result.
     */
    boolean hasAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLookAdapter = new LookAdapter();

        mListView.setAdapter(mLookAdapter);
    }
    /**
     * 访客访问详情
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("访客访问详情");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("访客访问详情");
        MobclickAgent.onPause(this);
    }

    @Override
    public void handleIntent() {
        dsVisitor = getDSObjectParam("visitor");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.look_list_activity);
    }

    @Override
    public void setupView() {

        if (dsVisitor != null) {
            // When Headimgurl is missing, an empty URL is passed to the image loader.
            imageLoader.displayImage(dsVisitor.getString("Headimgurl", ""), icon.getHeadIcon(), displayOptions);

            icon.setVerifyIconVisibility(dsVisitor.getBoolean("Verified") ? View.VISIBLE : View.GONE);
            name.setText(dsVisitor.getString("Nickname", getString(R.string.no_name)));
            source.setText(dsVisitor.getString("PlatformString", getString(R.string.no_source)));
            // Without VisitTime, shows the part after the first space of the current time string
            // from DateUtils, which is the time-of-day part when date and time are separated by a
            // space.
            time.setText(dsVisitor.getString("VisitTime", DateUtils.getNowTime().split(" ")[1]));

            boolean hasAdded = dsVisitor.getBoolean("IsAddedCustomer");
            // Visitors already added get the add_uncontact background and a button that cannot be
            // clicked; others get add_contact and stay clickable.
            addImage.setBackgroundResource(!hasAdded ? R.drawable.add_contact : R.drawable.add_uncontact);
            addImage.setClickable(!hasAdded ? true : false);
        }
    }

    private void getPersonalViewRecord() {
        // Each call builds a new task whose only argument is the visitor key, so requests carry no
        // start index; dsVisitor must be non-null here.
        personalViewRecordReq = getTask("PersonalViewRecord", this);
        personalViewRecordReq.getTaskArgs().put("ViewVisitorKey", dsVisitor.getString("ViewVisitorKey"));
        personalViewRecordReq.start();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        // Comparing by identity ignores results from earlier tasks that this field no longer
        // points to.
        if (task == personalViewRecordReq) {
            // Records come from PersonalViewRecordList, and each item is typed
            // PersonalViewRecordItem.
            DSObject[] dsObjs = DSObjectFactory.create("PersonalViewRecord", task.getResult()).getArray("PersonalViewRecordList", "PersonalViewRecordItem");
            mLookAdapter.appendList(dsObjs);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        if (task == personalViewRecordReq) {
            // Passing null records with the response message lets the adapter show its error row
            // instead of data.
            mLookAdapter.appendList(null, task.getRespInfo().getMessage());
        }
    }

    @Override
    @OnClick(R.id.caller_item_add)
    public void onClick(View v) {
        // Opens the customer-edit screen by URI with the visitor and isEdit set; 12 is the request
        // code that onActivityResult checks.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
        intent.putExtra("visitor", dsVisitor);
        intent.putExtra("isEdit", true);

        startActivityForResult(intent, 12);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three checks must hold, so a cancelled edit or a result without data leaves the
        // button and the flag unchanged.
        if (resultCode == RESULT_OK && requestCode == 12 && data != null) {
            addImage.setBackgroundResource(R.drawable.add_uncontact);
            addImage.setClickable(false);

            hasAdded = true;

        }
    }

    @Override
    public void onBackPressed() {
        // Only after a successful add does the caller receive RESULT_OK with the visitor;
        // otherwise no result is set before finishing.
        if (hasAdded) {
            Intent intent = new Intent();
            intent.putExtra("dsObj", dsVisitor);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }


    /**
     * Adapter for the viewed-record list. Error, loading and empty rows come from BasicDSAdapter;
     * this class maps those sentinels to view types and binds the data rows.
     */
    public class LookAdapter extends BasicDSAdapter {

        /**
         * Must match the four values getItemViewType returns, so recycled views are never shared
         * between sentinel rows and data rows.
         */
        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            Object object = getItem(position);
            // Sentinel rows are told apart by identity: ERROR is 0, LOADING 1, EMPTY 2, and any
            // real record 3.
            return object == ERROR ? 0 : object == LOADING ? 1 : object == EMPTY ? 2 : 3;
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            // The cast assumes this is called only for data rows.
            final DSObject dsObject = (DSObject) getItem(position);
            Holder holder = null;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.look_item_product, parent, false);
                convertView.setTag(holder);
                InjectUtils.inject(holder, convertView);
            }
            else {
                holder = (Holder) convertView.getTag();
            }

            setHolder(holder, dsObject);
            return convertView;
        }

        @Override
        public void loadNextData(int startIndex) {
            // startIndex is ignored; every page request is the same PersonalViewRecord call.
            getPersonalViewRecord();
        }

        public void setHolder(Holder holder, DSObject dsObj) {

            String typeString = dsObj.getString("TypeString");
            // Rows whose TypeString equals the product string get blue text on the product shape,
            // and any other type gets orange text on the oration shape. TypeString must be
            // present, since equals is called on it.
            if (typeString.equals(getString(R.string.product))) {
                holder.type.setTextColor(getResources().getColor(R.color.main_blue_bg));
                holder.type.setBackgroundResource(R.drawable.look_item_product_shape);
            }
            else {
                holder.type.setTextColor(getResources().getColor(R.color.text_orange));
                holder.type.setBackgroundResource(R.drawable.look_item_oration_shape);
            }

            holder.type.setText(typeString);
            holder.title.setText(dsObj.getString("InfoTitle", ""));
            holder.time.setText(dsObj.getString("ViewTimeString", ""));
        }

    }

    /**
     * View holder filled by InjectUtils from look_item_product and kept in the row's tag.
     */
    public static class Holder {
        @InjectView(R.id.look_item_type)
        TextView type;
        @InjectView(R.id.look_item_title)
        TextView title;
        @InjectView(R.id.look_item_time)
        TextView time;
    }


}
