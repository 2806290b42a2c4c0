/*
 * Shows a paged, pull-to-refresh product list whose rows use one of two layouts, picked by the
 * ColumnName2 header of the latest response. Paging runs through ProductAdapter.loadNextData,
 * which starts either the plain list task or the filter task depending on isChoose. onTaskFinished
 * parses the reply, rebuilds the sort bar once after each reset, records per-row marker flags in
 * productsMap and appends the rows. setRequestParams, setKeyword, chooseProduct and the sort bar
 * change the query state and then empty the adapter. Each row's share button fills url, title and
 * contentInfo and then calls share.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.SortBar;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.InjectViews;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

import java.util.HashMap;
import java.util.Map;

public class BaseProductListFragment extends BasePtrListFragment implements View.OnClickListener, SortBar.OnItemClickListener {
    /**
     * Created in onActivityCreated and null before it, which is why onPullToRefresh checks for
     * null.
     */
    protected ProductAdapter productAdapter;
    @InjectView(R.id.sort1)
    protected SortBar sortBar;
    @InjectView(R.id.product_type)
    protected View productTypeView;
    @InjectView(R.id.product_type_name)
    protected TextView productTypeNameView;
    /**
     * Filter choices keyed "0" to "5" and read by getFilterProductList; set only through
     * chooseProduct once the activity exists.
     */
    protected HashMap<String, Integer> chooseMap;
    /**
     * Each field holds the latest task of its kind; the result handlers match tasks by identity,
     * so a reply from an older task of the same kind matches no branch.
     */
    SHPostTaskM getProductListReq, getProductDetailReq, getFilterProductListReq;// 产品列表
    /**
     * 1-based index of the sort bar item shown as selected when the bar is rebuilt.
     */
    private int currentIndex = 1;
    protected String OrderFiled = "", OrderDirect = "0";
    protected String keyword;
    /**
     * The setters check this flag because productsMap and productAdapter only exist after
     * onActivityCreated.
     */
    private boolean isActivityCreated;

    /**
     * Absolute row position mapped to whether the row's marker view is visible; it is false when
     * the item's Status is "2".
     */
    protected HashMap<Integer, Boolean> productsMap;
    /**
     * Latest parsed response; its ColumnName headers label every visible row, including rows from
     * earlier pages.
     */
    protected DSObject dsProList;
    public static final String COLUMN_NAME_PREFIX = "ColumnName";
    /**
     * Extra request arguments, merged after createRequestParams so that they win on duplicate
     * keys.
     */
    HashMap<String, Object> setParams = new HashMap<String, Object>();

    /**
     * One-shot flag so the sort bar is rebuilt only on the first response after a reset.
     */
    protected boolean updateSortBar = true;

    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.product_list_fragment, container, false);
    }

    /**
     * Both views start hidden; setSortBarItems shows the sort bar on the first result, and
     * setProductTypes shows the type view.
     */
    public void setupView() {
        super.setupView();
        sortBar.setOnItemClickListener(this);
        productTypeView.setVisibility(View.GONE);
        sortBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPullToRefresh() {
        if (productAdapter != null) {
            productAdapter.pullToRefresh();
        }
    }

    /**
     * Replaces the whole map rather than merging into it; before the activity exists the map is
     * only stored, to be used by later requests.
     */
    public void setRequestParams(HashMap<String, Object> maps) {
        setParams = maps;
        if (isActivityCreated) {
            updateSortBar = true;
            productAdapter.clear();
        }
    }

    /**
     * Also turns filter mode off, so the next load uses the plain list task with this keyword.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (isActivityCreated) {
            productsMap.clear();
            productAdapter.isChoose = false;
            productAdapter.clear();
        }
    }

    /**
     * Ignored entirely, chooseMap included, if the activity has not been created yet.
     */
    public void chooseProduct(HashMap<String, Integer> map) {
        if (isActivityCreated) {
            chooseMap = map;
            productsMap.clear();
            productAdapter.isChoose = true;
            productAdapter.clear();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        productsMap = new HashMap<Integer, Boolean>();
        productAdapter = createProductAdapter();
        ptrlistView.setAdapter(productAdapter);
    }

    public void setProductTypes() {
        productTypeView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds three items, and the one whose 1-based position equals currentIndex is marked. For
     * example, with currentIndex 2 and ColumnName2 "基金公司", the items are "金额", "返佣" (marked) and
     * "筛选". Any other header gives "上架时间", "返佣", "筛选".
     */
    public void setSortBarItems(DSObject dsPro) {
        if (null != dsPro) {
            if (updateSortBar) {
                updateSortBar = false;
                sortBar.setVisibility(View.VISIBLE);
                sortBar.removeAllViews();

                if (dsPro.getString(COLUMN_NAME_PREFIX + "2").equals("基金公司")) {
                    sortBar.addItem("金额", 1 == currentIndex, false);
                    sortBar.addItem("返佣", 2 == currentIndex, false);
                    sortBar.addItem("筛选", 3 == currentIndex, true);
                } else {
                    sortBar.addItem("上架时间", 1 == currentIndex, false);
                    sortBar.addItem("返佣", 2 == currentIndex, false);
                    sortBar.addItem("筛选", 3 == currentIndex, true);
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items that are not DSObjects are ignored.
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj)) {
            DSObject dsObj = (DSObject) obj;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
            intent.putExtra("title", dsObj.getString("ShortProductName"));// 标题
            // The page URL is the product web URL plus ProductID plus the current user's
            // AccountID, the same form the share buttons use.
            intent.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&AccountID=" + accountService().userDetail().getString("UserID"));
            intent.putExtra("product", dsObj);
            intent.putExtra("tag", "isProduct");
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Index 2 is the "筛选" item and only shows an alert. Otherwise the sort column is 1-based:
     * tapping index 1 with isDesc false gives currentIndex 2, OrderFiled "Column2" and OrderDirect
     * "1".
     */
    @Override
    public void onClickItem(View view, int index, boolean isDesc) {
        if (index == 2) {
            showAlert("筛选");

        } else {
            currentIndex = index + 1;
            OrderFiled = "Column" + (index + 1);
            OrderDirect = isDesc ? "0" : "1";
            productAdapter.clear();
        }
    }

    /**
     * The page index is derived from the number of rows already loaded. With a page size of 10,
     * start 0 gives page 1, start 10 gives page 2, and start 15 also gives page 2 because of
     * integer division.
     */
    void getProductList(int start) {
        getProductListReq = getTask("GetProductList", this);
        getProductListReq.getTaskArgs().put("OrderFiled", OrderFiled);// 用于标志排序的方式
        getProductListReq.getTaskArgs().put("OrderDirect", OrderDirect);// 1:升,0降序排列
        getProductListReq.getTaskArgs().put("SearchType", "1");
        getProductListReq.getTaskArgs().put("GroupID", "");
        getProductListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        getProductListReq.getTaskArgs().put("PageIndex", ((start + PAGE_SIZE) / PAGE_SIZE));
        // Put order matters: subclass parameters, then setParams, then Keyword, with each later
        // put overriding an earlier one.
        getProductListReq.getTaskArgs().putAll(createRequestParams());
        getProductListReq.getTaskArgs().putAll(setParams);
        getProductListReq.getTaskArgs().put("Keyword", keyword);
        getProductListReq.start();
    }

    void getFilterProductList(int start) {
        getFilterProductListReq = getTask("FilterProductList", this);
        getFilterProductListReq.getTaskArgs().put("OrderFiled", OrderFiled);// 用于标志排序的方式
        getFilterProductListReq.getTaskArgs().put("OrderDirect", OrderDirect);// 1:升,0降序排列
        getFilterProductListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        getFilterProductListReq.getTaskArgs().put("PageIndex", ((start + PAGE_SIZE) / PAGE_SIZE));
        getFilterProductListReq.getTaskArgs().putAll(createRequestParams());
        getFilterProductListReq.getTaskArgs().putAll(setParams);
        // Each chooseMap key maps to one filter argument, and a missing key sends null for that
        // argument.
        getFilterProductListReq.getTaskArgs().put("Timeline", chooseMap.get("0"));
        getFilterProductListReq.getTaskArgs().put("Commition", chooseMap.get("1"));
        getFilterProductListReq.getTaskArgs().put("Benefit", chooseMap.get("2"));
        getFilterProductListReq.getTaskArgs().put("Baseline", chooseMap.get("3"));
        getFilterProductListReq.getTaskArgs().put("TargetArea", chooseMap.get("4"));
        getFilterProductListReq.getTaskArgs().put("Structure", chooseMap.get("5"));
        getFilterProductListReq.start();
    }

    /**
     * Shows a progress dialog, which onTaskFinished dismisses when this task completes.
     */
    void getProductDetail(DSObject dsPro) {
        getProductDetailReq = getTask("GetProductDetail", this);
        getProductDetailReq.getTaskArgs().put("ProductID", dsPro.getString("ProductID"));
        getProductDetailReq.getTaskArgs().put("ProductCode", "");
        getProductDetailReq.start();
        showProgressDialog();
    }

    /**
     * Hook for subclasses to add request arguments; the default adds none.
     */
    protected Map<String, Object> createRequestParams() {
        return new HashMap<String, Object>();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        // The action labelled "显示" hides the sort bar.
        actionBar.addAction("显示", "show", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortBar.setVisibility(View.GONE);
            }
        });
    }

    protected ProductAdapter createProductAdapter() {
        return new ProductAdapter();
    }

    /**
     * initDate must run before appendList, because it uses the row count before appending as the
     * position offset. The second appendList argument is true only for a short page: with a page
     * size of 10, 7 items give true, and 10 items give false.
     */
    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        boolean isEnd = true;
        if (getProductListReq == task) {
            dsProList = DSObjectFactory.create("GetProductList", task.getResult());
            DSObject[] dsPros = dsProList.getArray("Content", "ProductListItem");

            setSortBarItems(dsProList);

            productAdapter.initDate(dsPros);
            productAdapter.appendList(dsPros, dsPros.length >= PAGE_SIZE ? false : isEnd);
            ptrlistView.onRefreshComplete();
        } else if (getProductDetailReq == task) {
            dismissProgressDialog();
        } else if (getFilterProductListReq == task) {
            dsProList = DSObjectFactory.create("GetProductList", task.getResult());
            DSObject[] dsPros = dsProList.getArray("Content", "ProductListItem");
            setSortBarItems(dsProList);
            productAdapter.initDate(dsPros);
            productAdapter.appendList(dsPros, dsPros.length >= PAGE_SIZE ? false : isEnd);
            ptrlistView.onRefreshComplete();
        }
    }

    /**
     * List and filter failures append no rows and pass the server message instead; a failed detail
     * task has no branch here.
     */
    @Override
    public void onTaskFailed(SHTask task) {
        if (getProductListReq == task) {
            productAdapter.appendList(null, task.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        } else if (getFilterProductListReq == task) {
            productAdapter.appendList(null, task.getRespInfo().getMessage());
            ptrlistView.onRefreshComplete();
        }
    }

    /**
     * Reads the fragment's dsProList and productsMap, so it only works after a response and after
     * onActivityCreated.
     */
    public class ProductAdapter extends BasicDSAdapter {
        /**
         * Decides which task loadNextData starts: the filter task when true, the plain list task
         * when false.
         */
        public boolean isChoose = false;

        /**
         * Example: with 20 rows already loaded and incoming Statuses "2", "1", "2", this stores
         * 20→false, 21→true and 22→false.
         */
        public void initDate(DSObject[] dsPros) {
            for (int index = 0; index < dsPros.length; index++) {
                if (dsPros[index].getString("Status").equals("2")) {
                    productsMap.put(dsList.size() + index, false);
                } else {
                    productsMap.put(dsList.size() + index, true);
                }
            }
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup parent) {
            final DSObject dsObj = (DSObject) getItem(position);
            // Both the layout and the holder type depend on ColumnName2 of the latest response.
            // Recycled views holding the other layout are not reused.
            if (dsProList.getString("ColumnName2").equals("基金公司")) {
                SMHolder holder;
                if (null == convertView || !(convertView.getTag() instanceof SMHolder)) {
                    holder = new SMHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sm_list_item_layout, parent, false);
                    convertView.setTag(holder);
                    InjectUtils.inject(holder, convertView);
                } else {
                    holder = (SMHolder) convertView.getTag();
                }
                // The marker is visible when the flag recorded for this position is true.
                if (productsMap.get(position)) {
                    holder.sm_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.sm_iv.setVisibility(View.INVISIBLE);
                }
                setHolder(holder, dsObj);
            } else {
                ProductHolder holder;
                if (null == convertView || !(convertView.getTag() instanceof ProductHolder)) {
                    holder = new ProductHolder();
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item, parent, false);
                    convertView.setTag(holder);
                    InjectUtils.inject(holder, convertView);
                } else {
                    holder = (ProductHolder) convertView.getTag();
                }
                if (productsMap.get(position)) {
                    holder.home_iv.setVisibility(View.VISIBLE);
                } else {
                    holder.home_iv.setVisibility(View.INVISIBLE);
                }
                setHolder(holder, dsObj);
            }
            return convertView;
        }

        @Override
        public void loadNextData(int start) {
            if (isChoose) {
                getFilterProductList(start);
            } else {
                getProductList(start);
            }

        }

        /**
         * Ignores its argument; it only empties dsList and refreshes the view.
         */
        public void clear(boolean isSelected) {
            dsList.clear();
            notifyDataSetChanged();
        }


        /**
         * Values Column1, Column3 and Column4 are paired with the headers ColumnName1, ColumnName3
         * and ColumnName4. Column2 goes into the fourth name view. When ColumnName2 is "基金公司", the
         * second and third name views are hidden.
         */
        public void setHolder(ProductHolder holder, final DSObject dsObj) {
            holder.descView.setText(dsObj.getString("ShortProductName").trim());
            holder.progress_tv.setText("已募集" + dsObj.getInt("Progress") + "%");
            holder.progress.setProgress(dsObj.getInt("Progress"));

            holder.textViewValues[0].setText(dsObj.getString("Column1"));
            holder.textViewNames[0].setText(dsProList.getString(COLUMN_NAME_PREFIX + "1"));

            holder.textViewValues[1].setText(dsObj.getString("Column3"));
            holder.textViewNames[1].setText(dsProList.getString(COLUMN_NAME_PREFIX + "3"));

            holder.textViewValues[2].setText(dsObj.getString("Column4"));
            holder.textViewNames[2].setText(dsProList.getString(COLUMN_NAME_PREFIX + "4"));

            holder.textViewNames[3].setText(dsObj.getString("Column2"));
            if (dsProList.getString(COLUMN_NAME_PREFIX + "2").equals("基金公司")) {
                holder.textViewNames[1].setVisibility(View.GONE);
                holder.textViewNames[2].setVisibility(View.GONE);
            }

            // The click writes the fragment-wide share fields just before calling share, so share
            // always uses the row that was clicked last.
            holder.reservation_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    url = RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&AccountID=" + accountService().userDetail().getString("UserID");
                    title = "今日精选 预期收益" + dsObj.getString("Column3");
                    contentInfo = (dsObj.getString("ProductName") + "\r\n" + dsObj.getString("ProgressDesc")).trim();
                    share();
                }
            });
        }

        /**
         * Labels are fixed. The loop copies Column1, Column2, and so on into value views 0, 1, …
         * until a key is missing, and shows "----" for empty strings. For example, Column1 to
         * Column3 fill views 0 to 2. BookedNum goes into value view 4.
         */
        public void setHolder(SMHolder holder, final DSObject dsObj) {
            holder.descView.setText(dsObj.getString("ShortProductName").trim());

            holder.textViewValues[4].setText(dsObj.getString("BookedNum"));
            holder.textViewNames[0].setText("金额");
            holder.textViewNames[1].setText("返佣");
            holder.textViewNames[2].setText("经理");
            holder.textViewNames[3].setText("咨询");

            int index = 1;
            while (dsObj.hasKey("Column" + index)) {
                if (dsObj.getString("Column" + index).equals("")) {
                    holder.textViewValues[index - 1].setText("----");
                } else
                    holder.textViewValues[index - 1].setText(dsObj.getString("Column" + index));
                index++;
            }

            holder.reservation_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title falls back to "暂无" when Column3 is null.
                    String manager = dsObj.getString("Column3");
                    if(manager==null){
                        title="今日精选 基金经理:暂无";
                    }else{
                        title="今日精选 基金经理:" + dsObj.getString("Column3");
                    }
                    contentInfo =  (dsObj.getString("ProductName") + "\r\n" + dsObj.getString("ProgressDesc")).trim();
                    url = RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&AccountID=" + accountService().userDetail().getString("UserID");
                    share();
                }
            });

        }

    }

    /**
     * Filled by InjectUtils from the annotated IDs; being stored as the row's tag lets
     * getDSItemView tell this layout apart from ProductHolder.
     */
    public static class SMHolder {
        @InjectView(R.id.sm_iv)
        public TextView sm_iv;
        @InjectView(R.id.sm_product_name)
        public TextView descView;

        @InjectViews({R.id.sm_money, R.id.sm_company, R.id.sm_manager, R.id.sm_fy, R.id.sm_reservation_number})
        public TextView[] textViewValues;
        @InjectViews({R.id.sm_money_01, R.id.sm_fy_01, R.id.sm_manager_01, R.id.sm_reservation_number_01})
        public TextView[] textViewNames;
        @InjectView(R.id.sm_reservation_button)
        public Button reservation_button;
    }

    /**
     * Row holder for the general layout, injected and tagged in the same way as SMHolder.
     */
    public static class ProductHolder {
        @InjectView(R.id.home_pager_desc)
        public TextView descView;
        @InjectView(R.id.home_progress_tv)
        TextView progress_tv;
        @InjectView(R.id.home_progress)
        ProgressBar progress;
        @InjectView(R.id.home_iv)
        public TextView home_iv;

        @InjectViews({R.id.home_pager_text5, R.id.home_pager_text7, R.id.home_pager_text8, R.id.home_pager_text9})
        public TextView[] textViewNames;
        @InjectViews({R.id.home_pager_text1, R.id.home_pager_text3, R.id.home_pager_text4})
        public TextView[] textViewValues;
        @InjectView(R.id.home_pager_reservation_button)
        public Button reservation_button;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //==============================分享================================
    protected String url, title, contentInfo;

    /**
     * Builds the share dialog from the fields above; the same url serves as the title link, the
     * content link and the site URL.
     */
    private void share() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(contentInfo);
        oks.setImageUrl("http://www.demo-site.example/pictures/logo.png");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl(url);
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        oks.setSilent(true);
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(url);
        // 启动分享GUI
        oks.setDialogMode();
        oks.show(getActivity());
    }
}
