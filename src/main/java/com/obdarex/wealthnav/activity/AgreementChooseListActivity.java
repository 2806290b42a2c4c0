/*
 * Shows a single-choice list of options loaded from "GetDeclareOrderInitData" and returns the
 * tapped entry to the caller. The usingDataFlag from the intent selects both the title and the
 * list read from the response: 1 means the organisation list, and any other value means the
 * contract mailing types. The entry whose value equals the incoming type is shown checked, and
 * dsObjects and dataList stay index-aligned so a tapped row maps straight back to its DSObject.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.next.util.Log;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class AgreementChooseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @InjectView(R.id.lv_agreement_send_type)
    ListView lv_agreement_send_type;
    private AgreementSendTypeAdapter mAgreementSendTypeAdapter;
    /**
     * One map per entry in dsObjects, in the same order, with "content" as the label and "flag" as
     * "true" or "false" for the checkbox.
     */
    private ArrayList<HashMap<String, String>> dataList;

    SHPostTaskM getDeclareOrderInitDataReq;
    private DSObject[] dsObjects;

    private String type;
    /**
     * Read in handleIntent and used for the title, the request argument and the choice of response
     * array, so these three always agree.
     */
    private int usingDataFlag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataList = new ArrayList<>();
        lv_agreement_send_type.setOnItemClickListener(this);
        mAgreementSendTypeAdapter = new AgreementSendTypeAdapter();
        lv_agreement_send_type.setAdapter(mAgreementSendTypeAdapter);
        // The request sends usingDataFlag, so the value read in handleIntent must already be set
        // before this call.
        getDeclareOrderInitData();
    }

    @Override
    public void handleIntent() {
        type = getStringParam("type", "");
        usingDataFlag = getIntParam("usingDataFlag");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_agreement_choose_list);
    }

    @Override
    public void setupView() {
        // 1 selects the organisation title; every other value, including a missing one, falls back
        // to the mailing-type title.
        if (usingDataFlag == 1) {
            setTitle("机构");
        } else {
            setTitle("合同邮寄方式");
        }
    }

    private void getDeclareOrderInitData() {
        getDeclareOrderInitDataReq = getTask("GetDeclareOrderInitData", this);
        getDeclareOrderInitDataReq.getTaskArgs().put("UsingDataFlag", usingDataFlag);
        getDeclareOrderInitDataReq.start();
        showProgressDialog();
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        if (task == getDeclareOrderInitDataReq) {
            DSObject dsObject = DSObjectFactory.create("DeclareOrderInitData", task.getResult());
            Log.d("EEEEE", dsObject.toString());
            // The same flag picks the response array, so the list content matches the title set in
            // setupView.
            if (usingDataFlag == 1) {
                dsObjects = dsObject.getArray("DeclareOrganizationList", "DeclareOrderInitDataItem");
            } else {
                dsObjects = dsObject.getArray("ContractMailTypeList", "DeclareOrderInitDataItem");
            }
            setData();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        showShortToast(task.getRespInfo().getMessage());
    }

    /**
     * Appends to dataList without clearing it, building one row per DSObject so that row positions
     * match dsObjects indexes.
     */
    private void setData() {
        HashMap<String,String> map;
        for (DSObject obj : dsObjects) {
            map = new HashMap<String,String>();
            String value = obj.getString("value","");
            map.put("content", obj.getString("value", ""));
            // The incoming type marks the previous choice as checked; with the default empty type,
            // only an entry whose value is empty would be checked.
            if (value.equals(type)) {
                map.put("flag", "true");
            } else {
                map.put("flag", "false");
            }
            dataList.add(map);
        }
        mAgreementSendTypeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The position is a valid index into dsObjects because each row was built from the element
        // at that same index.
        intent.putExtra("dsObj", dsObjects[position]);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public class AgreementSendTypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guarded against null even though onCreate creates the list before the adapter is
            // attached.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Holder pattern: a new row is inflated and its views injected once, then later rows
            // reuse the tagged holder.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(AgreementChooseListActivity.this).inflate(R.layout.lv_item_org_cancel_order_reason, parent, false);
                InjectUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.tv_type.setText(dataList.get(position).get("content"));
            // Reads the stored string flag, so a reused row is always set to this position's own
            // checked state.
            holder.cb.setChecked(dataList.get(position).get("flag").equals("true"));
            return convertView;
        }
    }

    public class Holder {
        @InjectView(R.id.tv_type)
        TextView tv_type;
        @InjectView(R.id.cb)
        CheckBox cb;
    }
}
