/*
 * Collects an accountant's verification details and a name-card photo, then submits them. Tapping
 * the photo frame offers camera (request 1) or gallery (request 2). onActivityResult turns the
 * chosen image into a downsampled, cropped bitmap for the preview and a base64 string kept in
 * namecardPhotoStr. The action-bar button sends a VerifyAccountantUpdate task with that photo, the
 * company, the title and the cached introduction. In registration mode (the "reg" parameter), both
 * success and failure move on to the speciality screen with request 3, and an OK result from that
 * screen closes this one with OK.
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
import android.widget.EditText;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSPickImageUtils;

public class VerifyAccountantActivity extends BaseActivity implements View.OnClickListener {

	@InjectView(R.id.company)
	EditText company;

	@InjectView(R.id.position)
	EditText position;

	@InjectView(R.id.name)
	EditText name;

	@InjectView(R.id.verify_photo)
	ImageView verifyPhotoImageView;

	@InjectView(R.id.namecard_photo)
	ImageView namecardPhotoImageView;

	String verifyPhotoStr;
	/**
	 * Base64 of the cropped name-card image; it stays null until a photo is picked, and is then
	 * sent as an empty string.
	 */
	String namecardPhotoStr;
	/**
	 * Read once in onCreate from the "reg" parameter; it picks the action label and what happens
	 * after the task returns.
	 */
	boolean isReg;

	SHPostTaskM verifyAccountantReq;

	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
			.build();

	/**
	 * Set only when the camera is opened and cleared in the finally block of onActivityResult, so
	 * a later gallery result is not read from a stale camera URI.
	 */
	private Uri imageUriFromCamera;

	DSObject dsUserDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isReg = getBooleanParam("reg");
	}

	@Override
	public void setupView() {
		if (dsUserDetail != null) {
			imageLoader.displayImage(dsUserDetail.getString("CardPhotoVPath"), namecardPhotoImageView, displayOptions);
		}
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.verify_accountant_activity);
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		// In registration the button reads "下一步" (next), otherwise "提交" (submit); both labels run
		// the same submit.
		actionBar.addAction(isReg ? "下一步" : "提交", "tag_submit", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				verifyAccountant();
			}
		});
	}

	void verifyAccountant() {
		verifyAccountantReq = getTask("VerifyAccountantUpdate", this);
		verifyAccountantReq.getTaskArgs().put("CardPhoto", namecardPhotoStr == null ? "" : namecardPhotoStr);
		verifyAccountantReq.getTaskArgs().put("Company", company.getText().toString().trim());
		verifyAccountantReq.getTaskArgs().put("Title", position.getText().toString().trim());
		// The introduction is not edited on this screen, so the value from the cached user detail
		// is resent, or "" if it has none.
		verifyAccountantReq.getTaskArgs().put("Introduction", accountService().userDetail().getString("Introduction", ""));
		verifyAccountantReq.start();
		// The dialog is dismissed in onTaskFinished or onTaskFailed once this task returns.
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == verifyAccountantReq) {
			dismissProgressDialog();
			// In registration the server's answer is not shown, and the user goes on to the
			// speciality step either way.
			if (isReg) {
				startActivityForResult("caifu://speciality", 3);
			} else {
				// A finished task can still carry a message other than "OK"; that message is shown
				// as a plain alert instead of the success dialog.
				if (task.getRespInfo().getMessage().equals("OK")) {
					new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("提交成功").show();
				} else {
					showAlert(task.getRespInfo().getMessage());
				}
			}
		}

	}

	@Override
	public void onTaskFailed(SHTask task) {
		if (task == verifyAccountantReq) {
			dismissProgressDialog();
			if (isReg) {
				startActivityForResult("caifu://speciality", 3);
			} else {
				new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText(task.getRespInfo().getMessage())
						.show();
			}
		}
	}

	@Override
	@OnClick(R.id.photo_frame)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_frame:
			String[] photoSources = new String[] { "手机拍照", "手机相册" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item,
					photoSources);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("上传照片");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Matches the order of photoSources: 0 is the camera and 1 is the album.
					if (which == 0) {
						openCameraImage();
					} else if (which == 1) {
						openLocalImage();
					}
				}
			});
			builder.show();
			break;

		default:
			break;
		}

	}

	/**
	 * 打开相机。
	 */
	public void openCameraImage() {
		// The camera writes to a URI created beforehand, and onActivityResult reads the file from
		// this URI rather than from the returned intent.
		imageUriFromCamera = DSPickImageUtils.createImagePathUri(this);
		DSPickImageUtils.openCameraImage(this, imageUriFromCamera, 1);
	}

	public void openLocalImage() {
		DSPickImageUtils.openLocalImage(this, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 3 is the speciality step. It is handled before any image work, and only its OK
		// result finishes this screen; other results just return.
		if (requestCode == 3) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
			return;
		}
		showProgressDialog();
		try {
			String imagePath = null;
			// The camera URI takes precedence; otherwise the gallery's content URI in the intent
			// data is resolved to a file path.
			if (imageUriFromCamera != null) {
				imagePath = DSPickImageUtils.Uri2FilePath(this, imageUriFromCamera);
			} else if (data != null && data.getData() != null) {
				Uri imgUri = data.getData();
				imagePath = DSPickImageUtils.Uri2FilePath(this, imgUri);
			}
			// An early return here still runs the finally block, which clears the camera URI and
			// dismisses the dialog.
			if (TextUtils.isEmpty(imagePath)) {
				DSLog.d("image pick path is empty");
				return;
			}
			DSPickImageUtils.ImageSize bitmapsize = DSPickImageUtils.getBitmapSizeByPath(imagePath);
			if (bitmapsize.width <= 0 || bitmapsize.height <= 0) {
				DSLog.d("image picked size is zero");
				return;
			}
			// The target size uses the same 240/160 limits as the crop below. The sample size then
			// lets the bitmap be decoded smaller than the original, to save memory.
			DSPickImageUtils.ImageSize target = DSPickImageUtils.resize(bitmapsize, 240, 160, 240, 0);
			int sample = DSPickImageUtils.calculateInSampleSize(bitmapsize, target);
			Bitmap bitmap = DSPickImageUtils.getBitmapByImagePath(imagePath, sample);
			if (bitmap == null)
				return;
			DSPickImageUtils.CropImageOptions crop = new DSPickImageUtils.CropImageOptions();
			crop.imagePath = imagePath;
			crop.bitmap = bitmap;
			crop.maxWidth = 240;
			crop.maxHeight = 160;
			crop.minWidth = 240;
			// The image is saved again only when resizing changed its dimensions compared with the
			// original.
			crop.needToSave = !target.equals(bitmapsize);
			crop.needToCalcBase64 = true;
			DSPickImageUtils.CropImageOut bigOut = DSPickImageUtils.cropThumbnail(this, crop);
			// Only the base64 string is kept for the next submit; the bitmap is used just for the
			// preview.
			namecardPhotoStr = bigOut.base64;
			namecardPhotoImageView.setImageBitmap(bigOut.bitmap);
		} catch (Exception ex) {
			DSLog.e(ex.getLocalizedMessage());
		} finally {
			imageUriFromCamera = null;
			dismissProgressDialog();
		}
	}

}
