/*
 * Lets the user attach a contract photo to an order and submit it. Tapping the photo frame offers
 * camera or gallery. onActivityResult scales and crops the picked image, keeps its Base64 form in
 * photoStr and shows the bitmap. Submit sends ChangeOrderStatus with the photo, target status "20"
 * and the OrderID of the order passed in. After the reply, canBack hands RESULT_OK to the caller.
 */
package com.obdarex.wealthnav.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSPickImageUtils;

/**
 * 客户一键开户上传合同协议照片
 */
public class UploadContractPhotoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Order passed in as the "order" extra; its OrderID is read on submit, so it must be present.
	 */
	DSObject dsOrder;
	@InjectView(R.id.photo)
	ImageView photoImageView;
	/**
	 * Set once a ChangeOrderStatus reply arrives, so leaving the screen then reports RESULT_OK.
	 */
	boolean isOrderChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dsOrder = getDSObjectParam("order");
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.upload_contract_photo_activity);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		actionBar.addAction("提交", "tag_submit",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadPhoto();
					}
				});
	}

	void uploadPhoto() {
		// Without a picked photo, submit shows a warning and sends nothing.
		if (TextUtils.isEmpty(photoStr)) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("请上传证书图片").setConfirmText("确定")
					.setConfirmClickListener(null).show();
		} else {
			uploadPhotoReq = getTask("ChangeOrderStatus", this);
			uploadPhotoReq.getTaskArgs().put("ContractPhoto", photoStr);
			uploadPhotoReq.getTaskArgs().put("TargetOrderStatus", "20");
			uploadPhotoReq.getTaskArgs()
					.put("OrderID", dsOrder.getString("OrderID"));
			uploadPhotoReq.start();
			showProgressDialog();
		}
	}

	SHPostTaskM uploadPhotoReq;

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == uploadPhotoReq) {
			isOrderChanged = true;
			dismissProgressDialog();
			// The message stays in an alert and the screen stays open; the caller learns of the
			// change only on back.
			showAlert(task.getRespInfo().getMessage());
		}
	}

	@Override
	public boolean canBack() {
		if (isOrderChanged) {
			setResult(RESULT_OK);
		}
		return super.canBack();
	}


	private Uri imageUriFromCamera;
	/**
	 * Base64 of the last cropped photo; it is null until a pick succeeds, and a later pick
	 * replaces it.
	 */
	String photoStr;
	@OnClick(R.id.photo_frame)
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_frame) {
			String[] choices;
			choices = new String[2];
			choices[0] = "手机拍照";
			choices[1] = "手机相册";
			final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.select_dialog_item, choices);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("上传照片");
			builder.setAdapter(arrayAdapter,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Position 0 is the camera and 1 the gallery, matching the order of
							// choices.
							if (which == 0) {
								openCameraImage();
							} else if (which == 1) {
								openLocalImage();
							}
						}
					});
			builder.show();
		}
	}

	/**
	 * 打开系统相机拍照显示图片，并给定指定位置
	 */
	public void openCameraImage() {
		// The URI is kept so that onActivityResult reads the shot from it rather than from the
		// intent data.
		imageUriFromCamera = DSPickImageUtils.createImagePathUri(this);
		DSPickImageUtils.openCameraImage(this, imageUriFromCamera, 1);
	}

	/**
	 * 打开系统相册添加图片
	 */
	public void openLocalImage() {
		DSPickImageUtils.openLocalImage(this, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The progress dialog covers decoding. The finally block dismisses it on every exit,
		// including the early returns.
		showProgressDialog();
		try {
			String imagePath = null;
			if (imageUriFromCamera != null) {
				imagePath = DSPickImageUtils.Uri2FilePath(this, imageUriFromCamera);
			} else {
				if (data != null && data.getData() != null)
					imagePath = DSPickImageUtils.Uri2FilePath(this, data.getData());
			}
			if (TextUtils.isEmpty(imagePath)){
				DSLog.d("image pick path is empty");
				return;
			}
			DSPickImageUtils.ImageSize pickImageSize = DSPickImageUtils.getBitmapSizeByPath(imagePath);
			if (pickImageSize.width <= 0 || pickImageSize.height <= 0){
				DSLog.d("image picked size is zero");
				return;
			}
			float maxWidth = 240;
			float maxHeight = 160;
			// Bounds are 240 by 160. inSampleSize is derived from the original and target sizes,
			// so the decode loads a reduced bitmap.
			DSPickImageUtils.ImageSize fixImageSize = DSPickImageUtils.resize(pickImageSize, maxWidth, maxHeight, maxWidth, 0);
			int inSampleSize = DSPickImageUtils.calculateInSampleSize(pickImageSize, fixImageSize);
			Bitmap bm = DSPickImageUtils.getBitmapByImagePath(imagePath, inSampleSize);
			if (bm == null) return;
			DSPickImageUtils.CropImageOptions options = new DSPickImageUtils.CropImageOptions();
			options.imagePath = imagePath;
			options.bitmap = bm;
			options.maxWidth = maxWidth;
			options.maxHeight = maxHeight;
			options.minWidth = maxWidth;
			// The cropped file is saved only when resizing changed the size.
			options.needToSave = !fixImageSize.equals(pickImageSize);
			options.needToCalcBase64 = true;
			DSPickImageUtils.CropImageOut outImage = DSPickImageUtils.cropThumbnail(this, options);
			photoStr = outImage.base64;
			// The preview shows the cropped bitmap, which is the same image whose Base64 form is
			// sent.
			photoImageView.setImageBitmap(outImage.bitmap);
		} catch (Exception ex) {
			DSLog.e(ex.getLocalizedMessage());
		} finally {
			// Cleared so a later gallery pick is not read from an old camera URI.
			imageUriFromCamera = null;
			dismissProgressDialog();
		}
	}
}
