/*
 * Lets the user pick a bank from a list fetched by the getwithdrawalsbanklist task and returns the
 * pick to the caller. onCreate starts the request. onTaskFinished turns each BankList item into a
 * string map with BankName, BankID, BankLogo and a Choose flag of "false", then attaches
 * AdapterBank, which draws each map's name and checkbox. A tap marks only the tapped map as chosen
 * and keeps it in info; resultExit then puts its four values into a RESULT_OK intent and finishes.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class ChooseBankActivity extends BaseActivity implements AdapterView.OnItemClickListener{
   SHPostTaskM withdrawalsBankListReq;
    @InjectView(R.id.lv_choose_yhk)
    ListView lv_choose_yhk;
    /**
     * Holds one string map per bank; it stays null until the list arrives, and getCount reports
     * that as 0 rows.
     */
    private ArrayList<HashMap<String, String>> dsList;
    private AdapterBank adapterBank;
    /**
     * The bank handed back by resultExit; it starts as an empty map and is replaced by the tapped
     * row's map.
     */
    private HashMap<String,String> info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        info = new HashMap<>();
        adapterBank = new AdapterBank();
        // The adapter is attached to the ListView only after the reply has been turned into
        // dsList.
        getWithdrawalsbankList();
    }
    private void getWithdrawalsbankList() {
        withdrawalsBankListReq = getTask(
                "getwithdrawalsbanklist", this);
        withdrawalsBankListReq.start();
        showProgressDialog();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_withdraw_choose_yhk);
    }


    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        super.onTaskFinished(task);
        if (task == withdrawalsBankListReq) {
            dismissProgressDialog();
            DSObject[] dsPros = DSObjectFactory.create("getwithdrawalsbanklist", task.getResult()).getArray("BankList", "Item");
            initData(dsPros);
            lv_choose_yhk.setAdapter(adapterBank);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        super.onTaskFailed(task);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择银行");
        MobclickAgent.onResume(this);
    }

    /**
     * Replaces dsList on each call; missing fields become empty strings, and every bank starts
     * unchosen.
     */
    private void initData(DSObject[] dsPros) {
        dsList = new ArrayList<>();
        for(DSObject obj : dsPros){
            HashMap<String,String> map = new HashMap<>();
            map.put("BankName",obj.getString("BankName", ""));
            map.put("Choose","false");
            map.put("BankID",obj.getString("BankID",""));
            map.put("BankLogo",obj.getString("BankLogo",""));
            dsList.add(map);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("选择银行");
        MobclickAgent.onPause(this);
    }
    @OnItemClick(R.id.lv_choose_yhk)
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // Clears every flag first so at most one row reads "true", then points info at the same
        // map object the list holds.
        for (int j = 0; j < dsList.size(); j++) {
            dsList.get(j).put("Choose", "false");
        }
        dsList.get(position).put("Choose", "true");
        info = dsList.get(position);
        adapterBank.notifyDataSetChanged();
        // The selection is returned and the screen closes on the first tap; there is no separate
        // confirm step.
        resultExit();
    }
    public class AdapterBank extends BaseAdapter{

        @Override
        public int getCount() {
            return dsList == null ? 0 : dsList.size();
        }

        @Override
        public Object getItem(int i) {
            return dsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final HashMap<String,String> item = (HashMap)getItem(i);
            BankHolder mBankHolder;
            if (view==null){
                mBankHolder = new BankHolder();
                view = getLayoutInflater().inflate(R.layout.lv_item_activity_choose_yhk, viewGroup, false);
                mBankHolder.name = (TextView)view.findViewById(R.id.tv_choose_name);
                mBankHolder.choose = (CheckBox)view.findViewById(R.id.image_choose);
                view.setTag(mBankHolder);
            }else{
                mBankHolder = (BankHolder)view.getTag();
            }
            mBankHolder.name.setText(dsList.get(i).get("BankName"));
            // The checkbox mirrors the map's Choose string; only the exact text "true" checks it.
            mBankHolder.choose.setChecked(dsList.get(i).get("Choose").equals("true") ? true : false);
            return view;
        }
    }

    /**
     * Sets RESULT_OK. A null selection sends empty strings with
     * Choose as "false".
     */
    public void resultExit(){
        Intent intent1 = new Intent();
        if(info == null){
            intent1.putExtra("BankID","");
            intent1.putExtra("BankName","");
            intent1.putExtra("BankLogo","");
            intent1.putExtra("Choose","false");
        }else{
            // After a tap, Choose comes through as "true" here, because onItemClick set it on this
            // same map before calling.
            intent1.putExtra("BankID", info.get("BankID"));
            intent1.putExtra("BankName", info.get("BankName"));
            intent1.putExtra("BankLogo", info.get("BankLogo"));
            intent1.putExtra("Choose", info.get("Choose"));
        }
        setResult(RESULT_OK, intent1);
        finish();
    }

    public static class BankHolder{
        TextView name;
        CheckBox choose;
    }
}
