/*
 * Runs a product search screen. The user types a keyword in an action-bar field and presses Enter;
 * the fragment records it in a short recent-search list and pages matching products from the
 * server into a grid. The text watcher, the Enter handler and onTaskFinished switch four layouts
 * (history, no-history placeholder, results, no-result) so the one matching the current state
 * shows. Paging state lives in startIndex and keyword, which setKeyword and the two refresh
 * callbacks reset or advance before sending one of two list requests chosen by productType. Recent
 * searches are kept as a comma-joined preference string, loaded in onActivityCreated and saved in
 * onDestroy.
 */
package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.CallBXSPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.ProgressBar;

import java.util.ArrayList;

/**
 * Relies on the inherited ptrGridView, PAGE_SIZE, getTask and progress-dialog helpers; every
 * server task started here reports back to onTaskFinished or onTaskFailed on this fragment.
 */
public class SearchProductFragment extends BasePtrGridViewFragment implements View.OnClickListener{

    /**
     * Action the receiver below listens for; senders attach "dsProduct" plus either "isCollect"
     * with "collected", or "commentNumber".
     */
    public static final String SEARCH_PRODUCT_DATA_CHANGED = "com.SearchProductFragment.search_product_data_changed";
    @InjectView(R.id.search_layout)
    RelativeLayout searchLayout;
    @InjectView(R.id.search_no_layout)
    LinearLayout noResultLayout;
    @InjectView(R.id.product_layout)
    FrameLayout productLayout;
    /**
     * Only onTextChanged does anything. Typing non-empty text changes no layout, because a search
     * starts only on Enter.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            final String keyword = s.toString().trim();
            // Emptying the field returns to the history view and hides both the results and the
            // no-result layouts.
            if (TextUtils.isEmpty(keyword)) {
                productLayout.setVisibility(View.GONE);
                // Checks the in-memory list, so after the clear button has emptied it the
                // no-history placeholder shows instead of an empty list.
                if(historyStringList.size()==0){
                    ll_no_history.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                }else {
                    ll_no_history.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.VISIBLE);
                }
                noResultLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    @InjectView(R.id.history_list)
    ListView historyList;

    private String productType;
    @InjectView(R.id.ll_no_history)
    LinearLayout ll_no_history;
    /**
     * Newest keyword first, because the Enter handler inserts at index 0, and held to at most five
     * entries there. It is also the backing list of historyAdapter, so every change must be
     * followed by notifyDataSetChanged.
     */
    private ArrayList<String> historyStringList;
    private  ArrayAdapter<String> historyAdapter;
    private EditText keywordEditText;
    private String keyword;
    private boolean isSearch = false;
    private InputMethodManager manager;
    /**
     * True only while the first page of a new Enter search is pending; it makes the list requests
     * show a progress dialog. Both pull callbacks and every finished list response set it to
     * false.
     */
    private boolean  isFristLoadData = true ;
    /**
     * A collect event sets the item's IsCollected flag; anything else adds commentNumber (default
     * 0) to its CommentCount. The item is looked up with indexOf, so nothing changes when no list
     * entry equals the received object.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getBooleanExtra("isCollect",false)){
                productAdapter.update((DSObject)intent.getParcelableExtra("dsProduct"),intent.getBooleanExtra("collected",false));
            }else {
                productAdapter.update((DSObject)intent.getParcelableExtra("dsProduct"),intent.getIntExtra("commentNumber",0));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Registered here and unregistered in onDestroy, so updates are applied even while the
        // fragment is not visible.
        IntentFilter intentFilter =new IntentFilter(SEARCH_PRODUCT_DATA_CHANGED);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.search_product_activity, container, false);
    }

    private CallBXSPopupwindow mCallBXSPopupwindow;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The popup lists a product's contacts; choosing one routes through toCall.
        mCallBXSPopupwindow = new CallBXSPopupwindow(getActivity());
        mCallBXSPopupwindow.setOnItemClick(new CallBXSPopupwindow.OnItemClick() {
            @Override
            public void itemClick(DSObject obj) {
                toCall(obj);
            }
        });
    }

    public void toCall(DSObject obj) {
        if(accountService().isAdmin()){
            createCallRecord(obj);
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + obj.getString("Contact", ""))));
        }else {
            if (accountService().userDetail().getString("VerifyStatus", "").equals("已审核")) {
                createCallRecord(obj);
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + obj.getString("Contact", ""))));
            } else {
                new SweetAlertDialog(getActivity())
                        .setTitleText("提示")
                        .setContentText(getString(R.string.no_verify) )
                        .setConfirmText(getString(R.string.i_know))
                        .show();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before historyList.setAdapter below, because it creates historyAdapter and the
        // list behind it.
        initSearchHistoryAdapter();
        // Decides which of the two list requests every search and refresh sends.
        productType = getStringParam("productType");
        // History rows are strings, and onItemClick tells them apart from DSObject rows.
        historyList.setOnItemClickListener(this);
        productAdapter = createProductAdapter();
        ptrGridView.setAdapter(productAdapter);
        historyList.setAdapter(historyAdapter);
    }

    /**
     * Unregistering throws if the receiver is not registered, so the call is wrapped and any
     * exception is ignored.
     */
    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(receiver);
        }catch (Exception e) {

        }
        String str = "";
        // Fewer than six entries are all saved; otherwise only the last five are saved. For seven
        // entries that is indices 2 to 6. Each entry is followed by a comma, for example "a,b,",
        // and String.split drops the trailing empty piece when the string is read back.
        if(historyStringList.size()<6){
            for(String s :historyStringList){
                str+=s+",";
            }
        }else {
            for(int i = historyStringList.size()-5 ; i<historyStringList.size();i++){
                str+=historyStringList.get(i)+",";
            }
        }
        PreferencesUtils.putString(getActivity(), "search", str);
        super.onDestroy();
        // Sets the exit animation on the host activity after the fragment itself is destroyed.
        getActivity().overridePendingTransition(R.anim.up_to_down_set, 0);
    }

    /**
     * Rebuilds the history from the saved preference. A missing or empty string leaves the list
     * empty and shows the placeholder.
     */
    private void initSearchHistoryAdapter() {
        historyStringList = new ArrayList<>();
        String searchStr = PreferencesUtils.getString(getActivity(), "search");
        if(!TextUtils.isEmpty(searchStr)){
            String[] slist =searchStr.split(",");
            for(String s:slist){
                historyStringList.add(s);
            }
        }
        if(historyStringList.size()==0){
            searchLayout.setVisibility(View.GONE);
            ll_no_history.setVisibility(View.VISIBLE);
        }else {
            ll_no_history.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
        }
        // The adapter wraps this same list object, so later add, remove and clear calls on
        // historyStringList appear after notifyDataSetChanged.
        historyAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_history_item, R.id.search_text, historyStringList);

    }

    /**
     * Starts a new search from the first page: hides the keyboard, resets the offset and empties
     * the grid before requesting. A productType of "4" sends the fund request; any other value
     * sends the trust request.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        hideKeyboard();
        startIndex = 0;
        productAdapter.clear();
        if (productType.equals("4")) {
            getProductListFund();
        } else {
            getProductListTrust();
        }
    }

    @Override
    protected void onPullToRefresh() {
        isFristLoadData = false;
        startIndex = 0;
        productAdapter.clear();
        if(productType.equals("4")){
            getProductListFund();
        }else {
            getProductListTrust();
        }
    }

    @Override
    protected void onPullDownRefresh() {
        isFristLoadData = false;
        // For example, after the first page the offset goes from 0 to PAGE_SIZE, which gives
        // PageIndex 2.
        startIndex += PAGE_SIZE;
        if (productType.equals("4")) {
            getProductListFund();
        } else {
            getProductListTrust();
        }
    }

    /**
     * Only history rows (plain strings) act; DSObject items return at once. The keyword is copied
     * into the field with the cursor at its end and the keyboard forced open, but no search is
     * sent until Enter is pressed. Setting non-empty text fires the watcher without changing
     * layouts.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        final Object object = parent.getItemAtPosition(position);
        if(DSUtils.isDSObject(object)){
            return;
        }else {
            keywordEditText.setText(object.toString());
            keyword = object.toString();
            keywordEditText.setSelection(keyword.length());
            keywordEditText.setFocusable(true);
            keywordEditText.setFocusableInTouchMode(true);
            keywordEditText.requestFocus();
            manager.showSoftInput(keywordEditText, InputMethodManager.SHOW_FORCED);
        }
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setBackgroundColor(getResources().getColor(R.color.main_light_gary_bg));
        // keywordEditText stays null until the action bar is created, and onItemClick and the key
        // listener depend on it.
        keywordEditText = (EditText) actionBar
                .setCustomTitleView(R.layout.search_action_bar);
        keywordEditText.addTextChangedListener(textWatcher);
        keywordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Reacts only to the key-up of Enter, so one press runs the search once rather
                // than on both down and up.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    final String keyword = keywordEditText.getText().toString();
                    // A keyword already in the list is neither added again nor moved to the front.
                    // With five entries present, the one at index 4 is dropped before the insert.
                    // For example, [e,d,c,b,a] plus f becomes [f,e,d,c,b].
                    if(!historyStringList.contains(keyword)){
                        if(historyStringList.size()>4){
                            historyStringList.remove(4);
                        }
                        historyStringList.add(0, keyword);
                    }
                    historyAdapter.notifyDataSetChanged();
                    isSearch = true;
                    isFristLoadData = true;
                    // Switches to the results layout before the request; onTaskFinished swaps it
                    // for the no-result layout if nothing comes back.
                    productLayout.setVisibility(View.VISIBLE);
                    ll_no_history.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.GONE);
                    setKeyword(keyword);
                    DSUtils.hideKeyboard(v);
                    handled = true;
                }
                return handled;
            }
        });
        // The cancel action closes the screen.
        actionBar.addAction(getString(R.string.cancel), "cancel",
                getResources().getColor(R.color.main_blue_bg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    /**
     * Kept in fields so the task callbacks can tell which request finished by reference. Each new
     * request overwrites its field, so a late response from an earlier request of the same kind
     * matches no branch; only the progress-dialog dismissal runs for it.
     */
    protected SHPostTaskM getProductListTrustReq;
    protected SHPostTaskM getProductListFundReq;
    SHPostTaskM shareInfoReq;
    /**
     * Item offset of the page being requested, always a multiple of PAGE_SIZE.
     */
    private int startIndex;

    /**
     * Sends the orderFiled field as the sort order.
     */
    private void getProductListTrust() {
        getProductListTrustReq = getTask("GetProductListTrust", this);
        getProductListTrustReq.getTaskArgs().put("OrderFiled", orderFiled);
        getProductListTrustReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        // The page index is 1-based and derived from the item offset: startIndex 0 gives page 1,
        // and startIndex 40 gives page 3.
        getProductListTrustReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE )/ PAGE_SIZE);
        // These three arguments are fixed at 0 for every search from this screen.
        getProductListTrustReq.getTaskArgs().put("TargetArea", 0);
        getProductListTrustReq.getTaskArgs().put("Structure", 0);
        getProductListTrustReq.getTaskArgs().put("Payment", 0);
        getProductListTrustReq.getTaskArgs().put("Keyword", keyword);
        getProductListTrustReq.getTaskArgs().put("ProductType", productType);
        getProductListTrustReq.start();
        // The dialog is shown after the request starts and is dismissed by either task callback.
        if (isFristLoadData) {
            showProgressDialog();
        }
    }

    private void getProductListFund() {
        getProductListFundReq = getTask("GetProductListFund", this);
        // The fund request always sends the integer 1 as its sort order, whatever orderFiled
        // holds.
        getProductListFundReq.getTaskArgs().put("OrderFiled", 1);
        getProductListFundReq.getTaskArgs().put("PageSize", PAGE_SIZE);
        // Same 1-based page derivation as the trust request.
        getProductListFundReq.getTaskArgs().put("PageIndex", (startIndex + PAGE_SIZE) / PAGE_SIZE);
        getProductListFundReq.getTaskArgs().put("Keyword", keyword);
        getProductListFundReq.getTaskArgs().put("ProductType", productType);
        getProductListFundReq.start();
        if (isFristLoadData) {
            showProgressDialog();
        }
    }

    /**
     * Reports a share to the server with operation type 2, an empty target and the product ID. Its
     * response matches no branch in onTaskFinished.
     */
    void shareInfo(DSObject dsObject){
        shareInfoReq = getTask("ShareInfo", this);
        shareInfoReq.getTaskArgs().put("OpType", 2);
        shareInfoReq.getTaskArgs().put("Target", "");
        shareInfoReq.getTaskArgs().put("ProductID", dsObject.getString("ProductID"));
        shareInfoReq.start();
    }

    SHPostTaskM createCallRecordReq;
    /**
     * The resource ID comes from dsProduct, which the call button sets before opening the popup.
     * The resource user is the chosen contact's number.
     */
    private void createCallRecord(DSObject dsObject) {
        createCallRecordReq = getTask("CreateCallRecord", this);
        createCallRecordReq.getTaskArgs().put("ResourceType", 3);
        createCallRecordReq.getTaskArgs().put("ResourceID", dsProduct.getString("ProductID"));
        createCallRecordReq.getTaskArgs().put("ResourceUser", dsObject.getString("Contact", ""));
        createCallRecordReq.start();
    }

    SHPostTaskM collectProductReq;

    private void collectProduct(DSObject dsProduct) {
        collectProductReq = getTask("CollectProduct", this);
        // Sends 2 when the item is already collected and 1 otherwise, so each tap toggles.
        // onTaskFinished then flips the local flag to match.
        collectProductReq.getTaskArgs().put("OpType", dsProduct.getBoolean("IsCollected") ? 2 : 1);
        collectProductReq.getTaskArgs().put("ProductID", dsProduct.getString("ProductID"));
        collectProductReq.start();
        showProgressDialog();
    }

    /**
     * Factory hook, so a subclass can supply its own ProductAdapter subclass.
     */
    protected ProductAdapter createProductAdapter() {
        return new ProductAdapter();
    }

    /**
     * The item last acted on by the call or collect button. A tap on another item before the
     * response arrives replaces it.
     */
    protected DSObject dsProduct;
    /**
     * Read only by the trust request.
     */
    protected String orderFiled = "1";
    private ProductAdapter productAdapter;

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        if (getProductListTrustReq == task || getProductListFundReq == task) {
            DSObject dsProductList = DSObjectFactory.create("GetProductList", task.getResult());
            // Product rows are read from the Content/ProductListItem array of the parsed response.
            DSObject[] dsPros = dsProductList.getArray("Content", "ProductListItem");
            isFristLoadData = false;
            if(dsPros.length>0){
                productAdapter.appendlist(dsPros);
                ptrGridView.onRefreshComplete();
            }else{
                ptrGridView.onRefreshComplete();
                // An empty page shows the no-result layout only when the grid holds nothing at
                // all, so an empty later page keeps the results already shown.
                if(productAdapter.getCount()==0){
                    productLayout.setVisibility(View.GONE);
                    noResultLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if (task == collectProductReq) {
            dismissProgressDialog();

            // Flips IsCollected on the matching grid item, which also redraws its collect icon.
            this.productAdapter.update(this.dsProduct, !this.dsProduct.getBoolean("IsCollected"));
            // A non-empty OrgCode in the user detail decides which of two screens is told its data
            // changed.
            if(!TextUtils.isEmpty(accountService().userDetail().getString("OrgCode",""))){
                getActivity().sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_data_changed"));
            }else {
                getActivity().sendBroadcast(new Intent("com.wealthnav.OrgDetailFragment.data_changed"));
            }

            showShortToast("成功");
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        if (getProductListTrustReq == task || getProductListFundReq == task) {
            ptrGridView.onRefreshComplete();
        } else if (task == collectProductReq) {
            dismissProgressDialog();
            showShortToast(task.getRespInfo().getMessage());
        }
    }

    /**
     * View holder for one grid cell. InjectUtils.inject fills its fields from the inflated item
     * layout, and getView stores it as the view's tag.
     */
    public static class ProductHolder {
        @InjectView(R.id.product_list_item_name)
        public TextView name;
        @InjectView(R.id.product_list_item_sy)
        public TextView sy;
        @InjectView(R.id.product_list_item_sy_text)
        public TextView syText;
        @InjectView(R.id.product_list_item_fy)
        public TextView fy;
        @InjectView(R.id.product_list_item_jd)
        public ProgressBar jd;
        @InjectView(R.id.product_list_item_qd)
        public TextView qd;
        @InjectView(R.id.product_list_item_type)
        public TextView type;
        @InjectView(R.id.product_list_item_fx)
        public TextView fx;
        @InjectView(R.id.product_list_item_time)
        public TextView time;
        @InjectView(R.id.product_list_item_call)
        public ImageView call;
        @InjectView(R.id.product_list_item_share)
        public ImageView share;
        @InjectView(R.id.product_list_item_add_shop)
        public ImageView addShop;
        @InjectView(R.id.product_info)
        View productInfoLayout;
    }

    /**
     * Holds the grid's products in arrival order. Row ids are simply positions.
     */
    public class ProductAdapter extends BaseAdapter {
        private ArrayList<DSObject> dsList = new ArrayList<DSObject>();

        public void appendlist(ArrayList<DSObject> list) {
            dsList.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Appends all items and then notifies once.
         */
        public void appendlist(DSObject[] dsObjs) {
            for (DSObject obj : dsObjs) {
                dsList.add(obj);
            }
            notifyDataSetChanged();
        }

        public void clear() {
            dsList.clear();
            notifyDataSetChanged();
        }

        /**
         * Adds commentCount to the stored count as a delta rather than replacing it: a stored
         * count of 3 with commentCount 1 becomes 4. An item that is not found is ignored.
         */
        public void update(DSObject dsobj, int commentCount) {
            int index = dsList.indexOf(dsobj);
            if (index >= 0) {
                DSObject dsObject = dsList.get(index);
                dsObject.put("CommentCount", dsObject.getInt("CommentCount") + commentCount);
                dsList.set(index, dsObject);
                notifyDataSetChanged();
            }
        }

        /**
         * Sets the collected flag to the given value; an item that is not found is ignored.
         */
        public void update(DSObject dsobj, boolean isCollect) {
            int index = dsList.indexOf(dsobj);
            if (index >= 0) {
                DSObject dsObject = dsList.get(index);
                dsObject.put("IsCollected", isCollect);
                dsList.set(index, dsObject);
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return (dsList == null ? 0 : dsList.size());
        }

        public Object getItem(int position) {
            return dsList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled view's holder from its tag, or inflates a new view, tags it and
         * injects it. Background drawables cycle every eight rows, so position 9 gives 9 % 8 = 1
         * and the second drawable. Every call rebinds all fields and listeners, because a recycled
         * view still carries the previous row's values.
         */
        public View getView(int position, View view, ViewGroup parent) {
            final DSObject dsObj = (DSObject) getItem(position);
            ProductHolder mProductHolder;
            if (view == null) {
                mProductHolder = new ProductHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item, parent, false);
                view.setTag(mProductHolder);
                InjectUtils.inject(mProductHolder, view);
            } else {
                mProductHolder = (ProductHolder) view.getTag();
            }
            switch (position % 8) {
                case 0:
                    view.setBackgroundResource(R.drawable.product_background_01);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.product_background_02);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.product_background_03);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.product_background_04);
                    break;
                case 4:
                    view.setBackgroundResource(R.drawable.product_background_05);
                    break;
                case 5:
                    view.setBackgroundResource(R.drawable.product_background_06);
                    break;
                case 6:
                    view.setBackgroundResource(R.drawable.product_background_07);
                    break;
                case 7:
                    view.setBackgroundResource(R.drawable.product_background_08);
                    break;
            }
            setProductHolder(mProductHolder, dsObj);
            return view;
        }
    }

    /**
     * Fills each text with "--" when its key is absent and trims it. Each listener captures this
     * row's dsObj, so rebinding replaces the listeners left from the recycled row.
     */
    public void setProductHolder(final ProductHolder holder, final DSObject dsObj) {
        holder.name.setText(dsObj.getString("ShortProductName", "--").trim());
        holder.sy.setText(dsObj.getString("SY", "--").trim());
        holder.syText.setText(dsObj.getString("SYTag", "--").trim());
        holder.fy.setText(dsObj.getString("FY", "--").trim());
        holder.jd.setProgress(dsObj.getInt("Progress", 0));
        holder.qd.setText(dsObj.getString("JE", "--").trim());
        holder.fx.setText(dsObj.getString("Tag2", "--").trim());
        holder.time.setText(dsObj.getString("Tag1", "--").trim());
        holder.type.setText(dsObj.getString("Tag3", "--").trim());
        holder.call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With at least one contact, remembers the product for the call record and anchors
                // the contact popup on the call icon; with none, only a toast is shown.
                DSObject[] dsObjects = dsObj.getArray("Contacts");
                if (dsObjects.length > 0) {
                    dsProduct = dsObj;
                    mCallBXSPopupwindow.updateData(dsObjects);
                    mCallBXSPopupwindow.showPopupWindow(holder.call);
                } else {
                    showShortToast(getString(R.string.no_bxs_phone));
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sharer's ID is the user's UserID, falling back to AdminID when that is
                // empty.
                DSObject dsObject = accountService().userDetail();
                String shareID = dsObject.getString("UserID", "");
                if (TextUtils.isEmpty(shareID)) {
                    shareID = dsObject.getString("AdminID");
                }
                // Stored in fields because share() and its per-platform callback read them. The
                // share link carries the sharer's ID as both UserID and ViewUserID.
                title = dsObj.getString("Title", "").trim();
                contentInfo = dsObj.getString("Content", "").trim();
                url = RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&UserID=" + shareID + "&ViewUserID=" + shareID;
                // The server is told of the share before the share dialog opens, whether or not
                // the user completes it.
                shareInfo(dsObj);
                share();
            }
        });
        // The icon reflects the current IsCollected value; after a toggle, notifyDataSetChanged
        // rebinds the row and updates it.
        holder.addShop.setBackgroundResource(dsObj.getBoolean("IsCollected") ? R.drawable.product_add_shop_select : R.drawable.product_add_shop_unselect);
        holder.addShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dsProduct = dsObj;
                collectProduct(dsObj);
            }
        });
        // Opens the product detail through a custom-scheme VIEW intent. Its URL carries only
        // UserID, and the tag extra marks that it came from search.
        holder.productInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSObject dsObject = accountService().userDetail();
                String shareID = dsObject.getString("UserID", "");
                if (TextUtils.isEmpty(shareID)) {
                    shareID = dsObject.getString("AdminID");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
                intent.putExtra("title", dsObj.getString("ShortProductName"));
                intent.putExtra("url", RequestUtils.getProductWebUrl() + dsObj.getString("ProductID") + "&UserID=" + shareID);
                intent.putExtra("product", dsObj);
                intent.putExtra("tag", "isSearchProduct");
                startActivity(intent);
            }
        });
    }

    private String title;
    private String contentInfo;
    private String url;

    /**
     * The image is the user's UserVPhoto, else Avater, else a fixed default logo URL. Silent mode
     * and dialog mode are set on OnekeyShare before show.
     */
    private void share() {
        DSObject dsObject = accountService().userDetail();
        String avater = dsObject.getString("UserVPhoto", dsObject.getString("Avater", "http://www.shop-site.example/pictures/logo.png"));
        final String imageUrl = avater;
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);
        oks.setTitle(title);
        oks.setText(contentInfo);
        // For each known platform name, the share URL gets its own "&platform=" number and is used
        // as title URL, site URL and link. The Email and ShortMessage branches do not set the
        // webpage share type. Any other platform receives only the title and text set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (platform.getName().equals("QQ")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitleUrl(url + "&platform=1");
                    paramsToShare.setSiteUrl(url + "&platform=1");
                    paramsToShare.setUrl(url + "&platform=1");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("SinaWeibo")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitleUrl(url + "&platform=5");
                    paramsToShare.setSiteUrl(url + "&platform=5");
                    paramsToShare.setUrl(url + "&platform=5");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("QZone")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitleUrl(url + "&platform=2");
                    paramsToShare.setSiteUrl(url + "&platform=2");
                    paramsToShare.setUrl(url + "&platform=2");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("Wechat")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitleUrl(url + "&platform=3");
                    paramsToShare.setSiteUrl(url + "&platform=3");
                    paramsToShare.setUrl(url + "&platform=3");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("WechatMoments")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitleUrl(url + "&platform=4");
                    paramsToShare.setSiteUrl(url + "&platform=4");
                    paramsToShare.setUrl(url + "&platform=4");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("Email")) {
                    paramsToShare.setTitleUrl(url + "&platform=7");
                    paramsToShare.setSiteUrl(url + "&platform=7");
                    paramsToShare.setUrl(url + "&platform=7");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("ShortMessage")) {
                    paramsToShare.setTitleUrl(url + "&platform=6");
                    paramsToShare.setSiteUrl(url + "&platform=6");
                    paramsToShare.setUrl(url + "&platform=6");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                } else if (platform.getName().equals("TencentWeibo")) {
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                    paramsToShare.setTitleUrl(url + "&platform=8");
                    paramsToShare.setSiteUrl(url + "&platform=8");
                    paramsToShare.setUrl(url + "&platform=8");
                    paramsToShare.setImageUrl(imageUrl);
                    paramsToShare.setSite(getString(R.string.app_name));
                }
            }
        });
        oks.setDialogMode();
        oks.show(getActivity());
    }


    /**
     * Clears the history in memory only; onDestroy then saves an empty string. Layouts are not
     * switched here; the watcher does that the next time the field is emptied.
     */
    @Override
    @OnClick(value = R.id.history)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.history:
                historyStringList.clear();
                historyAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 20:
                // Adds the returned commentNumber to the matching item's count, the same way the
                // broadcast does.
                productAdapter.update((DSObject) data.getParcelableExtra("dsObj"), data.getIntExtra("commentNumber", 0));
                break;
        }
    }
    /**
     * Skipped when the window's soft input mode equals STATE_HIDDEN. It needs a focused view to
     * supply the window token; with none, nothing happens.
     */
    private void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
