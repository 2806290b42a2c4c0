/*
 * Shows the user's collected products in a pull-to-refresh list and lets a long press remove one
 * from the collection. The adapter asks for data through loadNextData, which starts a GetShop
 * task. onTaskFinished then filters the returned items by collectProductType and appends them to
 * the adapter. A long press stores the chosen item in dsObj, and the dialog's first choice sends a
 * CollectProduct request; on success that same dsObj is removed from the adapter. Subclasses
 * change behaviour through setCollectProductType and createCollectAdapter.
 */
package com.obdarex.wealthnav.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 基础  我的收藏，下拉刷新，长按删除，推荐，分享
 */
public class BaseCollectFragment extends BasePtrListFragment {
	/**
	 * Each request field holds the latest task of its kind, so the task callbacks can tell
	 * responses apart by reference.
	 */
	SHPostTaskM collectProductReq;
	protected SHPostTaskM getShopReq;
	SHPostTaskM stickItemInShopReq;

	protected CollectAdapter collectAdapter;
	protected HashMap<Integer, Boolean> productsMap;

	/**
	 * Any broadcast with this action makes the receiver below reload the list.
	 */
	public static final String MY_COLLECT_LIST_CHANGED = "com.teldetia.doctor.my_collect_list_changed";

	/**
	 * Item picked by the most recent long press; a later long press before the delete reply
	 * arrives replaces it.
	 */
	protected DSObject dsObj;
	/**
	 * Filter code: "0" keeps every item, and "2", "3" or "4" keep only items whose SubType equals
	 * it. Any other value gives an empty list.
	 */
	protected String collectProductType;
	public final String COLUMN_NAME_PREFIX = "ColumnName";

	protected String title;
	protected String url;
	protected String contentInfo;
	protected String keyword;

	public boolean isTrue = true;
	/**
	 * The null check covers a broadcast arriving before onActivityCreated has built the adapter.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (collectAdapter != null) {
				collectAdapter.pullToRefresh();
			}
		}
	};

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.collect_product_list_layout, container,
		        false);
	}

	@Override
	protected void onPullToRefresh() {
		if (collectAdapter != null) {
			collectAdapter.pullToRefresh();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before any GetShop result arrives, because onTaskFinished calls equals on
		// it.
		setCollectProductType();
		// Registered against the activity; onDestroy unregisters it.
		getActivity().registerReceiver(receiver, new IntentFilter(MY_COLLECT_LIST_CHANGED));
		productsMap = new HashMap<Integer, Boolean>();
		collectAdapter = createCollectAdapter();
		ptrlistView.setAdapter(collectAdapter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregister failures, such as the receiver never having been registered, are ignored so
		// destruction continues.
		try {
			getActivity().unregisterReceiver(receiver);
		}catch (Exception e){}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			// URL example: base + ProductID "15" + "&AccountID=" + UserID "7" gives base +
			// "15&AccountID=7".
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://productdetailweb"));
			intent.putExtra("title", dsObj.getString("ShortProductName"));
			intent.putExtra("url", RequestUtils.getProductWebUrl()
			        + dsObj.getString("ProductID") + "&AccountID="
			        + accountService().userDetail().getString("UserID"));
			intent.putExtra("product", dsObj);
			intent.putExtra("tag", "isCollect");
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
	        long id) {
		setDialogAction(parent, position);
		// Returning true consumes the long press.
		return true;
	}

	/**
	 * Only the first dialog entry acts. "Cancel" falls to the default branch and simply closes the
	 * dialog.
	 */
	private void setDialogAction(AdapterView<?> parent, int index) {
		Object obj = parent.getItemAtPosition(index);
		String[] items;
		if (DSUtils.isDSObject(obj)) {
			// Kept in a field because collectProduct and the success handler both need it after
			// the dialog closes.
			dsObj = (DSObject) obj;
			items = new String[] {
			        "删除产品",
			        "取消" };

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("对产品进行操作");
			DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						collectProduct();
						break;
					default:
						break;
					}
				}

			};
			builder.setItems(items, dialogListener);
			builder.create().show();
		}
	}

	/**
	 * 获取店铺产品的请求任务
	 * 
	 * @param nextIndex
	 */
	void getShop(int nextIndex) {
		// Replacing getShopReq means only the newest GetShop task is matched in the callbacks.
		getShopReq = getTask("GetShop", this);
		getShopReq.start();
	}

	/**
	 * 取消收藏产品
	 */
	void collectProduct() {
		collectProductReq = getTask("CollectProduct", this);
		// A successful reply removes dsObj from the list; a failure shows a warning.
		collectProductReq.getTaskArgs().put("OpType", "2");
		collectProductReq.getTaskArgs().put("ProductID",
		        dsObj.getString("ProductID"));
		collectProductReq.start();
		// Dismissed by this task's branch in either onTaskFinished or onTaskFailed.
		showProgressDialog();
	}

	/**
	 * 推荐产品
	 * 
	 * @param itemID
	 */
	void stickItemInShop(String itemID) {
		stickItemInShopReq = getTask("StickItemInShop", this);

		stickItemInShopReq.getTaskArgs().put("ItemID", itemID);
		stickItemInShopReq.start();

		showProgressDialog();
	}

	/**
	 * Subclasses override this to supply their own adapter.
	 */
	protected CollectAdapter createCollectAdapter() {
		return new CollectAdapter();
	}

	class CollectAdapter extends BasicDSAdapter {
		@Override
		public View getDSItemView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}

		@Override
		public void loadNextData(int startIndex) {
			getShop(startIndex);
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// Tasks are matched by reference. super is not called, so each branch dismisses its own
		// progress dialog.
		if (getShopReq == task) {
			// The response is read as a MyShop object whose Items array holds CollectListItem
			// objects.
			DSObject shopInfo = DSObjectFactory.create("MyShop", task.getResult());
			DSObject[] dsPros = shopInfo.getArray("Items", "CollectListItem");
			// 用于筛选出某一种类型的列表
			ArrayList<DSObject> dsList = new ArrayList<DSObject>();
			// Example: with type "3" and SubTypes 2, 3, 3, the two items with SubType 3 are kept.
			if (collectProductType.equals("0")) {// 此为全部列表
				for (DSObject dsObject : dsPros) {
					dsList.add(dsObject);
				}
			} else if (collectProductType.equals("2")) {
				for (DSObject dsObject : dsPros) {
					if (dsObject.getString("SubType").equals("2")) {
						dsList.add(dsObject);
					}
				}

			} else if (collectProductType.equals("3")) {
				for (DSObject dsObject : dsPros) {
					if (dsObject.getString("SubType").equals("3")) {
						dsList.add(dsObject);
					}
				}

			} else if (collectProductType.equals("4")) {
				for (DSObject dsObject : dsPros) {
					if (dsObject.getString("SubType").equals("4")) {
						dsList.add(dsObject);
					}
				}
			}

			// The filtered items are appended and then the pull indicator is stopped.
			collectAdapter.appendList(dsList);
			ptrlistView.onRefreshComplete();
		} else if (collectProductReq == task) {// 取消收藏产品
			dismissProgressDialog();
			collectAdapter.remove(dsObj);
		} else if (stickItemInShopReq == task) {// 推荐产品
			dismissProgressDialog();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (getShopReq == task) {
			// The adapter receives a null list together with the server's message.
			collectAdapter.appendList(null, task.getRespInfo().getMessage());
			ptrlistView.onRefreshComplete();
		} else if (collectProductReq == task) {
			dismissProgressDialog();
			new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("删除产品失败")
			        .setConfirmText("确定").setConfirmClickListener(null).show();
		} else if (stickItemInShopReq == task) {
			dismissProgressDialog();
			new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("推荐产品失败")
			        .setConfirmText("确定").setConfirmClickListener(null).show();
		}
	}

	/**
	 * The default shows SubType "2". Subclasses override this to show another SubType, or "0" for
	 * all items.
	 */
	public void setCollectProductType() {
		collectProductType = "2";
	}

	/**
	 * The fields title, url and contentInfo are shared; url serves as the title link, the content
	 * link and the site link.
	 */
	private void share() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl跳转链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(contentInfo);
		oks.setImageUrl("http://www.wealthapp.example/pictures/logo.png");
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(true);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);

		oks.setDialogMode();
		// 启动分享GUI
		oks.show(getActivity());
	}
}
