/*
 * Shows a paged, sortable list of products in a pull-to-refresh list, where each row has a
 * checkbox that adds or removes the product's ID through AddProductService. ProductAdapter asks
 * for a page through loadNextData, and getProductList sends a GetProductList task with sort,
 * paging and filter arguments. onTaskFinished then records per-row badge and check state in two
 * position-keyed maps before appending the rows. The sort bar, setRequestParams and setKeyword
 * change the request state and clear the adapter, but they touch the adapter only after
 * onActivityCreated has built it. Tapping a row opens a detail page, and each row uses one of two
 * layouts chosen from the response's ColumnName2 header.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.AddProductService;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.SortBar;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseAddProductListFragment extends BasePtrListFragment implements View.OnClickListener,SortBar.OnItemClickListener {
    /**
     * Last GetProductList response, parsed; its ColumnName headers label the rows and pick the
     * layout, so rows cannot be drawn before a first response.
     */
    protected DSObject dsProList;
    /**
     * Most recent list request; replies from any other task are ignored by identity comparison.
     */
    protected SHPostTaskM getProductListReq;
    protected ProductAdapter productAdapter;
    /**
     * Both maps are keyed by absolute row position. productsMap holds whether the status badge is
     * shown, and productIsCheckMap holds the checkbox state, so recycled row views can restore it.
     */
    protected HashMap productsMap,productIsCheckMap;
    @InjectView(R.id.product_type_name)
    protected TextView productTypeNameView;
    @InjectView(R.id.product_type)
    protected View productTypeView;
    protected String keyword;
    /**
     * Prefix of the response's column-header keys; getDSItemView joins it with "2" to read
     * ColumnName2.
     */
    public final String COLUMN_NAME_PREFIX = "ColumnName";
    /**
     * Set in onActivityCreated; the setters test it because productAdapter is still null before
     * then.
     */
    private boolean isActivityCreated;

    /**
     * Default sort is by Column1 with direction "0", matching the sort bar's first item
     * (currentIndex 1) in the direction onClickItem maps a true flag to.
     */
    public BaseAddProductListFragment() {
        currentIndex =1;
        updateSortBar =true;
        setParams = new HashMap();
        OrderFiled = "Column1";
        OrderDirect = "0";
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup viewgroup) {
        return inflater.inflate(R.layout.product_list_fragment, viewgroup, false);
    }

    @Override
    public void setupView() {
        super.setupView();
        // The type header stays hidden until setProductTypes shows it.
        productTypeView.setVisibility(View.GONE);
    }

    @Override
    protected void onPullToRefresh() {
        // The adapter is created in onActivityCreated, so a refresh arriving earlier is ignored.
        if (productAdapter != null)
            productAdapter.pullToRefresh();
    }

    protected boolean updateSortBar;
    HashMap setParams;
    protected String OrderFiled;
    protected String OrderDirect;

    /**
     * The map is merged into each request after the fixed and subclass arguments, so its keys
     * override those with the same name. Before the activity exists it is only stored and used by
     * the first request.
     */
    public void setRequestParams(HashMap hashmap) {
        setParams = hashmap;
        if (isActivityCreated) {
            updateSortBar = true;
            productAdapter.clear();
        }
    }

    /**
     * Sent as the Keyword argument of every request. A new keyword after creation also empties the
     * adapter and drops any products already selected in AddProductService.
     */
    public void setKeyword(String s) {
        keyword = s;
        if (isActivityCreated) {
            productAdapter.clear();
            if (AddProductService.productList != null) {
                AddProductService.clearProduct();
            }
        }
    }

    /**
     * Unchecks every row and redraws. It needs productAdapter, which exists only after
     * onActivityCreated.
     */
    public void setInitData(){
        productAdapter.initIsCheck();
        productAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        isActivityCreated = true;
        productsMap = new HashMap();
        productIsCheckMap = new HashMap();
        // createProductAdapter lets a subclass supply its own adapter; the maps must exist first
        // because the adapter reads them while binding rows.
        productAdapter = createProductAdapter();
        ptrlistView.setAdapter(productAdapter);
        
    }

    public void setProductTypes() {
        productTypeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        Object obj = adapterview.getItemAtPosition(i);
        if (DSUtils.isDSObject(obj)) {
            DSObject dsobject = (DSObject) obj;
            // Opens the product detail screen through a custom-scheme VIEW intent. The url extra
            // is the product web base, then the ProductID, then "&AccountID=" and the signed-in
            // account ID, so a ProductID of 42 with account 7 gives base + "42&AccountID=7".
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("caifu://productdetailweb"));
            intent.putExtra("title", dsobject.getString("ShortProductName"));
            intent.putExtra("url", (new StringBuilder()).append(RequestUtils.getProductWebUrl()).append(dsobject.getString("ProductID")).append("&AccountID=").append(accountService().accountId()).toString());
            intent.putExtra("product", dsobject);
            intent.putExtra("tag", "isProduct");
            startActivity(intent);
        }
    }

    private int currentIndex ;


    /**
     * The sort bar reports a 0-based index, but columns are numbered from 1: index 2 sorts by
     * "Column3". A true flag gives direction "0" and false gives "1". Clearing the adapter drops
     * rows sorted the old way.
     */
    @Override
    public void onClickItem(View view, int index, boolean b) {
        currentIndex = index + 1;
        OrderFiled = "Column" + currentIndex;
        OrderDirect = b ? "0" : "1";
        productAdapter.clear();
    }

    void getProductList(int itemCount) {
            getProductListReq = getTask("GetProductList", this);
        getProductListReq.getTaskArgs().put("OrderFiled", OrderFiled);
        getProductListReq.getTaskArgs().put("OrderDirect", OrderDirect);
        getProductListReq.getTaskArgs().put("SearchType", "1");
        getProductListReq.getTaskArgs().put("GroupID", "");
        getProductListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        // pages of 20 items, numbered from 1
        getProductListReq.getTaskArgs().put("PageIndex", (itemCount + PAGE_SIZE) / PAGE_SIZE);
        // Order matters: subclass params, then setParams, then Keyword. Later puts overwrite
        // earlier ones, so setParams can replace defaults such as SearchType, and Keyword always
        // wins.
        getProductListReq.getTaskArgs().putAll(createRequestParams());
        getProductListReq.getTaskArgs().putAll(setParams);
        getProductListReq.getTaskArgs().put("Keyword", keyword);
        getProductListReq.start();
    }

    protected Map createRequestParams() {
        return new HashMap();
    }

    protected ProductAdapter createProductAdapter() {
        return new ProductAdapter();
    }

    @Override
    public void onTaskFinished(SHTask apiresponse) {
        if (getProductListReq == apiresponse) {
            dsProList = DSObjectFactory.create("GetProductList", apiresponse.getResult());
            DSObject adsobject[] = dsProList.getArray("Content", "ProductListItem");

            // initDate reads dsList.size() as the position of the first new row, so it has to run
            // before appendList adds the page. A page shorter than PAGE_SIZE is passed as the last
            // one.
            productAdapter.initDate(adsobject);
            productAdapter.appendList(adsobject, adsobject.length < PAGE_SIZE);
            ptrlistView.onRefreshComplete();
        }
    }

    @Override
    public void onTaskFailed(SHTask apiresponse) {
        if (getProductListReq == apiresponse) {
            // No rows are added; the error row offers a retry.
            productAdapter.appendList(null, apiresponse.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }

    public class ProductAdapter extends BasicDSAdapter {
        /**
         * Keys are offset by rows already held. With 20 rows loaded and 3 new ones, entries 20, 21
         * and 22 are added. Status "2" hides the badge and any other status shows it, and every
         * new row starts unchecked.
         */
        public void initDate(DSObject[] adsobject) {
            for (int i = 0; i < adsobject.length; i++){
                if (adsobject[i].getString("Status").equals("2")){
                    productsMap.put(dsList.size() + i, false);
                }else{
                    productsMap.put(dsList.size() + i, true);
                }

            }
            for (int i = 0; i < adsobject.length; i++){
                productIsCheckMap.put(dsList.size() + i, false);
            }
        }

        /**
         * Walks keys 0 to size-1, which covers all rows only because initDate fills positions
         * contiguously from 0.
         */
        public void initIsCheck(){
            for (int i = 0; i < productIsCheckMap.size(); i++){
                productIsCheckMap.put(i, false);
            }
        }

        @Override
        public View getDSItemView(final int position, View convertView, ViewGroup parent) {
            final DSObject item = (DSObject) this.getItem(position);
            // The layout is chosen per response, not per row: if ColumnName2 equals the literal in
            // the check, rows use the SMHolder layout, otherwise the ProductHolder layout.
            if (dsProList.getString((new StringBuilder()).append(COLUMN_NAME_PREFIX).append("2").toString()).equals("基金公司")){
                SMHolder sm_holder;
                if (convertView == null) {
                    sm_holder = new SMHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_private_product_list_item, parent, false);
                    convertView.setTag(sm_holder);
                    InjectUtils.inject(sm_holder, convertView);
                } else {
                    sm_holder = (SMHolder) convertView.getTag();
                }
                // Status "2" rows have false here and keep an invisible badge.
                if (productsMap.get(position).equals(true)){
                    sm_holder.sm_iv.setVisibility(View.VISIBLE);
                }else{
                    sm_holder.sm_iv.setVisibility(View.INVISIBLE);
                }
                // The listener is replaced on every bind, so a recycled view always acts on its
                // current item and position. It runs only on user clicks, so the setChecked call
                // below restores state without adding or removing products.
                sm_holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox c =(CheckBox)v;
                        if (c.isChecked()) {
                            AddProductService.addProduct(item.getString("ProductID"));
                        }else{
                            AddProductService.deleteProduct(item.getString("ProductID"));
                        }
                        // Stored by position so the check survives view recycling and is restored
                        // on the next bind.
                        productIsCheckMap.put(position, c.isChecked());
                    }
                });
                sm_holder.checkBox.setChecked((boolean)productIsCheckMap.get(position));
                setHolder(sm_holder, item);

            }else{
                ProductHolder holder;
                if (convertView == null) {
                    holder = new ProductHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_other_product_list_item, parent, false);
                    convertView.setTag(holder);
                    InjectUtils.inject(holder, convertView);
                } else {
                    holder = (ProductHolder) convertView.getTag();
                }
                if (productsMap.get(position).equals(true)){
                    holder.home_iv.setVisibility(View.VISIBLE);
                }else{
                    holder.home_iv.setVisibility(View.INVISIBLE);
                }
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox c =(CheckBox)v;
                        if (c.isChecked()) {
                            AddProductService.addProduct(item.getString("ProductID"));
                        }else{
                            AddProductService.deleteProduct(item.getString("ProductID"));
                        }
                        productIsCheckMap.put(position, c.isChecked());
                    }
                });
                holder.checkBox.setChecked((boolean)productIsCheckMap.get(position));
                setHolder(holder, item);
            }


            return convertView;
        }

        @Override
        public void loadNextData(int itemCount) {
            getProductList(itemCount);
        }

        /**
         * Statuses "0", "1" and "-1" each get their own badge background and the item's Symbol.
         * Any other status leaves the badge untouched, and for "2" getDSItemView has already
         * hidden it.
         */
        public void setHolder(ProductHolder holder, DSObject item) {

            holder.descView.setText(item.getString("ShortProductName"));
            if (item.getString("Status").equals("0")){
                holder.home_iv.setBackgroundResource(R.drawable.new_img);
                holder.home_iv.setText(item.getString("Symbol"));
            }else if(item.getString("Status").equals("1")){
                holder.home_iv.setBackgroundResource(R.drawable.purple_img);
                holder.home_iv.setText(item.getString("Symbol"));
            }else if (item.getString("Status").equals("-1")){
                holder.home_iv.setBackgroundResource(R.drawable.red_img);
                holder.home_iv.setText(item.getString("Symbol"));
            }


            holder.progress_tv.setText("已募集"+item.getInt("Progress")+"%");
            holder.progress.setProgress(item.getInt("Progress"));


            // Only Column1, Column3 and Column4 are shown, each with its header from the response.
            // The fourth name view is not set here.
            holder.textViewValues[0].setText(item.getString("Column1"));
            holder.textViewNames[0].setText(dsProList.getString("ColumnName1"));
            holder.textViewValues[1].setText(item.getString("Column3"));
            holder.textViewNames[1].setText(dsProList.getString("ColumnName3"));
            holder.textViewValues[2].setText(item.getString("Column4"));
            holder.textViewNames[2].setText(dsProList.getString("ColumnName4"));

        }
        /**
         * Labels are fixed strings rather than response headers. BookedNum is written to the fifth
         * value view first.
         */
        public void setHolder(SMHolder holder, DSObject item) {
            int  i = 1;
            holder.descView.setText(item.getString("ShortProductName"));
            holder.textViewValues[4].setText(item.getString("BookedNum"));
            holder.textViewNames[0].setText("金额");
            holder.textViewNames[1].setText("返佣");
            holder.textViewNames[2].setText("经理");
            holder.textViewNames[3].setText("咨询");
            if (item.getString("Status").equals("0")){
                holder.sm_iv.setBackgroundResource(R.drawable.new_img);
                holder.sm_iv.setText(item.getString("Symbol"));
            }else if(item.getString("Status").equals("1")){
                holder.sm_iv.setBackgroundResource(R.drawable.purple_img);
                holder.sm_iv.setText(item.getString("Symbol"));
            }else if (item.getString("Status").equals("-1")){
                holder.sm_iv.setBackgroundResource(R.drawable.red_img);
                holder.sm_iv.setText(item.getString("Symbol"));
            }

            // Column keys are read from Column1 upward until one is missing, with ColumnN going
            // into value view N-1. An empty value shows "----", so a blank Column3 gives "----" in
            // the third view. A Column5 overwrites BookedNum.
            while (item.hasKey("Column" + i)) {
                if (item.getString(("Column" + i)).equals("")){
                    holder.textViewValues[i-1].setText("----");
                }else{
                    holder.textViewValues[i-1].setText(item.getString(("Column" + i)));
                }


                i++;
            }
        }
    }

    /**
     * Field names must match the annotations used by InjectUtils.inject. The arrays are filled in
     * annotation order, so index 0 of textViewValues is home_pager_text1.
     */
    public static class ProductHolder{
        @InjectView(R.id.product_check_box)
        public CheckBox checkBox;
        @InjectView(R.id.home_pager_desc)
        public TextView descView;
        @InjectView(R.id.home_iv)
        public TextView home_iv;
        @InjectViews({R.id.home_pager_text1, R.id.home_pager_text3, R.id.home_pager_text4})
        public TextView[] textViewValues;
        @InjectViews({R.id.home_pager_text5, R.id.home_pager_text7, R.id.home_pager_text8, R.id.home_pager_text9})
        public TextView[] textViewNames;
        @InjectView(R.id.home_progress)
        ProgressBar progress;
        @InjectView(R.id.home_progress_tv)
        TextView progress_tv;
    }

    /**
     * Value views run money, company, manager, fy, reservation number, while name views run money,
     * fy, manager, reservation number. setHolder(SMHolder) sets each of them by this index order.
     */
    public static class SMHolder{
        @InjectView(R.id.product_check_box)
        public CheckBox checkBox;
        @InjectView(R.id.sm_product_name)
        public TextView descView;
        @InjectView(R.id.sm_iv)
        public TextView sm_iv;
        @InjectViews({R.id.sm_money, R.id.sm_company, R.id.sm_manager, R.id.sm_fy, R.id.sm_reservation_number})
        public TextView[] textViewValues;
        @InjectViews({R.id.sm_money_01, R.id.sm_fy_01, R.id.sm_manager_01, R.id.sm_reservation_number_01})
        public TextView[] textViewNames;
    }
}
