package com.obdarex.wealthnav.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.obdarex.widget.CallBXSPopupwindow;
import com.obdarex.widget.CallBXSPopupwindow.OnItemClick;
import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;

public class ProductDetailWebFragment extends BasePtrWebFragment implements
		ITaskListener, OnClickListener {

	/**
	 * Each request below is created through this helper, so onDestroy can call cancelTask on the
	 * same instance.
	 */
	protected RequestUtils requestUtils = new RequestUtils();
	/**
	 * Taken from the "myDetail" argument; chatInfo reads its UserID, so it must be present before
	 * the chat button is used.
	 */
	private DSObject myDetail;

	@Override
	public void onDestroy() {
		// Task callbacks call getActivity() and touch injected views, so cancelTask runs here,
		// before the base class destroys the fragment.
		requestUtils.cancelTask();
		super.onDestroy();
	}

	/**
	 * Pulling does not reload anything; product detail is requested once, from onActivityCreated.
	 */
	@Override
	public void onPullToRefresh() {

	}

	/**
	 * Passes this fragment as the listener, so every result comes back to onTaskFinished or
	 * onTaskFailed, which tell tasks apart by reference.
	 */
	public SHPostTaskM getTask(String functionName, ITaskListener listener) {
		return requestUtils.getTask(functionName, listener);
	}

	/**
	 * InjectUtils.inject fills these fields in onViewCreated. They are null until then, so
	 * setupView and updateView must run after injection.
	 */
	@InjectView(R.id.down_product)
	Button downProduct;
	@InjectView(R.id.comment)
	Button comment;
	@InjectView(R.id.get)
	Button getData;
	@InjectView(R.id.fk)
	Button fk;

	@InjectView(R.id.stick_product)
	Button stick;

	/**
	 * Each separator view is shown or hidden together with the button next to it.
	 */
	@InjectView(R.id.down_product_line)
	View downProductLine;
	@InjectView(R.id.comment_line)
	View commentLine;
	@InjectView(R.id.stick_line)
	View stickLine;
	@InjectView(R.id.chat)
	Button chat;

	@InjectView(R.id.chat_line)
	View chatLine;
	@InjectView(R.id.order)
	Button order;
	@InjectView(R.id.order_line)
	View orderLine;
	@InjectView(R.id.fk_line)
	View fkLine;
	@InjectView(R.id.call_lsc)
	Button callLCS;
	@InjectView(R.id.call_bxs)
	Button callBXS;
	@InjectView(R.id.call_lsc_line)
	View callLCSLine;
	@InjectView(R.id.call_bxs_line)
	View callBXSLine;

	
	/**
	 * Filled from PublishPlanUrl with an empty default; an empty value makes the "get" button show
	 * a toast instead of opening the data screen.
	 */
	private String WEB_FILE_URL; // 下载的文档
	/**
	 * Set in setupView from ItemID for shop and org tags, or from ProductID with ItemID as the
	 * fallback for product-list tags. It stays null for any tag that setupView does not match.
	 */
	private String productID;
	/**
	 * The product passed in as an argument; its flags and comment count seed the fields below, and
	 * it travels in the result broadcasts.
	 */
	private DSObject dsProduct;
	/**
	 * Stays null until GetProductDetail finishes; the call_bxs click checks for this before it
	 * opens the contact popup.
	 */
	private DSObject dsProductDetail;
	/**
	 * Entry-screen key: isOtherShop, isShop, isOrg, isOtherOrg, isProduct or isSearchProduct. It
	 * is compared with tag.equals throughout, so it must not be null.
	 */
	private String tag;
	/**
	 * UserID of dsUserDetail, or an empty string when no userDetail argument was passed, so
	 * GetProductDetail gets "" rather than null.
	 */
	private String productOwner;

	/**
	 * Replaced by the pin screen's result or flipped after a successful StickItemInShop.
	 */
	private boolean isTop;// 商品是否置顶

	/**
	 * Decides the OpType of CollectProduct and the labels of the down_product button; flipped only
	 * when that task succeeds.
	 */
	private boolean isCollected;// 商品是否已添加到店铺

	/**
	 * Increased by the delta that the comment screen returns.
	 */
	private int commentNumber;// 评论数量

	/**
	 * Created in onActivityCreated only for isProduct, isOtherOrg and isSearchProduct; it stays
	 * null for every other tag.
	 */
	private CallBXSPopupwindow mCallBXSPopupwindow;
	
	/**
	 * Chooses which broadcast action sendBroadcast uses when the tag is isProduct.
	 */
	private boolean isFind; //是否是发现页入口的products
	
	/**
	 * Can be null when no userDetail argument is given; the chat paths check for this, and the
	 * call paths read it directly.
	 */
	private DSObject dsUserDetail; //产品所属机构详情 productOwner的userDetail
	
	/**
	 * Sent as the chat or friend-request accountID when the signed-in user has an empty
	 * VerifyStatus.
	 */
	private String admin;//产品所属机构管理员id
	
	/**
	 * Read once in onCreate; the down_product click collects only when this is true.
	 */
	private boolean hasEditInfo = false;
	/**
	 * 产品操作
	 */
	// 抢了产品，将产品加入到商店中
	SHPostTaskM collectProductReq;

	/**
	 * Base share link. share() appends "&platform=N", so this value is expected to already carry a
	 * query string.
	 */
	private String url;
	private String title;
	private String contentInfo;

	/**
	 * OpType is 2 when the product is already collected and 1 otherwise; for example, isCollected
	 * true sends 2. The flag is not changed here, so a failed request leaves the state and labels
	 * as they were.
	 */
	private void collectProduct() {
		collectProductReq = getTask("CollectProduct", this);
		collectProductReq.getTaskArgs().put("OpType", isCollected ? 2 : 1);
		collectProductReq.getTaskArgs().put("ProductID", productID);
		collectProductReq.start();

		// Dismissed again in onTaskFinished or in onTaskFailed.
		showProgressDialog();

	}

	SHPostTaskM shareInfoReq;// 分享记录

	/**
	 * Records a share with OpType 2 and an empty Target. It shows no progress dialog, and
	 * onTaskFailed stays silent when this task fails.
	 */
	private void shareInfo() {
		shareInfoReq = getTask("ShareInfo", this);
		shareInfoReq.getTaskArgs().put("OpType", 2);
		shareInfoReq.getTaskArgs().put("Target", "");
		shareInfoReq.getTaskArgs().put("ProductID", productID);
		shareInfoReq.start();

	}

	// 产品置顶
	SHPostTaskM stickItemInShopReq;

	/**
	 * Reached from onClick only while the product is pinned, so in practice it sends OpType 2 to
	 * unpin; pinning goes through the separate stick screen instead.
	 */
	private void stickItemInShop() {

		stickItemInShopReq = getTask("StickItemInShop", this);
		stickItemInShopReq.getTaskArgs()
				.put("ItemID", dsProduct.getString("ItemID"));
		stickItemInShopReq.getTaskArgs().put("OpType", isTop ? 2 : 1); // 1-表示置顶，2-表示取消置顶
		stickItemInShopReq.start();

		showProgressDialog();

	}

	// 获取产品联系人信息
	SHPostTaskM getProductDetailReq;

	/**
	 * Fetches the product's contact list; onTaskFinished parses the result into dsProductDetail
	 * and hands it to the contact popup.
	 */
	private void getProductDetail() {
		getProductDetailReq = getTask("GetProductDetail", this);
		getProductDetailReq.getTaskArgs().put("ProductID", productID);
		getProductDetailReq.getTaskArgs().put("ProductOwner", productOwner);
		getProductDetailReq.start();

		showProgressDialog();
	}

	// 与理财师沟通
	SHPostTaskM chatInfoReq;

	/**
	 * No progress dialog, and onTaskFinished has no branch for this task, so success causes
	 * nothing further here.
	 */
	private void chatInfo() {
		chatInfoReq = getTask("ChatInfo", this);
		chatInfoReq.getTaskArgs().put("UserID", myDetail.getString("UserID", ""));
		chatInfoReq.start();
	}
	
	/*
	 * 通知服务器我打电话了
	 */
	SHPostTaskM createCallRecordReq;
	SHPostTaskM createProductCallRecordReq;

	/**
	 * Records a call to the product's owner, passing OrgCode and AdminID as the fallback arguments
	 * to getString for ResourceID and ResourceUser.
	 */
	private void createCallRecord() {
		createCallRecordReq = getTask("CreateCallRecord", this);
		createCallRecordReq.getTaskArgs().put("ResourceType", 1);
		if(tag.equals("isProduct")||tag.equals("isSearchProduct")){
			createCallRecordReq.getTaskArgs().put("ResourceID", dsUserDetail.getString("UserID",dsUserDetail.getString("OrgCode")));
			createCallRecordReq.getTaskArgs().put("ResourceUser",dsUserDetail.getString("UserID",dsUserDetail.getString("AdminID")));
		}else{
			createCallRecordReq.getTaskArgs().put("ResourceID", dsUserDetail.getString("UserID",dsUserDetail.getString("OrgCode")));
			createCallRecordReq.getTaskArgs().put("ResourceUser",dsUserDetail.getString("UserID",dsUserDetail.getString("AdminID")));
		}
		
		createCallRecordReq.start();
	}
	/**
	 * Records a call to one contact chosen in the popup: ResourceID is the product's ProductID and
	 * ResourceUser is the contact's Contact value. It is kept in a separate field from the owner
	 * call record.
	 */
	private void createCallRecord(DSObject dsObject) {
		createProductCallRecordReq = getTask("CreateCallRecord", this);
		createProductCallRecordReq.getTaskArgs().put("ResourceType", 1);
		createProductCallRecordReq.getTaskArgs().put("ResourceID", dsProduct.getString("ProductID"));
		createProductCallRecordReq.getTaskArgs().put("ResourceUser",dsObject.getString("Contact", ""));
		createProductCallRecordReq.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once per fragment creation; changes made elsewhere later do not reach this screen
		// until it is created again.
		hasEditInfo = PreferencesUtils.getBoolean(getActivity(), "has_edit_info");
		dsProduct = getDSObjectParam("product");
		dsUserDetail = getDSObjectParam("userDetail");
		admin =getStringParam("admin");
		myDetail =getDSObjectParam("myDetail");
		// Owner details are optional; a missing argument gives an empty owner ID.
		if(dsUserDetail==null){
			productOwner ="";
		}else{
			productOwner = dsUserDetail.getString("UserID");
		}
		

		// url is the share link, tag selects the button layout, and isFind defaults to false when
		// the argument is absent.
		url = getStringParam("url");
		tag = getStringParam("tag");
		isFind = getBooleanParam("isFind", false);
		
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onViewCreated has already run setupView by this point in the fragment lifecycle, so
		// productID is set before the request reads it.
		getProductDetail();// 获取产品联系人信息
		
		// The guide screen opens for product-list entries whenever the "guide_product_detail"
		// preference is not true.
		if(tag.equals("isProduct")||tag.equals("isSearchProduct")){
			if(!PreferencesUtils.getBoolean(getActivity(), "guide_product_detail")) {
				startActivity("caifu://GuideProductDetail");
			}
		}
		
		// These are the tags for which setupView shows call_bxs, so the popup exists whenever that
		// button can be clicked.
		if(tag.equals("isProduct")||tag.equals("isOtherOrg")||tag.equals("isSearchProduct")){  
			mCallBXSPopupwindow = new CallBXSPopupwindow(getActivity());
			mCallBXSPopupwindow.setOnItemClick(new OnItemClick() {			
				@Override
				public void itemClick(DSObject obj) {
					toCall(obj);				
				}
			});
		}
	}

	
/*
 * 拨打包销商电话
 */
	public void toCall(DSObject obj){
		// Admins dial straight away; other users need the approved VerifyStatus value, or they get
		// the not-verified dialog. Product-list tags record the call against the chosen contact,
		// and other tags record it against the owner. Dialing uses ACTION_CALL, which needs the
		// CALL_PHONE permission at runtime.
		if (WealthNavApplication.instance().accountServie().isAdmin()) {
			if(tag.equals("isProduct")||tag.equals("isSearchProduct")){
				createCallRecord(obj);
			}else{	
				createCallRecord();
			}					
			// The number comes from the contact's Contact field, with an empty default.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
			+ obj.getString("Contact", "")));
		   startActivity(intent);
		} else {
			if (WealthNavApplication.instance().accountServie().userDetail()
					.getString("VerifyStatus", "").equals("已审核")) {
				if(tag.equals("isProduct")||tag.equals("isSearchProduct")){
					createCallRecord(obj);
				}else{	
					createCallRecord();
				}				
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel://"
								+ obj.getString("Contact", "")));
	 		    startActivity(intent);
			} else {
				new SweetAlertDialog(getActivity())
						.setTitleText("提示")
						.setContentText(getString(R.string.no_verify))
						.setConfirmText(getString(R.string.i_know))
						.show();
			return;
		  }
       }
	}
	/**
	 * Only makes buttons visible and sets labels; it hides nothing, so each tag's layout starts
	 * from the defaults in the XML. It also sets productID, which later requests depend on.
	 */
	public void setupView() {
		WEB_FILE_URL = dsProduct.getString("PublishPlanUrl", "");
		isCollected = dsProduct.getBoolean("IsCollected");
		isTop = dsProduct.getBoolean("IsTop");
		commentNumber = dsProduct.getInt("CommentCount", 0);

		// Another user's shop: call, separator and chat buttons, keyed by ItemID.
		if (tag.equals("isOtherShop")) {// 其他用户商店的产品
			callLCS.setVisibility(View.VISIBLE);
			callLCSLine.setVisibility(View.VISIBLE);
			chat.setVisibility(View.VISIBLE);
			productID = dsProduct.getString("ItemID");
		} else if (tag.equals("isShop") || tag.equals("isOrg")) { // 我的商店或者机构详情的产品
			fk.setVisibility(View.VISIBLE);
			fkLine.setVisibility(View.VISIBLE);
			downProduct.setVisibility(View.VISIBLE);
			downProductLine.setVisibility(View.VISIBLE);
			stickLine.setVisibility(View.VISIBLE);
			stick.setVisibility(View.VISIBLE);
			stick.setText(isTop ? "取消置顶" : "置顶");// 置顶/取消
			// setCompoundDrawables draws with the drawable's bounds, so they are set from its
			// minimum size first; without this the icon would have empty bounds.
			Drawable top = isTop ? getResources().getDrawable(
					R.drawable.stick_down) : getResources().getDrawable(
					R.drawable.stick_up);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			stick.setCompoundDrawables(null, top, null, null);

			// Example: isCollected false gives the down_product_select icon, the taken-down label
			// and the light_text_bg color.
			Drawable down = isCollected ? getResources().getDrawable(
					R.drawable.down_product_unselect) : getResources()
					.getDrawable(R.drawable.down_product_select);
			down.setBounds(0, 0, down.getMinimumWidth(),
					down.getMinimumHeight());
			downProduct.setCompoundDrawables(null, down, null, null);
			downProduct.setText(isCollected ? "下架产品" : "已下架"); // 下架/已下架
			downProduct
					.setTextColor(isCollected ? getResources().getColor(
							R.color.white) : getResources().getColor(
							R.color.light_text_bg));
			comment.setVisibility(View.VISIBLE);
			commentLine.setVisibility(View.VISIBLE);
			comment.setText("评论" + commentNumber);
			getData.setVisibility(View.VISIBLE);
			productID = dsProduct.getString("ItemID");
		} else if (tag.equals("isOtherOrg")) { // 其他机构详情的产品
			downProduct.setVisibility(View.VISIBLE);
			downProductLine.setVisibility(View.VISIBLE);
			callBXS.setVisibility(View.VISIBLE);
			callBXSLine.setVisibility(View.VISIBLE);
			
			Drawable collect = isCollected ? getResources().getDrawable(
					R.drawable.add_shop_select) : getResources().getDrawable(
					R.drawable.add_shop_unselect);
			collect.setBounds(0, 0, collect.getMinimumWidth(),
					collect.getMinimumHeight());
			downProduct.setCompoundDrawables(null, collect, null, null);
			downProduct.setText(isCollected ? "已添加" : "添加到店铺");
			downProduct
					.setTextColor(isCollected ? getResources().getColor(
							R.color.light_text_bg) : getResources().getColor(
							R.color.white));
			

			chat.setVisibility(View.VISIBLE);
			chatLine.setVisibility(View.VISIBLE);
			order.setVisibility(View.VISIBLE);
			orderLine.setVisibility(View.VISIBLE);
			productID = dsProduct.getString("ItemID");
		}else if(tag.equals("isProduct")||tag.equals("isSearchProduct")){ // 产品列表或搜索结果中的产品
			downProduct.setVisibility(View.VISIBLE);
			downProductLine.setVisibility(View.VISIBLE);
			callBXS.setVisibility(View.VISIBLE);
			callBXSLine.setVisibility(View.VISIBLE);
			
			Drawable collect = isCollected ? getResources().getDrawable(
					R.drawable.add_shop_select) : getResources().getDrawable(
					R.drawable.add_shop_unselect);
			collect.setBounds(0, 0, collect.getMinimumWidth(),
					collect.getMinimumHeight());
			downProduct.setCompoundDrawables(null, collect, null, null);
			downProduct.setText(isCollected ? "已添加" : "添加到店铺");
			downProduct
					.setTextColor(isCollected ? getResources().getColor(
							R.color.light_text_bg) : getResources().getColor(
							R.color.white));
			
			
			comment.setVisibility(View.VISIBLE);
			commentLine.setVisibility(View.VISIBLE);
			getData.setVisibility(View.VISIBLE);
			comment.setText("评论" + commentNumber);
			// Products from lists may carry ProductID; if it is empty, ItemID is used instead.
			productID = dsProduct.getString("ProductID","");
			if(TextUtils.isEmpty(productID)){
				productID = dsProduct.getString("ItemID","");
			}
			
		}
	}

	
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {

		super.onCreateActionBar(actionBar);
		setTitle("产品详情");
		// Action-bar share button; the three calls below run in this order on each click.
		actionBar.addAction(R.drawable.actionbar_share_selector, "share",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Records the share first, then setShareInfo fills title and contentInfo,
						// which share() reads when it builds the share sheet.
						shareInfo();
						setShareInfo();
						share();

					}
				});

	}

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.product_detail_web_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come before setupView, because setupView writes to the injected buttons.
		InjectUtils.inject(this, view);
		setupView();

	}

	/**
	 * Redraws labels and icons after isTop, isCollected or commentNumber change, using the same
	 * styling rules as setupView, but it does not change visibility.
	 */
	private void updateView() {
		if (tag.equals("isShop") || tag.equals("isOrg")) {
			stick.setText(isTop ? "取消置顶" : "置顶");// 置顶/取消
			Drawable top = isTop ? getResources().getDrawable(
					R.drawable.stick_down) : getResources().getDrawable(
					R.drawable.stick_up);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			stick.setCompoundDrawables(null, top, null, null);

			Drawable down = isCollected ? getResources().getDrawable(
					R.drawable.down_product_unselect) : getResources()
					.getDrawable(R.drawable.down_product_select);
			down.setBounds(0, 0, down.getMinimumWidth(),
					down.getMinimumHeight());
			downProduct.setCompoundDrawables(null, down, null, null);
			downProduct.setText(isCollected ? "下架产品" : "已下架"); // 下架/已下架
			downProduct
					.setTextColor(isCollected ? getResources().getColor(
							R.color.white) : getResources().getColor(
							R.color.light_text_bg));
			comment.setText("评论" + commentNumber);

		} else if (tag.equals("isOtherOrg")) {		
			// Same add-to-shop styling as in setupView for this tag.
			Drawable collect = isCollected ? getResources().getDrawable(
					R.drawable.add_shop_select) : getResources().getDrawable(
					R.drawable.add_shop_unselect);
			collect.setBounds(0, 0, collect.getMinimumWidth(),
					collect.getMinimumHeight());
			downProduct.setCompoundDrawables(null, collect, null, null);
			downProduct.setText(isCollected ? "已添加" : "添加到店铺");
			downProduct
					.setTextColor(isCollected ? getResources().getColor(
							R.color.light_text_bg) : getResources().getColor(
							R.color.white));
			comment.setText("评论" + commentNumber);
		}else if(tag.equals("isProduct")||tag.equals("isSearchProduct")){
			Drawable collect = isCollected ? getResources().getDrawable(
					R.drawable.add_shop_select) : getResources().getDrawable(
					R.drawable.add_shop_unselect);
			collect.setBounds(0, 0, collect.getMinimumWidth(),
					collect.getMinimumHeight());
			downProduct.setCompoundDrawables(null, collect, null, null);
			downProduct.setText(isCollected ? "已添加" : "添加到店铺");
			downProduct
					.setTextColor(isCollected ? getResources().getColor(
							R.color.light_text_bg) : getResources().getColor(
							R.color.white));
			comment.setText("评论" + commentNumber);
		}else if (tag.equals("isOtherShop")) {
			// This tag has no state buttons, so only the comment count text is refreshed.
			comment.setText("评论" + commentNumber);
		}
	}

	@Override
	@OnClick({R.id.fk, R.id.down_product, R.id.stick_product, R.id.comment,
			R.id.get, R.id.call_lsc, R.id.call_bxs, R.id.chat, R.id.order })
	public void onClick(View v) {
		// The caller list opens with lookType 2 (product) and the current productID.
		if (v.getId() == R.id.fk) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://callerlist"));
			intent.putExtra("lookType", 2);// 2-产品
			intent.putExtra("ID", productID);
			startActivity(intent);

		} else if (v.getId() == R.id.down_product) {// 添加商品到商店中
			// Collecting requires saved profile info, as read from preferences in onCreate.
			if(hasEditInfo){		
				collectProduct();
			}else{
				showShortToast("请先填写个人信息创建店铺");
			}
						
		} else if (v.getId() == R.id.stick_product) {// 产品置顶
			// Pinning applies only to a collected item; an uncollected one gets a toast.
			if (isCollected) {
				// Unpinning is a direct request. Pinning opens the stick screen with request code
				// 1, and its result sets isTop in onActivityResult.
				if (isTop) {
					stickItemInShop();	
				} else {
						Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("caifu://stick"));
				        intent.putExtra("dsProduct", dsProduct);
				        intent.putExtra("tag",tag);
						startActivityForResult(intent, 1);
					}
			} else {
				showShortToast(getString(R.string.product_no_collected));
			}
			
		} else if (v.getId() == R.id.comment) { 
			// Request code 2 brings back a comment-count delta, handled in onActivityResult.
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://productcomment"));
			intent.putExtra("tag", tag);
			intent.putExtra("product", dsProduct);
			startActivityForResult(intent, 2);
		} else if (v.getId() == R.id.get) {
			// The data screen opens only when the product has a non-empty PublishPlanUrl.
			if (WEB_FILE_URL.equals("")) {
				showShortToast("暂无发行方案");
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("caifu://getdata"));
				intent.putExtra("productID", productID);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.call_bxs) { // 拨打包销商电话
			// Contact details arrive asynchronously: until GetProductDetail finishes, or when
			// Contacts is empty, a toast is shown instead of the popup.
			if(dsProductDetail==null||dsProductDetail.getArray("Contacts").length==0){
				showShortToast("暂无包销商联系方式");
				return;
			}
			// The popup is anchored to the down_product button.
			mCallBXSPopupwindow.showPopupWindow(downProduct);
			
		} else if (v.getId() == R.id.call_lsc) {	
			toCall();
			
		} else if (v.getId() == R.id.chat) {
			toChat();

		} else if (v.getId() == R.id.order) {
			order();
		}
	}

	/*
	 * 预约会谈
	 */
	public void order() {
		/**
		 * 判断当前使用者是否为机构，如果是，直接跳转，否则判断是否已审核，已审核才可以进行下一步操作
		 */
		DSObject myDetail = WealthNavApplication.instance().accountServie()
               .userDetail();
		// Appointment booking: admins go straight to the screen. For others, the local myDetail is
		// the signed-in user's detail, not the field of the same name, and it must hold the
		// approved VerifyStatus.
		if (WealthNavApplication.instance().accountServie().isAdmin()) {
		
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://appointmentproduct"));
			intent.putExtra("product", dsProduct);
			startActivity(intent);
			
		} else {
			if(myDetail.getString("VerifyStatus", "").equals("已审核")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("caifu://appointmentproduct"));
				intent.putExtra("product", dsProduct);
				startActivity(intent);

				} else {
					new SweetAlertDialog(getActivity())
							.setTitleText("提示")
							.setContentText(getString(R.string.no_verify))
							.setConfirmText(getString(R.string.i_know))
							.show();
					return;
				}
		}
	}

	/**
	 * Routes chat by the signed-in user's VerifyStatus. Empty means a plain user, who chats with
	 * the org through its admin; the approved value chats with the owner as "financial"; any other
	 * value gets the not-verified dialog. A non-friend owner leads to the friend-request screen
	 * instead.
	 */
	private void toChat() {

		String VerifyStatus = WealthNavApplication.instance()
				.accountServie().userDetail().getString("VerifyStatus", "");
		// If dsUserDetail is null, a plain user goes to the friend-request screen, keyed by admin.
		if (TextUtils.isEmpty(VerifyStatus)) {// 普通用户
			if(dsUserDetail!=null&&dsUserDetail.getBoolean("IsFriend")){
				chatInfo();
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://chat"));
				intent.putExtra("accountID",admin);
				intent.putExtra("cnUserName", dsUserDetail.getString("OrgName"));
				intent.putExtra("photoPath",dsUserDetail.getString("Avatar"));
				intent.putExtra("userID",dsUserDetail.getString("OrgCode"));
				intent.putExtra("type", "org");
				intent.putExtra("customerID",dsUserDetail.getString("CustomerID",""));
				intent.putExtra("ownCustomerID",dsUserDetail.getString("OwnCustomerID",""));
				startActivity(intent);
			}else{		
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://addnewfriendverify"));
				intent.putExtra("accountID", admin);
				startActivity(intent);
			}					
		} else if (VerifyStatus.equals("已审核")) {
			// For an approved user with no dsUserDetail, neither branch matches and the click does
			// nothing.
			if(dsUserDetail!=null&&dsUserDetail.getBoolean("IsFriend")){
				chatInfo();
				String accountID = dsUserDetail.getString("AccountID");
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://chat"));
				intent.putExtra("accountID",accountID);
				intent.putExtra("cnUserName",dsUserDetail.getString("CNUserName"));
				intent.putExtra("photoPath",dsUserDetail.getString("UserVPhoto"));
				intent.putExtra("userID",dsUserDetail.getString("UserID",""));
				intent.putExtra("type","financial");
				intent.putExtra("customerID",dsUserDetail.getString("CustomerID",""));
				intent.putExtra("ownCustomerID",dsUserDetail.getString("OwnCustomerID",""));
				startActivity(intent);
			}else if(dsUserDetail!=null){
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("caifu://addnewfriendverify"));
				intent.putExtra("accountID", dsUserDetail.getString("AccountID"));
				startActivity(intent);
			}
				
		} else {
			// Any VerifyStatus that is neither empty nor approved ends here.
			new SweetAlertDialog(getActivity())
						.setTitleText("提示")
						.setContentText(getString(R.string.no_verify))
						.setConfirmText(getString(R.string.i_know))
						.show();
				return;
			
		}

	}

	public void toCall() {
		    // Admins dial the owner's AccountID directly after recording the call. Approved users
		    // record the call, then see a confirm dialog whose confirm button records again, dials
		    // and dismisses the dialog.
		    if (WealthNavApplication.instance().accountServie().isAdmin()) {
			createCallRecord();
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel://"
					+ dsUserDetail.getString("AccountID")));
		    startActivity(intent);
		} else {
			if (WealthNavApplication.instance().accountServie().userDetail()
					.getString("VerifyStatus", "").equals("已审核")) {
				createCallRecord();
				// The dialog shows only the confirm button, because the cancel button is turned
				// off.
				final SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), 3);
				dialog.setTitleText("联系理财师"+dsUserDetail.getString("CNUserName")).setCancelText(getString(R.string.cancel))
						.setConfirmText(getString(R.string.ok))
						.showCancelButton(false)
						.setConfirmClickListener(new OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sDialog) {
								createCallRecord();
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel://"
												+ dsUserDetail.getString("AccountID")));
				 		        startActivity(intent);
								dialog.dismiss();
								}
						}).show();
			} else {
				new SweetAlertDialog(getActivity())
						.setTitleText("提示")
						.setContentText(getString(R.string.no_verify))
						.setConfirmText(getString(R.string.i_know))
						.show();
				return;
			}
    	}
	}

	
	@Override
	public void onTaskUpdateProgress(SHTask task, int capacity, int percent) {

	}

	@Override
	public void onTaskTry(SHTask task) {

	}

	/**
	 * Each branch compares the task by reference with the field that holds it. Tasks without a
	 * branch here (share, chat, call records) finish with no further action.
	 */
	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == collectProductReq) {
			dismissProgressDialog();
			// Shop and org listeners are told on every collect change, whatever the tag;
			// tag-specific listeners are reached through sendBroadcast below.
			getActivity().sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_data_changed"));
			getActivity().sendBroadcast(new Intent("com.wealthnav.OrgDetailFragment.data_changed"));
			if (isCollected) {
				showShortToast("已取消添加");
			} else {
				showShortToast("添加成功,可前往\"店铺\"查看");
			}
			// The toast is chosen from the old state, then the flag flips. Example: false shows
			// the success toast, becomes true, and updateView then draws the "added" label.
			isCollected = isCollected ? false : true;
			updateView();
			// Runs after the flip, so its "collected" extra carries the new state.
			sendBroadcast();
		} else if (task == stickItemInShopReq) {
			dismissProgressDialog();
			// Pin changes are announced only to the list that opened this screen: shop for isShop,
			// org detail for isOrg.
			if (tag.equals("isShop")) {
				getActivity().sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_data_changed"));
			} else if (tag.equals("isOrg")) {
				getActivity().sendBroadcast(new Intent("com.wealthnav.OrgDetailFragment.data_changed"));
			}
			if (isTop) {
				showShortToast("已取消置顶");
			} else {
				showShortToast("置顶成功");
			}
			isTop = isTop ? false : true;
			updateView();

		} else if (task == getProductDetailReq) {
			dismissProgressDialog();
			// The result is parsed as ProductDetail; its Contacts become ContactItem objects for
			// the popup.
			dsProductDetail = DSObjectFactory.create("ProductDetail",task.getResult());
			DSObject[] dsObjs = dsProductDetail.getArray("Contacts",
					"ContactItem");
			// 仅部分入口创建了包销商弹窗
			if (mCallBXSPopupwindow != null) {
				mCallBXSPopupwindow.updateData(dsObjs);
			}
		} 

	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Failures of any task close the progress dialog, including tasks that never opened one.
		dismissProgressDialog();
		// Share-record failures are not shown; any other failure shows the server's message.
		if (task != shareInfoReq) {
			showShortToast(task.getRespInfo().getMessage());
		}
	}

	/**
	 * Sends the new collected state to the screen that opened this page, chosen by tag and, for
	 * isProduct, by isFind. isShop and isOrg send nothing here, because onTaskFinished already
	 * notified those lists.
	 */
	private void sendBroadcast() {
		if (tag.equals("isOtherShop")) {
			Intent data = new Intent("com.wealthnav.ShopActivity.comment_changed");
			data.putExtra("dsProduct", dsProduct);
			data.putExtra("isCollect", true);
			data.putExtra("collected", isCollected);
			getActivity().sendBroadcast(data);
		} else if (tag.equals("isOtherOrg")) {
			Intent data = new Intent("com.wealthnav.OrgDetailActivity.comment_changed");
			data.putExtra("dsProduct", dsProduct);
			data.putExtra("isCollect", true);
			data.putExtra("collected", isCollected);
			getActivity().sendBroadcast(data);		
		} else if (tag.equals("isProduct")) {
			if(isFind){//来自发现页
				Intent data = new Intent("com.FindFragment.data_changed");
				data.putExtra("dsProduct", dsProduct);
				data.putExtra("isCollect", true);
				data.putExtra("collected", isCollected);
				getActivity().sendBroadcast(data);
			}else{
				Intent data = new Intent("com.ProductListFragment_product_comment_number_changed");
				data.putExtra("dsProduct", dsProduct);
				data.putExtra("isCollect", true);
				data.putExtra("collected", isCollected);//收藏后返回
				getActivity().sendBroadcast(data);
			}		
			
		} else if (tag.equals("isSearchProduct")) {//搜索产品
			Intent data = new Intent("com.SearchProductFragment.search_product_data_changed");
			data.putExtra("dsProduct", dsProduct);
			data.putExtra("isCollect", true);
			data.putExtra("collected", isCollected);//收藏后返回	
			getActivity().sendBroadcast(data);
		}
	}
	/**
	 * The local dsUserDetail is the signed-in user's detail, not the owner field, and supplies the
	 * preview image.
	 */
	private void share() {
		DSObject dsUserDetail = WealthNavApplication.instance()
				.accountServie().userDetail();
		// The image falls back from UserVPhoto to the "Avater" key and then to a fixed logo link.
		final String imageUrl = dsUserDetail.getString(
						"UserVPhoto",
						dsUserDetail.getString("Avater",
								"http://www.finance-app.example/pictures/logo.png"));

		// Silent mode without SSO authorization, using the title and text that setShareInfo filled
		// just before.
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setSilent(true);

		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ空间和开心网等使用

		oks.setTitle(title);
		oks.setText(contentInfo);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				// Each platform name adds its own "&platform=N" value to url for the title, site
				// and link. Unmatched platforms keep the defaults set on oks.
				if (platform.getName().equals("QQ")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url+ "&platform=1");
					paramsToShare.setSiteUrl(url	+ "&platform=1");
					paramsToShare.setUrl(url + "&platform=1");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals(
						"SinaWeibo")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url+ "&platform=5");
					paramsToShare.setSiteUrl(url + "&platform=5");
					paramsToShare.setUrl(url + "&platform=5");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));

				} else if (platform.getName().equals(
						"QZone")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=2");
					paramsToShare.setSiteUrl(url + "&platform=2");
					paramsToShare.setUrl(url + "&platform=2");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));

				} else if (platform.getName()
						.equals("Wechat")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=3");
					paramsToShare.setSiteUrl(url	+ "&platform=3");	
					paramsToShare.setUrl(url + "&platform=3");

					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));

				} else if (platform.getName()
						.equals("WechatMoments")) {
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url+ "&platform=4");
					paramsToShare.setSiteUrl(url	+ "&platform=4");
					paramsToShare.setUrl(url + "&platform=4");

					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));

				} else if (platform.getName().equals("Email")) {
					// Email and ShortMessage set no webpage share type; other fields match the
					// other platforms.
					paramsToShare.setTitleUrl(url+ "&platform=7");
					paramsToShare.setSiteUrl(url + "&platform=7");	
					paramsToShare.setUrl(url + "&platform=7");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("ShortMessage")) {
					paramsToShare.setTitleUrl(url + "&platform=6");
					paramsToShare.setSiteUrl(url+ "&platform=6");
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
		// 令编辑页面显示为Dialog模式
		oks.setDialogMode();
		oks.show(getActivity());
	}

	private void setShareInfo() {
		// Missing fields become empty strings, and the content text is trimmed.
		title = dsProduct.getString("Title", "");
		contentInfo = dsProduct.getString("Content", "").trim();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and data is then read without a null check, so the pin and
		// comment screens must return an Intent.
		if (resultCode == Activity.RESULT_OK) {
			// Read for both request codes, but used only for comments; the default is 0 when the
			// extra is missing.
			int number = data.getIntExtra("commentNumber", 0);
			// Pin screen result: isTop is replaced by the returned value, not toggled, and
			// defaults to false.
			if (requestCode == 1) {

				isTop = data.getBooleanExtra("isProductTop", false);
				updateView();

			} else if (requestCode == 2) {
				// The comment screen returns a delta. For example, 5 plus a returned 2 gives 7,
				// while the broadcast carries 2, not the total.
				commentNumber += number;
				updateView();
				// Each tag notifies its own list with the delta; isShop and isOrg use
				// comment_changed actions that differ from their collect broadcasts.
				if (tag.equals("isProduct")) {
					Intent intent = new Intent("com.ProductListFragment_product_comment_number_changed");
					intent.putExtra("dsProduct", dsProduct);
					intent.putExtra("commentNumber", number);	
					getActivity().sendBroadcast(intent);
				}else if (tag.equals("isSearchProduct")) {
					Intent intent = new Intent("com.SearchProductFragment.search_product_data_changed");
					intent.putExtra("dsProduct", dsProduct);
					intent.putExtra("commentNumber", number);	
					getActivity().sendBroadcast(intent);
				} else if (tag.equals("isOtherShop")) {
					Intent intent = new Intent("com.wealthnav.ShopActivity.comment_changed");
					intent.putExtra("dsProduct", dsProduct);
					intent.putExtra("commentNumber", number);
					getActivity().sendBroadcast(intent);
				} else if (tag.equals("isShop")) {
					Intent intent = new Intent("com.obdarex.ShopFragment.comment_changed");
					intent.putExtra("dsProduct", dsProduct);
					intent.putExtra("commentNumber", number);
					getActivity().sendBroadcast(intent);
				} else if (tag.equals("isOrg")) {
					Intent intent = new Intent("com.wealthnav.OrgDetailFragment.comment_changed");
					intent.putExtra("dsProduct", dsProduct);
					intent.putExtra("commentNumber", number);
					getActivity().sendBroadcast(intent);
				} else if (tag.equals("isOtherOrg")) {
					Intent intent = new Intent("com.wealthnav.OrgDetailActivity.comment_changed");
					intent.putExtra("dsProduct", dsProduct);
					intent.putExtra("commentNumber", number);
					getActivity().sendBroadcast(intent);
				}
			}
		}

	}

}
