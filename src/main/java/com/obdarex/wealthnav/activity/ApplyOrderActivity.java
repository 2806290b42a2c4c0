/*
 * Collects a declaration order through a form and submits it with the "CreateDeclareOrder" task,
 * either as a new order or as a resubmission of an existing one. When the intent asks for a reset
 * and carries an order, onCreate fetches that order with "GetDeclareOrderInfo", and onTaskFinished
 * feeds the reply into setupView to prefill every field. Organization and mail type come back from
 * a chooser through onActivityResult as a key and a label. Photos come from the camera or gallery
 * and are scaled and converted to base64. The popup's click decides the source, and isUploadPZ,
 * set beforehand in onClick, decides which image slot receives the result.
 */
package com.obdarex.wealthnav.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.fragment.DatePickerFragment;
import com.obdarex.widget.EditInfoPopupwindow;
import com.obdarex.widget.EditInfoPopupwindow.OnItemClick;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSPickImageUtils;
import com.teldetia.util.DSPickImageUtils.CropImageOptions;
import com.teldetia.util.DSPickImageUtils.CropImageOut;
import com.teldetia.util.DSPickImageUtils.ImageSize;
import com.teldetia.widget.CommitOrderEditItem;
import com.teldetia.widget.CommitOrderItem;

public class ApplyOrderActivity extends BaseActivity implements OnClickListener {

	@InjectView(R.id.et_yj_money)
	EditText et_yj_money;
	@InjectView(R.id.et_agreement_money)
	EditText et_agreement_money;
	@InjectView(R.id.iv_agreement_pz)
	ImageView iv_agreement_pz;
	@InjectView(R.id.iv_agreement_qz)
	ImageView iv_agreement_qz;
	@InjectView(R.id.et_remark)
	EditText et_remark;

	@InjectView(R.id.tv_word_number)
	TextView tv_word_number;

	/**
	 * Kept as a field so onTaskFinished can tell the detail reply from the submit reply by
	 * reference.
	 */
	SHPostTaskM getDeclareOrderInfoReq;
	/**
	 * Stays empty for a new order; it is sent as SourceDeclareID, so a resubmission links back to
	 * the order it replaces.
	 */
	private String orderID = "";
	private DSObject dsOrder;
	private boolean resetCommitOrder;
	/**
	 * Null until the detail request returns; setupView uses it to choose between prefilling from
	 * the account and prefilling from the order.
	 */
	private DSObject dsOrderDetail;
	@InjectView(R.id.item_product_name)
	CommitOrderEditItem item_product_name;
	@InjectView(R.id.item_lcs_name)
	CommitOrderEditItem item_lcs_name;
	@InjectView(R.id.item_phone_number)
	CommitOrderEditItem item_phone_number;
	@InjectView(R.id.item_agreement_number)
	CommitOrderEditItem item_agreement_number;
	/**
	 * Sent as OrganizationID; set from the chooser's "key" or from the fetched order, while the
	 * visible label holds only the name.
	 */
	private String orgID;
	@InjectView(R.id.item_agreement_time)
	CommitOrderItem item_agreement_time;
	/**
	 * Holds either the base64 of a newly picked image or, for a fetched order, the value read from
	 * PaymentVoucher and passed to imageLoader; both count as present for validation.
	 */
	private String pzImageString;
	private String qzImageString;
	@InjectView(R.id.item_agreement_send_type)
	CommitOrderItem item_agreement_send_type;
	@InjectView(R.id.item_org_name)
	CommitOrderItem item_org_name;
	@InjectView(R.id.item_agreement_send_time)
	CommitOrderItem item_agreement_send_time;
	@InjectView(R.id.item_agreement_send_number)
	CommitOrderEditItem item_agreement_send_number;
	/**
	 * Sent as ContractMailType; like orgID, it is the chooser's key rather than the label shown on
	 * screen.
	 */
	private String contractMailType;

	private EditInfoPopupwindow mEditInfoPopupwindow;
	/**
	 * Set in onClick before the picker popup opens, and read in onActivityResult to route the
	 * picked image to the voucher slot (true) or the signature slot (false).
	 */
	private boolean isUploadPZ;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_apply_order);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Popup position 1 opens the camera; any other position opens the gallery.
		mEditInfoPopupwindow = new EditInfoPopupwindow(this);
		mEditInfoPopupwindow.setOnItemClick(new OnItemClick() {
			@Override
			public void itemClick(int position) {
				if (position == 1) {
					openCameraImage();
				} else {
					openLocalImage();
				}
			}
		});
		setViewWatch();
		// dsOrder and resetCommitOrder must already be filled in by handleIntent at this point;
		// otherwise the order is never fetched and the form stays in new-order mode.
		if (resetCommitOrder) {
			if (dsOrder != null) {
				orderID = dsOrder.getString("DeclareID");
				getDeclareOrderInfo();
			}
		}
	}

	public void handleIntent() {
		dsOrder = getDSObjectParam("order");
		resetCommitOrder = getBooleanParam("resetCommitOrder");
	}

	/**
	 * Runs in two states: before any detail arrives it fills only the planner name and phone from
	 * the logged-in account, and after the detail request it is called again from onTaskFinished
	 * to fill every field from the order.
	 */
	public void setupView() {
		if (dsOrderDetail == null) {
			DSObject dsUserDetail = accountService().userDetail();
			item_phone_number.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			item_lcs_name.getEditText().setText(dsUserDetail.getString("CNUserName", ""));
			item_phone_number.getEditText().setText(dsUserDetail.getString("AccountID", ""));
		} else {
			orgID = dsOrderDetail.getString("OrganizationID");
			contractMailType = dsOrderDetail.getString("ContractMailType");
			item_org_name.getContText().setText(dsOrderDetail.getString("OrganizationName"));
			item_product_name.getEditText().setText(dsOrderDetail.getString("ProductName", ""));
			item_lcs_name.getEditText().setText(dsOrderDetail.getString("DeclareUserName", ""));
			item_phone_number.getEditText().setText(dsOrderDetail.getString("DeclareUserPhone", ""));
			// The "--" default means a missing amount still shows as non-empty text, so validation
			// would pass it through unchanged.
			et_yj_money.setText(dsOrderDetail.getString("DeclareAmount", "--"));
			item_agreement_number.getEditText().setText(dsOrderDetail.getString("ContractNumber", ""));
			et_agreement_money.setText(dsOrderDetail.getString("ContractAmount", "--"));
			item_agreement_time.getContText().setText(dsOrderDetail.getString("PaymentDate", ""));
			pzImageString = dsOrderDetail.getString("PaymentVoucher");
			qzImageString = dsOrderDetail.getString("Signature");
			imageLoader.displayImage(pzImageString, iv_agreement_pz);
			imageLoader.displayImage(qzImageString, iv_agreement_qz);
			item_agreement_send_type.getContText().setText(dsOrderDetail.getString("ContractMailName", ""));
			item_agreement_send_number.getEditText().setText(dsOrderDetail.getString("ContractMailNumber", ""));
			item_agreement_send_time.getContText().setText(dsOrderDetail.getString("ContractMailDate", ""));
			et_remark.setText(dsOrderDetail.getString("Remarks", ""));
		}
	}

	private void setViewWatch() {

		// 设置备注字符限制
		et_remark.setFilters(new InputFilter[] { new LengthFilter(500) });
		et_remark.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				int number = s.length();
				// Updates the counter on every change, so pasted text shows the new count at once.
				tv_word_number.setText(number + "/500");
				selectionStart = et_remark.getSelectionStart();
				selectionEnd = et_remark.getSelectionEnd();
				// Trims the characters over 500 before the cursor, then puts the cursor where they
				// were.
				if (temp.length() > 500) {
					int excess = temp.length() - 500;
					// Example: the text reaches 503 characters with the cursor at 503, so excess
					// is 3 and deleteStart is 500, and characters 500..503 are removed. Math.max
					// keeps the start at or above 0 when the cursor sits near the beginning.
					int deleteStart = Math.max(0, selectionEnd - excess);
					s.delete(deleteStart, deleteStart + excess);
					// Resetting the text fires this watcher again, but the length is then at most
					// 500, so no second trim happens.
					et_remark.setText(s);
					et_remark.setSelection(deleteStart);
				}
			}
		});
	}

	private void getDeclareOrderInfo() {
		getDeclareOrderInfoReq = getTask("GetDeclareOrderInfo", this);
		getDeclareOrderInfoReq.getTaskArgs().put("DeclareID", orderID);
		getDeclareOrderInfoReq.start();
		showProgressDialog();
	}

	// 提交
	SHPostTaskM createDeclareOrderReq;
	private Uri imageUriFromCamera;

	/**
	 * Checks the fields in on-screen order and stops at the first empty one with a toast naming
	 * it, so only one message shows per tap. Nothing is sent until every required field and both
	 * images are present.
	 */
	private void createDeclareOrder() {
		String orgName = item_org_name.getContText().getText().toString().trim();
		if (TextUtils.isEmpty(orgName)) {
			showShortToast("请选择机构");
			return;
		}
		String productName = item_product_name.getEditString().trim();
		if (TextUtils.isEmpty(productName)) {
			showShortToast("请填写产品名称");
			return;
		}
		String lcsName = item_lcs_name.getEditString().trim();
		if (TextUtils.isEmpty(lcsName)) {
			showShortToast("请填写理财师姓名");
			return;
		}
		String lcsPhone = item_phone_number.getEditString().trim();
		if (TextUtils.isEmpty(lcsPhone)) {
			showShortToast("请填写电话号码");
			return;
		}
		String yjMoney = et_yj_money.getEditableText().toString().trim();
		if (TextUtils.isEmpty(yjMoney)) {
			showShortToast("请填写佣金");
			return;
		}
		String agreementNumber = item_agreement_number.getEditString().trim();
		if (TextUtils.isEmpty(agreementNumber)) {
			showShortToast("请填写合同编号");
			return;
		}
		String agreementMoney = et_agreement_money.getEditableText().toString().trim();
		if (TextUtils.isEmpty(agreementMoney)) {
			showShortToast("请填写打款金额");
			return;
		}
		String agreementTime = item_agreement_time.getEditString().trim();
		if (TextUtils.isEmpty(agreementTime)) {
			showShortToast("请选择打款日期");
			return;
		}
		// An empty value means no image was picked in this session and none came with a fetched
		// order.
		if (TextUtils.isEmpty(qzImageString)) {
			showShortToast("请上传签字照片");
			return;
		}
		if (TextUtils.isEmpty(pzImageString)) {
			showShortToast("请上传打款凭条照片");
			return;
		}
		String agreementSendType = item_agreement_send_type.getContText().getText().toString().trim();
		if (TextUtils.isEmpty(agreementSendType)) {
			showShortToast("请选择合同寄出方式");
			return;
		}
		String agreementSendNumber = item_agreement_send_number.getEditString().trim();
		if (TextUtils.isEmpty(agreementSendNumber)) {
			showShortToast("请填写寄件单号");
			return;
		}
		String agreementSendTime = item_agreement_send_time.getEditString().trim();
		if (TextUtils.isEmpty(agreementSendTime)) {
			showShortToast("请选择合同寄出日期");
			return;
		}

		createDeclareOrderReq = getTask("CreateDeclareOrder", this);
		createDeclareOrderReq.getTaskArgs().put("ProductName", productName);
		createDeclareOrderReq.getTaskArgs().put("OrganizationID", orgID);
		createDeclareOrderReq.getTaskArgs().put("DeclareUserName", lcsName);
		createDeclareOrderReq.getTaskArgs().put("DeclareUserPhone", lcsPhone);
		createDeclareOrderReq.getTaskArgs().put("DeclareAmount", yjMoney);
		createDeclareOrderReq.getTaskArgs().put("ContractNumber", agreementNumber);
		createDeclareOrderReq.getTaskArgs().put("ContractAmount", agreementMoney);
		createDeclareOrderReq.getTaskArgs().put("PaymentDate", agreementTime);
		createDeclareOrderReq.getTaskArgs().put("PaymentVoucher", pzImageString);
		createDeclareOrderReq.getTaskArgs().put("Signature", qzImageString);
		// This is the chooser key, not agreementSendType, which is only the label checked above.
		createDeclareOrderReq.getTaskArgs().put("ContractMailType", contractMailType);
		createDeclareOrderReq.getTaskArgs().put("ContractMailNumber", agreementSendNumber);
		createDeclareOrderReq.getTaskArgs().put("ContractMailDate", agreementSendTime);
		createDeclareOrderReq.getTaskArgs().put("Remarks", et_remark.getEditableText().toString().trim());
		createDeclareOrderReq.getTaskArgs().put("SourceDeclareID", orderID);
		createDeclareOrderReq.getTaskArgs().put("DeclareUserID", "");
		// SourceChannel is sent as a number while every other argument is a string.
		createDeclareOrderReq.getTaskArgs().put("SourceChannel", 11);
		createDeclareOrderReq.getTaskArgs().put("ChannelVersion", "");
		createDeclareOrderReq.start();
		showProgressDialog();
	}

	/**
	 * Both tasks report here; they are told apart by reference, and any other task is ignored
	 * after the progress dialog closes.
	 */
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		if (task == createDeclareOrderReq) {
			DSObject dsObject = DSObjectFactory.create("Obj", task.getResult());
			// State 1 means success and closes the screen; any other state keeps the form open so
			// it can be corrected, and the server message is shown either way.
			if (dsObject.getInt("State") == 1) {
				if (resetCommitOrder) {
					// RESULT_OK tells the caller that the order it passed in was resubmitted.
					setResult(RESULT_OK);
				}
				showShortToast(dsObject.getString("Message"));
				ApplyOrderActivity.this.finish();
			} else {
				showShortToast(dsObject.getString("Message"));
			}
		} else if (task == getDeclareOrderInfoReq) {
			dsOrderDetail = DSObjectFactory.create("OrderDetail", task.getResult());
			setupView();
		}
	}

	/**
	 * Shared by both requests: closes the progress dialog and shows the response message without
	 * changing the form.
	 */
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);

		actionBar.addAction("提交", "commit", new OnClickListener() {

			@Override
			public void onClick(View v) {
				createDeclareOrder();
			}
		});
	}

	@OnClick({ R.id.item_org_name, R.id.rl_agreement_pz, R.id.rl_agreement_qz, R.id.item_agreement_send_type,
			R.id.item_agreement_time, R.id.item_agreement_send_time })
	@Override
	public void onClick(View v) {
		// Request codes 20 (organization) and 10 (mail type) must match the branches in
		// onActivityResult. The "type" extra passes the current text, and usingDataFlag 1 or 2
		// selects which list the chooser shows.
		DialogFragment newFragment;
		if (v.getId() == R.id.item_org_name) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://agreementchooselist"));
			intent.putExtra("type", item_org_name.getEditString().trim());
			intent.putExtra("usingDataFlag", 1);
			startActivityForResult(intent, 20);
		} else if (v.getId() == R.id.item_agreement_send_type) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://agreementchooselist"));
			intent.putExtra("type", item_agreement_send_type.getEditString().trim());
			intent.putExtra("usingDataFlag", 2);
			startActivityForResult(intent, 10);
		} else if (v.getId() == R.id.rl_agreement_pz) {
			isUploadPZ = true;
			// Both image rows open the same popup, which is anchored to the organization row; only
			// isUploadPZ differs between them.
			mEditInfoPopupwindow.showPopupWindow(item_org_name);
		} else if (v.getId() == R.id.rl_agreement_qz) {
			isUploadPZ = false;
			mEditInfoPopupwindow.showPopupWindow(item_org_name);
		} else if (v.getId() == R.id.item_agreement_time) {
			// The date pickers get 2 for the payment date and 3 for the mail date.
			newFragment = DatePickerFragment.newInstance(2);
			newFragment.show(getSupportFragmentManager(), "");
		} else if (v.getId() == R.id.item_agreement_send_time) {
			newFragment = DatePickerFragment.newInstance(3);
			newFragment.show(getSupportFragmentManager(), "");
		}
	}

	/**
	 * The target URI is stored in a field because the camera writes to it and onActivityResult
	 * reads the file from there rather than from the returned intent. Request code 1 routes it
	 * into the image branch.
	 */
	public void openCameraImage() {
		imageUriFromCamera = DSPickImageUtils.createImagePathUri(this);
		DSPickImageUtils.openCameraImage(this, imageUriFromCamera, 1);
	}

	/**
	 * Request code 2 is not matched by name; it reaches the image branch because it is neither 10
	 * nor 20.
	 */
	public void openLocalImage() {
		DSPickImageUtils.openLocalImage(this, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, so the stored camera URI is kept until the next
		// successful image result.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10 && data != null) {
				DSObject dsObject = data.getParcelableExtra("dsObj");
				contractMailType = dsObject.getString("key");
				item_agreement_send_type.getContText().setText(dsObject.getString("value"));
			} else if (requestCode == 20 && data != null) {
				DSObject dsObject = data.getParcelableExtra("dsObj");
				orgID = dsObject.getString("key");
				item_org_name.getContText().setText(dsObject.getString("value"));
			} else {
				showProgressDialog();
				try {
					String imagePath = null;
					// A camera result reads the stored URI and a gallery result reads the intent
					// data; the finally block clears the URI after use.
					if (requestCode == 1 && imageUriFromCamera != null) {
						imagePath = DSPickImageUtils.Uri2FilePath(this, imageUriFromCamera);
					} else if (data != null && data.getData() != null) {
						imagePath = DSPickImageUtils.Uri2FilePath(this, data.getData());
					}
					if (TextUtils.isEmpty(imagePath)) {
						DSLog.d("image pick path is empty");
						return;
					}
					ImageSize size = DSPickImageUtils.getBitmapSizeByPath(imagePath);
					if (size.width > 0 && size.height > 0) {
						// The photo is decoded with a sample size from the ratio of source to
						// target, so large photos are not loaded at full resolution before
						// cropping.
						ImageSize targetSize = DSPickImageUtils.resize(size, 640, 380, 640, 0);
						Bitmap bitmap = DSPickImageUtils.getBitmapByImagePath(imagePath,
								DSPickImageUtils.calculateInSampleSize(size, targetSize));
						if (bitmap == null) {
							return;
						}
						CropImageOptions bigOptions = new CropImageOptions();
						bigOptions.imagePath = imagePath;
						bigOptions.bitmap = bitmap;
						bigOptions.maxWidth = 640;
						bigOptions.maxHeight = 380;
						bigOptions.minWidth = 640;
						// A re-save is requested only when scaling changed the size; an image that
						// already fits is used as is.
						bigOptions.needToSave = !targetSize.equals(size);
						bigOptions.needToCalcBase64 = true;

						// Replacing the string here also replaces any URL loaded from a fetched
						// order, so a resubmission sends the new base64 instead.
						CropImageOut bigOut = DSPickImageUtils.cropThumbnail(this, bigOptions);
						if (isUploadPZ) {
							pzImageString = bigOut.base64;
							iv_agreement_pz.setImageBitmap(bigOut.bitmap);
						} else {
							qzImageString = bigOut.base64;
							iv_agreement_qz.setImageBitmap(bigOut.bitmap);
						}
					} else {
						DSLog.d("image picked size is zero");
						return;
					}
				} catch (Exception ex) {
					// Any failure while reading or cropping is logged, and the previous image
					// stays in place.
					DSLog.e(ex.getLocalizedMessage());
				} finally {
					imageUriFromCamera = null;
					dismissProgressDialog();
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		// Any non-empty field triggers the discard prompt. The planner name and phone are
		// prefilled in setupView, so the prompt also shows on an untouched form whenever the
		// account supplies either one.
		if (!TextUtils.isEmpty(item_org_name.getContText().getText().toString().trim())
				|| !TextUtils.isEmpty(item_product_name.getEditString().trim())
				|| !TextUtils.isEmpty(item_lcs_name.getEditString().trim())
				|| !TextUtils.isEmpty(item_phone_number.getEditString().trim())
				|| !TextUtils.isEmpty(et_yj_money.getEditableText().toString().trim())
				|| !TextUtils.isEmpty(item_agreement_number.getEditString().trim())
				|| !TextUtils.isEmpty(et_agreement_money.getEditableText().toString().trim())
				|| !TextUtils.isEmpty(item_agreement_time.getEditString().trim()) || !TextUtils.isEmpty(qzImageString)
				|| !TextUtils.isEmpty(pzImageString)
				|| !TextUtils.isEmpty(item_agreement_send_type.getContText().getText().toString().trim())
				|| !TextUtils.isEmpty(item_agreement_send_number.getEditString().trim())
				|| !TextUtils.isEmpty(item_agreement_send_time.getEditString().trim())) {

			final SweetAlertDialog dialog = new SweetAlertDialog(ApplyOrderActivity.this, 3);

			dialog.setTitleText("是否放弃编辑？").setCancelText(getString(R.string.cancel))
					.setConfirmText(getString(R.string.ok)).showCancelButton(false)
					.setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {

							// Confirming finishes without setting a result, so a caller waiting on
							// a resubmission gets no RESULT_OK.
							finish();
							dialog.dismiss();
						}
					}).show();
		} else {
			super.onBackPressed();
		}

	}
}
