/*
 * Form that sends a CreateOrder request in one of two modes, chosen by whether an "obj" product
 * object was passed. Without it, fields are prefilled from the "customer" object, the region
 * spinners are hidden, the address is the detail text alone and the amount is converted before
 * sending. With it, three chained spinners pick province, city and district from GetDataImdao, and
 * their names are joined in front of the detail address. The submit button runs createOrder;
 * success closes the screen and failure shows an error dialog.
 */
package com.obdarex.wealthnav.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Spinner;

import cc.lifelink.cn.GetDataImdao;
import cc.lifelink.cn.MyAdapter;
import cc.lifelink.cn.MyListItem;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.widget.BasicItem;
import com.teldetia.widget.BasicSingleEditItem;
import com.teldetia.widget.BasicSingleItem;

/**
 * 
 * 创建客户预约
 *
 */
public class CreateOrderActivity extends BaseActivity implements OnClickListener {
	SHPostTaskM createOrderReq;
	@InjectView(R.id.detail_addr)
	BasicSingleEditItem addrDetailItem;
	@InjectView(R.id.account_addr)
	BasicItem addrItem;
	/**
	 * Either may be null; dsProductObj being null selects customer mode everywhere below.
	 */
	DSObject dsCustomerObj, dsProductObj;
	GetDataImdao mGetDataImdao;
	@InjectView(R.id.money)
	BasicSingleEditItem moneyItem;
	@InjectView(R.id.account_name)
	BasicSingleEditItem nameItem;
	@InjectView(R.id.other_phonenumber)
	BasicSingleEditItem otherPhoneItem;
	@InjectView(R.id.account_phonenumber)
	BasicSingleEditItem phoneItem;
	@InjectView(R.id.product_name)
	BasicSingleItem productItem;
	@InjectView(R.id.spinner_01)
	Spinner spinner_01;
	@InjectView(R.id.spinner_02)
	Spinner spinner_02;
	@InjectView(R.id.spinner_03)
	Spinner spinner_03;
	/**
	 * Set only by the spinner listeners, and read only in product mode.
	 */
	String province, city, district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dsCustomerObj = getDSObjectParam("customer");
		dsProductObj = getDSObjectParam("obj");
		mGetDataImdao = new GetDataImdao(getApplicationContext());
		spinner_01.setPrompt("省");
		spinner_02.setPrompt("城市");
		spinner_03.setPrompt("地区");
		initSpinner01();
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.create_order_activity);
	}

	@Override
	public void setupView() {
		// Phone and amount get a numeric keyboard.
		phoneItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		moneyItem.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Customer mode: dsCustomerObj must be non-null here, as every prefilled value comes from
		// it.
		if (dsProductObj == null) {
			productItem.setSubTitle(dsCustomerObj.getString("ProductName"));
			nameItem.setEditText(dsCustomerObj.getString("Name"));
			phoneItem.setTitle("客户电话");
			phoneItem.setEditText(dsCustomerObj.getString("Phone"));
			moneyItem.setEditText(dsCustomerObj.getString("Amount"));
			addrDetailItem.setEditText(dsCustomerObj.getString("Address"));
			addrDetailItem.setTitle("合同邮寄地址:");
			addrItem.setVisibility(View.GONE);
			spinner_01.setVisibility(View.GONE);
			spinner_02.setVisibility(View.GONE);
			spinner_03.setVisibility(View.GONE);
		} else {
			productItem.setSubTitle(dsProductObj.getString("ShortProductName"));
			// Product mode does not use the second phone field.
			otherPhoneItem.setVisibility(View.GONE);
		}
	}

	void createOrder() {
		String money = moneyItem.getEditString();
		String customerPhone = phoneItem.getEditString();
		String otherPhone = otherPhoneItem.getEditString();
		String detailAddr = addrDetailItem.getEditString();
		String addr;
		String name = nameItem.getEditString();
		if (dsProductObj == null) {
			addr = detailAddr;
		} else {
			// Names are trimmed and joined without separators: "A ", "B", "C" and detail "D" give
			// "ABCD".
			province = province.trim();
			city = city.trim();
			district = district.trim();
			addr = province + city + district + detailAddr;
		}
		// Checks run in this order and the first failure shows an alert; nothing is sent until all
		// pass.
		if (TextUtils.isEmpty(customerPhone)) {
			new SweetAlertDialog(CreateOrderActivity.this, 3).setTitleText("请输入正确的联系方式").setConfirmText("确定")
					.setConfirmClickListener(null).show();
		} else if (dsCustomerObj != null && TextUtils.isEmpty(otherPhone)) {
			new SweetAlertDialog(CreateOrderActivity.this, 3).setTitleText("请输入正确的联系方式").setConfirmText("确定")
					.setConfirmClickListener(null).show();
		} else if (TextUtils.isEmpty(money)) {
			new SweetAlertDialog(CreateOrderActivity.this, 3).setTitleText("请输入正确的金额").setConfirmText("确定")
					.setConfirmClickListener(null).show();
		} else if (TextUtils.isEmpty(detailAddr)) {
			new SweetAlertDialog(CreateOrderActivity.this, 3).setTitleText("请输入详细地址").setConfirmText("确定")
					.setConfirmClickListener(null).show();
		} else {
			createOrderReq = getTask("CreateOrder", this);
			if (dsProductObj == null) {
				// Customer mode reuses the customer's ProductID and OrderID; product mode sends
				// the product's ID and an empty OrderID.
				createOrderReq.getTaskArgs().put("ProductID", dsCustomerObj.getString("ProductID"));
				createOrderReq.getTaskArgs().put("OrderID", dsCustomerObj.getString("OrderID"));
				if (!TextUtils.isEmpty(customerPhone)) {
					// In customer mode the value sent as CustomerPhone is the second phone field.
					createOrderReq.getTaskArgs().put("CustomerPhone", otherPhone);
					createOrderReq.getTaskArgs().put("CustomerUserCode", "");
				} else {
					createOrderReq.getTaskArgs().put("CustomerPhone", "");
					createOrderReq.getTaskArgs().put("CustomerUserCode",
							dsCustomerObj == null ? accountService().userCode() : dsCustomerObj.getString("UserCode"));
				}
			} else {
				createOrderReq.getTaskArgs().put("ProductID", dsProductObj.getString("ProductID"));
				createOrderReq.getTaskArgs().put("OrderID", "");
				if (!TextUtils.isEmpty(customerPhone)) {
					// In product mode the entered customer phone is sent.
					createOrderReq.getTaskArgs().put("CustomerPhone", customerPhone);
					createOrderReq.getTaskArgs().put("CustomerUserCode", "");
				} else {
					createOrderReq.getTaskArgs().put("CustomerPhone", "");
					createOrderReq.getTaskArgs().put("CustomerUserCode",
							dsCustomerObj == null ? accountService().userCode() : dsCustomerObj.getString("UserCode"));
				}
			}
			if (dsProductObj == null) {
				// 金额以万为单位，取整数部分换算成元
				String[] num = money.split("\\.");
				int amount = Integer.parseInt(num[0]) * 10000;
				createOrderReq.getTaskArgs().put("ApplyMoney", amount + "");
			} else {
				// Product mode sends the amount exactly as typed.
				createOrderReq.getTaskArgs().put("ApplyMoney", money);
			}
			createOrderReq.getTaskArgs().put("CustomerName", name);
			createOrderReq.getTaskArgs().put("CustomerAddress", addr);
			createOrderReq.start();
			showProgressDialog();
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == createOrderReq) {
			dismissProgressDialog();
			showShortToast(task.getRespInfo().getMessage());
			// The screen closes once the order is accepted.
			finish();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Other tasks' failures are ignored here.
		if (task == createOrderReq) {
			dismissProgressDialog();
			new SweetAlertDialog(CreateOrderActivity.this,SweetAlertDialog.ERROR_TYPE)
			.setTitleText(task.getRespInfo().getMessage())
			.show();
		}
	}

	@Override
	@OnClick(R.id.submit)
	public void onClick(View v) {
		if (v.getId() == R.id.submit) {
			createOrder();
		}
	}

	/**
	 * Province spinner; each selection reloads both the city and the district lists.
	 */
	void initSpinner01() {
		MyAdapter myAdapter = new MyAdapter(CreateOrderActivity.this, mGetDataImdao.getProvinceList());
		spinner_01.setAdapter(myAdapter);
		spinner_01.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				province = ((MyListItem) parent.getItemAtPosition(position)).getName();
				String pcode = ((MyListItem) parent.getItemAtPosition(position)).getPcode();
				initSpinner02(pcode);
				// Districts are loaded with the province code until a city is chosen.
				initSpinner03(pcode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	void initSpinner02(String pcode) {
		MyAdapter myAdapter = new MyAdapter(this, mGetDataImdao.getCityList(pcode));
		spinner_02.setAdapter(myAdapter);
		spinner_02.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				city = ((MyListItem) parent.getItemAtPosition(position)).getName();
				String pcode = ((MyListItem) parent.getItemAtPosition(position)).getPcode();
				// Choosing a city reloads the districts with the city's code.
				initSpinner03(pcode);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	void initSpinner03(String pcode) {
		MyAdapter myAdapter = new MyAdapter(this, mGetDataImdao.getAreaList(pcode));
		spinner_03.setAdapter(myAdapter);
		spinner_03.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				// Last link of the chain; only the district name is kept.
				district = ((MyListItem) parent.getItemAtPosition(position)).getName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
}
