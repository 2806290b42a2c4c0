package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.DateUtils;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

/**
 * 访客列表
 */
public class CallerListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener{

    @InjectView(R.id.list_layout)
    LinearLayout listLayout;
    @InjectView(R.id.list)
    ListView mListView;
    @InjectView(R.id.no_result)
    LinearLayout noResultLayout;
    @InjectView(R.id.no_result_text)
    TextView noResultText;
    /**
     * 1 means shop visitors; any other value, including the default 0, is treated as product
     * visitors throughout.
     */
    private int lookType;
    private String ID;
    /**
     * True until the first VisitorRecor reply or failure; it decides whether the progress dialog
     * shows and whether an empty result redirects.
     */
    private boolean isFristLoad = true;

    /**
     * Holds only the latest visitor request so the callbacks can tell its result from other tasks;
     * each page replaces it.
     */
    SHPostTaskM visitorRecorReq;
    private CallerAdapter mCallerAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause, so both methods use the
        // same lookType test.
        if (lookType == 1) {
            MobclickAgent.onPageStart("店铺访客");
            MobclickAgent.onResume(this);
        } else {
            MobclickAgent.onPageStart("店铺产品访客");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lookType == 1) {
            MobclickAgent.onPageEnd("店铺访客");
            MobclickAgent.onPause(this);
        } else {
            MobclickAgent.onPageEnd("店铺产品访客");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.caller_list_activity);
    }

    @Override
    public void handleIntent() {
        lookType = getIntParam("lookType",0);
        ID =  getStringParam("ID","");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on lookType already being set by handleIntent and on the injected noResultText
        // being present once super.onCreate returns.
        if (lookType == 1) {
            setTitle(getString(R.string.vistor_shop_friends));
            noResultText.setText(getString(R.string.no_people_see_shop));
        } else {
            setTitle(getString(R.string.vistor_product_friends));
            noResultText.setText(getString(R.string.no_people_see_product));
        }
        mCallerAdapter = new CallerAdapter();
        mListView.setAdapter(mCallerAdapter);
    }

    private void getVisitorRecorReq(int startIndex) {
        visitorRecorReq = getTask("VisitorRecor", this);
        visitorRecorReq.getTaskArgs().put("ResourceType", lookType);
        visitorRecorReq.getTaskArgs().put("ResourceID", ID);
        visitorRecorReq.getTaskArgs().put("PageSize", 20);
        // Converts the adapter's item offset to a 1-based page: startIndex 0 gives (0+20)/20 = 1,
        // 20 gives 2 and 40 gives 3, so offsets must step by the PageSize of 20.
        visitorRecorReq.getTaskArgs().put("PageIndex", (startIndex + 20) / 20);
        visitorRecorReq.start();
        // Only the first page shows a blocking dialog; later pages load without it.
        if (isFristLoad)
            showProgressDialog();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        if (visitorRecorReq == task) {
            dismissProgressDialog();
            DSObject dsObjs[] = DSObjectFactory.create("VisitorRecor", task.getResult())
                    .getArray("VisitorRecordList", "VisitorRecordItem");
            if (isFristLoad && dsObjs.length == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://web"));
                intent.putExtra("url", RequestUtils.getGetCustomerUrl());
                startActivity(intent);
                finish();
            } else {
                listLayout.setVisibility(View.VISIBLE);
                // The second argument is true when fewer than 20 rows came back, flagging a page
                // shorter than the requested PageSize.
                mCallerAdapter.appendList(dsObjs, dsObjs.length < 20);
            }
            isFristLoad = false;
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        if (visitorRecorReq == task) {
            // Passes no rows, only the server message, to the adapter.
            mCallerAdapter.appendList(null, task.getRespInfo().getMessage());
            isFristLoad = false;
        }
        if (isFristLoad) {
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    @OnItemClick(R.id.list)
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj)) {
            DSObject dsObj = (DSObject) obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://looklist"));
            // Request code 13; onActivityResult handles it together with code 11 from the add
            // button.
            intent.putExtra("visitor", dsObj);
            startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the row screen (13) and the add-customer screen (11) return the visitor as dsObj; a
        // cancel, missing data or any other code is ignored.
        if (resultCode == RESULT_OK && data != null
                && (requestCode == 11 || requestCode == 13)) {
            DSObject dsObj = data.getParcelableExtra("dsObj");
            this.mCallerAdapter.update(dsObj);
        }
    }

    public class CallerAdapter extends BasicDSAdapter {

        /**
         * Finds the returned visitor by indexOf, so DSObject equality must match the list entry.
         * It then sets IsAddedCustomer to true and redraws, and setHolder disables that row's add
         * button.
         */
        public void update(DSObject dsObject) {
            int i = this.dsList.indexOf(dsObject);
            DSObject object = this.dsList.get(i);
            object.put("IsAddedCustomer", true);
            this.dsList.set(i, object);
            notifyDataSetChanged();
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            DSObject dsObject = (DSObject) this.getItem(position);
            CallerHolder mCallerHolder;
            // A recycled row reuses the holder stored as its tag; a new row has its views injected
            // once.
            if (convertView == null) {
                mCallerHolder = new CallerHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.caller_list_item, parent, false);
                convertView.setTag(mCallerHolder);
                InjectUtils.inject(mCallerHolder, convertView);
            } else {
                mCallerHolder = (CallerHolder) convertView.getTag();
            }
            setHolder(mCallerHolder, dsObject);
            return convertView;
        }

        @Override
        public void loadNextData(int startIndex) {
            getVisitorRecorReq(startIndex);
        }

        public void setHolder(CallerHolder holder, final DSObject dsObj) {
            imageLoader.displayImage(dsObj.getString("Headimgurl", ""), holder.icon.getHeadIcon(),
                    displayOptions);
            holder.icon.setVerifyMarginRight(Pix2Utils.dip2px(CallerListActivity.this, 6));
            holder.icon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.GONE);
            holder.name.setText(dsObj.getString("Nickname", getString(R.string.no_name)));
            holder.source.setText(dsObj.getString("PlatformString", getString(R.string.no_source)));
            // Without VisitTime, the row shows the part of the current time string after its first
            // space.
            holder.time.setText(dsObj.getString("VisitTime", DateUtils.getNowTime().split(" ")[1]));
            final boolean hasAdded = dsObj.getBoolean("IsAddedCustomer");
            // Rows already added show add_uncontact and are made unclickable below; the others
            // show add_contact and open the edit-customer screen with request code 11.
            holder.add.setBackgroundResource(!hasAdded ? R.drawable.add_contact
                    : R.drawable.add_uncontact);
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://editcustominfo"));
                    intent.putExtra("visitor", dsObj);
                    intent.putExtra("isEdit", true);
                    startActivityForResult(intent, 11);
                }
            });
            holder.add.setClickable(!hasAdded);
        }
    }

    public static class CallerHolder {
        @InjectView(R.id.caller_item_icon)
        HeadIconItem icon;
        @InjectView(R.id.caller_item_name)
        TextView name;
        @InjectView(R.id.caller_item_source)
        TextView source;
        @InjectView(R.id.caller_item_time)
        TextView time;
        @InjectView(R.id.caller_item_add)
        TextView add;
    }
}
