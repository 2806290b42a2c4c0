/*
 * Shows and edits a user's business-card profile: setupView fills six text rows, the avatar, the
 * card photo and the certificate photo from the account service's cached user detail. Tapping a
 * text row opens an editor screen for a result and writes the returned text back into that row.
 * Tapping one of the three photo rows sets flags naming the target photo and opens a
 * camera-or-gallery popup. onActivityResult downscales, crops and Base64-encodes the picked image,
 * then starts one of three network tasks. onTaskFinished and onTaskFailed match the finishing task
 * by identity against the stored request fields, update status text and send broadcasts.
 */
package com.obdarex.wealthnav.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.EditInfoPopupwindow;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSPickImageUtils;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.BasicSingleItem;

public class EditBusinessCardActivity extends BaseActivity implements View.OnClickListener
{
	@InjectView(R.id.head_icon)
	ImageView headIcon;
	@InjectView(R.id.name)
	BasicSingleItem nameEditItem;
	@InjectView(R.id.shop_name)
	BasicSingleItem shopNameEditItem;
	@InjectView(R.id.company)
	BasicSingleItem companyEditItem;
	@InjectView(R.id.position)
	BasicSingleItem positionEditItem;
	@InjectView(R.id.host_product)
	BasicSingleItem hostProductItem;
	@InjectView(R.id.introduce)
	BasicSingleItem introductionItem;

	@InjectView(R.id.namecard_photo)
	ImageView namecardPhoto;
	@InjectView(R.id.namecard_is_verify)
	TextView nameCardVerify;
	@InjectView(R.id.namecard_hint)
	TextView nameCardHint;

	@InjectView(R.id.verify_photo)
	ImageView verifyPhoto;
	@InjectView(R.id.cert_is_verify)
	TextView certVerify;
	@InjectView(R.id.verify_hint)
	TextView verifyHint;
	
	/**
	 * Cached user detail loaded in setupView; the request builders read a fresh copy from the
	 * account service instead of this field.
	 */
	DSObject dsUserDetail;
	/**
	 * Base64 of the cropped avatar, set in onActivityResult just before settingUserDetail sends it
	 * as UserPhoto.
	 */
	String headIconStr;
	String namecardPhotoStr;
	String verifyPhotoStr;
	
	/**
	 * Caches in memory and on disk; used for the card and certificate photos, while the avatar
	 * uses the inherited displayOptions.
	 */
	protected DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisc(true).build();
	
	private EditInfoPopupwindow mEditInfoPopupwindow;
	/**
	 * The three request fields hold the last task started of each kind, so the task callbacks can
	 * tell results apart by reference.
	 */
	SHPostTaskM verifyAccountantUpdateReq;
	SHPostTaskM verifyAccountantCertReq;
	SHPostTaskM settingUserDetailReq;
	
	/**
	 * At most one of these flags is true, set by the photo row tapped last; while all three are
	 * false, a picked image is processed but no upload starts.
	 */
	boolean isUpdateHeadPhoto = false;
	boolean isUpdateNameCardPhoto = false;
	boolean isUpdateVerifyPhoto = false;
	/**
	 * Read once in onCreate; the preference writes in onTaskFinished do not change this field for
	 * the rest of the activity's life.
	 */
	private boolean hasEditInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mEditInfoPopupwindow = new EditInfoPopupwindow(this);
		setTitle(getString(R.string.persional_info));
		
		hasEditInfo = PreferencesUtils.getBoolean(this, "has_edit_info");
		
		mEditInfoPopupwindow.setOnItemClick(new EditInfoPopupwindow.OnItemClick()
		{
			@Override
			public void itemClick(int position)
			{
				// Popup position 1 opens the camera; any other position opens the gallery.
				if (position == 1)
					openCameraImage();
				else
					openLocalImage();
			}
		});
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("编辑个人信息");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("编辑个人信息");
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onSetContentView()
	{
		setContentView(R.layout.edit_businesscard_activity);
	}

	@Override
	public void setupView()
	{
		nameEditItem.getCountView().setGravity(Gravity.RIGHT);
		shopNameEditItem.getCountView().setGravity(Gravity.RIGHT);
		companyEditItem.getCountView().setGravity(Gravity.RIGHT);
		positionEditItem.getCountView().setGravity(Gravity.RIGHT);
		hostProductItem.getCountView().setGravity(Gravity.RIGHT);
		introductionItem.getCountView().setGravity(Gravity.RIGHT);

		dsUserDetail = accountService().userDetail();

		// Each text row shows its value through setCount, and each row's count view is
		// right-aligned above.
		imageLoader.displayImage(dsUserDetail.getString("UserVPhoto"), headIcon, displayOptions);
		nameEditItem.setCount(dsUserDetail.getString("CNUserName"));
		shopNameEditItem.setCount(dsUserDetail.getString("ShopName"));
		companyEditItem.setCount(dsUserDetail.getString("Company"));
		positionEditItem.setCount(dsUserDetail.getString("Title"));
		hostProductItem.setCount(dsUserDetail.getString("MajorArea"));
		introductionItem.setCount(dsUserDetail.getString("Introduction"));

		// The card photo has an empty-string default and the certificate photo has none;
		// TextUtils.isEmpty treats both null and "" as missing, so the hint shows in either case.
		String cardPhotoString = dsUserDetail.getString("CardPhotoVPath", "");
		if (!TextUtils.isEmpty(cardPhotoString))
		{
			nameCardHint.setVisibility(View.GONE);
			imageLoader.displayImage(cardPhotoString, namecardPhoto, imageOptions);
		}
		else
		{
			nameCardHint.setVisibility(View.VISIBLE);
		}

		String certPhotoString = dsUserDetail.getString("CertPhotoVPath");
		if (!TextUtils.isEmpty(certPhotoString))
		{
			verifyHint.setVisibility(View.GONE);
			imageLoader.displayImage(certPhotoString, verifyPhoto, imageOptions);
		}
		else
		{
			verifyHint.setVisibility(View.VISIBLE);
		}

		// When the detail has no status, the "pending" resource strings are shown instead.
		nameCardVerify.setText(dsUserDetail.getString("VerifyStatus", getString(R.string.stay_verify)));
		certVerify.setText(dsUserDetail.getString("CertStatus", getString(R.string.stay_cert)));
	}

	void verfyAccountantUpdate()
	{
		// Company, Title and Introduction come from the cached user detail, not from the rows on
		// this screen, so text returned by the editor only reaches this request if the account
		// service already holds it.
		DSObject dsObj = accountService().userDetail();

		verifyAccountantUpdateReq = getTask("VerifyAccountantUpdate", this);
		verifyAccountantUpdateReq.getTaskArgs().put("CardPhoto", namecardPhotoStr);
		verifyAccountantUpdateReq.getTaskArgs().put("Company", dsObj.getString("Company"));
		verifyAccountantUpdateReq.getTaskArgs().put("Title", dsObj.getString("Title"));
		verifyAccountantUpdateReq.getTaskArgs().put("Introduction", dsObj.getString("Introduction"));
		verifyAccountantUpdateReq.start();
		// Only this request opens a progress dialog after starting; the other two rely on the
		// dialog handling in onActivityResult.
		showProgressDialog();
	}

	private void verifyAccountantCert()
	{
		verifyAccountantCertReq = getTask("VerifyAccountantCert", this);
		verifyAccountantCertReq.getTaskArgs().put("CertPhoto", verifyPhotoStr);
		verifyAccountantCertReq.start();
	}

	private void settingUserDetail()
	{
		DSObject dsObj = accountService().userDetail();

		settingUserDetailReq = getTask("SettingUserDetail", this);
		settingUserDetailReq.getTaskArgs().put("UserPhoto", headIconStr);
		settingUserDetailReq.getTaskArgs().put("CNUserName", dsObj.getString("CNUserName"));
		settingUserDetailReq.getTaskArgs().put("MajorArea", dsObj.getString("MajorArea"));
		settingUserDetailReq.getTaskArgs().put("ShopName", dsObj.getString("ShopName"));
		settingUserDetailReq.start();
	}

	/**
	 * Each branch dismisses the progress dialog. For the first successful save (hasEditInfo
	 * false), it stores the preference and broadcasts the guide-change intent; otherwise the two
	 * verification tasks broadcast a verify-changed intent. Both verification branches then reset
	 * their status text to pending.
	 */
	@Override
	public void onTaskFinished(SHTask task) throws Exception
	{
		if (task == verifyAccountantUpdateReq)
		{
			dismissProgressDialog();
			
			if(!hasEditInfo)
			{
				PreferencesUtils.putBoolean(this,"has_edit_info",true);

				sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_gudie_changed"));
			}
			else
			{
				sendBroadcast(new Intent("com.teldetia.doctor.user_verify_changed"));
			}
			
			nameCardVerify.setText(getString(R.string.stay_verify));
		}
		else if (task == verifyAccountantCertReq)
		{
			dismissProgressDialog();
			
			if(!hasEditInfo)
			{
				PreferencesUtils.putBoolean(this,"has_edit_info",true);

				sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_gudie_changed"));
			}
			else
			{
				sendBroadcast(new Intent("com.teldetia.doctor.user_verify_changed"));
			}
			
			certVerify.setText(getString(R.string.stay_cert));
		}
		else if (task == settingUserDetailReq)
		{
			dismissProgressDialog();
			
			if(!hasEditInfo)
			{
				PreferencesUtils.putBoolean(this,"has_edit_info",true);

				sendBroadcast(new Intent("com.obdarex.ShopFragment.shop_gudie_changed"));
			}
			
			// The avatar change is broadcast on every success, whether or not this is the first
			// edit.
			sendBroadcast(new Intent("com.obdarex.ShopFragment.user_head_icon_changed"));
		}
	}

	@Override
	public void onTaskFailed(SHTask task)
	{
		// The dialog is dismissed for any failed task, but a toast with the server message is
		// shown only for the three requests started here.
		dismissProgressDialog();
		
		if (task == verifyAccountantUpdateReq)
		{
			showShortToast(task.getRespInfo().getMessage());
		}
		else if (task == verifyAccountantCertReq)
		{
			showShortToast(task.getRespInfo().getMessage());
		}
		else if (task == settingUserDetailReq)
		{
			showShortToast(task.getRespInfo().getMessage());
		}
	}

	@Override
	@OnClick(
	{ R.id.user_head_item, R.id.name, R.id.shop_name, R.id.company, R.id.position,
			R.id.host_product, R.id.introduce, R.id.namecard_photo_item,
			R.id.verify_photo_item })
	public void onClick(View v)
	{
		// The editor screen gets hasEditInfo plus an itemType of 0 to 5; request codes 20 to 25
		// follow the same order, and onActivityResult uses them to pick the row that receives the
		// result.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("caifu://editbusinesscarditem"));
		intent.putExtra("hasEditInfo",hasEditInfo);
		if (v.getId() == R.id.user_head_item)
		{
			isUpdateHeadPhoto = true;
			isUpdateNameCardPhoto = false;
			isUpdateVerifyPhoto = false;

			// Each photo row anchors the same popup to certVerify; only the flag choice differs.
			mEditInfoPopupwindow.showPopupWindow(certVerify);
		}
		else if (v.getId() == R.id.name)
		{
			intent.putExtra("itemType", 0);
			startActivityForResult(intent, 20);
		}
		else if (v.getId() == R.id.shop_name)
		{
			intent.putExtra("itemType", 1);
			startActivityForResult(intent, 21);
		}
		else if (v.getId() == R.id.company)
		{
			intent.putExtra("itemType", 2);
			startActivityForResult(intent, 22);
		}
		else if (v.getId() == R.id.position)
		{
			intent.putExtra("itemType", 3);
			startActivityForResult(intent, 23);
		}
		else if (v.getId() == R.id.host_product)
		{
			intent.putExtra("itemType", 4);
			startActivityForResult(intent, 24);
		}
		else if (v.getId() == R.id.introduce)
		{
			intent.putExtra("itemType", 5);
			startActivityForResult(intent, 25);
		}
		else if (v.getId() == R.id.namecard_photo_item)
		{
			isUpdateHeadPhoto = false;
			isUpdateNameCardPhoto = true;
			isUpdateVerifyPhoto = false;
			
			mEditInfoPopupwindow.showPopupWindow(certVerify);
		}
		else if (v.getId() == R.id.verify_photo_item)
		{
			isUpdateHeadPhoto = false;
			isUpdateNameCardPhoto = false;
			isUpdateVerifyPhoto = true;
			
			mEditInfoPopupwindow.showPopupWindow(certVerify);
		}
	}
	
	/**
	 * Set when the camera is opened and cleared in onActivityResult's finally block, so a later
	 * gallery pick does not reuse a stale camera file.
	 */
	private Uri imageUriFromCamera;
	
	public void openCameraImage()
	{
		imageUriFromCamera = DSPickImageUtils.createImagePathUri(this);
		// Request code 1 for the camera and 2 for the gallery both fall into the image-handling
		// else branch of onActivityResult.
		DSPickImageUtils.openCameraImage(this, imageUriFromCamera, 1);
	}
	
	public void openLocalImage()
	{
		DSPickImageUtils.openLocalImage(this, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 3 closes this screen with RESULT_OK when the started activity reports
		// success.
		if(requestCode == 3)
		{
			if(resultCode == Activity.RESULT_OK)
			{
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
		else if (requestCode == 20)
		{
			// A null intent leaves the row unchanged; otherwise the editor's "data" extra replaces
			// the row text.
			if(data!=null)
				nameEditItem.setCount(data.getStringExtra("data"));
		}
		else if(requestCode == 21)
		{
			if(data!=null)
				shopNameEditItem.setCount(data.getStringExtra("data"));	
		}
		else if(requestCode == 22)
		{
			if(data!=null)
				companyEditItem.setCount(data.getStringExtra("data"));	
		}
		else if(requestCode == 23)
		{
			if(data!=null)
				positionEditItem.setCount(data.getStringExtra("data"));	
		}
		else if(requestCode == 24)
		{
			if(data!=null)
				hostProductItem.setCount(data.getStringExtra("data"));	
		}
		else if(requestCode == 25)
		{
			if(data!=null)
				introductionItem.setCount(data.getStringExtra("data"));	
		}
		else
		{
			// Any request code not handled above is treated as an image pick; the result code is
			// not checked here.
			showProgressDialog();
			try
			{
				String imageTakePath = null;
				// A stored camera URI takes precedence over the gallery intent's data URI.
				if (imageUriFromCamera != null)
				{
					imageTakePath = DSPickImageUtils.Uri2FilePath(this,imageUriFromCamera);
				}
				else if (data != null && data.getData() != null)
				{
					imageTakePath = DSPickImageUtils.Uri2FilePath(this,
							data.getData());
				}
					
				// The early returns still run the finally block, which clears the camera URI and
				// dismisses the dialog.
				if (TextUtils.isEmpty(imageTakePath)) {
					DSLog.d("image pick path is empty");
					return;
				}
					
				DSPickImageUtils.ImageSize size = DSPickImageUtils.getBitmapSizeByPath(imageTakePath);
				if (size.width <= 0 || size.height <= 0)
				{
					DSLog.d("image picked size is zero");
					return;
				}
				
				DSPickImageUtils.ImageSize toSize;
					
				// The avatar is scaled toward 180x180 and the other two photos toward 1080x720;
				// the sample size is derived from the original and target sizes before decoding.
				if (isUpdateHeadPhoto)
					toSize = DSPickImageUtils.resize(size,180,180,180,0);
				else
					toSize = DSPickImageUtils.resize(size,1080,720,1080,0);
					
				int insample = DSPickImageUtils.calculateInSampleSize(size, toSize);
				Bitmap bitmap = DSPickImageUtils.getBitmapByImagePath(imageTakePath, insample);
				if (bitmap == null) {
					return;
				}
					
				DSPickImageUtils.CropImageOptions cropImageOptions = new DSPickImageUtils.CropImageOptions();
				cropImageOptions.imagePath = imageTakePath;
				cropImageOptions.bitmap = bitmap;
				// The avatar is cropped with 90-pixel bounds; the card and certificate photos are
				// cropped with 1080x720 bounds.
				if(isUpdateHeadPhoto)
				{
					cropImageOptions.maxWidth = 90;
					cropImageOptions.maxHeight = 90;
					cropImageOptions.minWidth = 90;
				}
				else
				{
					cropImageOptions.maxWidth = 1080;
					cropImageOptions.maxHeight = 720;
					cropImageOptions.minWidth = 1080;
				}
				// The image is saved again only when resizing changed its dimensions; Base64 is
				// always computed because every upload sends it.
				cropImageOptions.needToSave = !toSize.equals(size);
				cropImageOptions.needToCalcBase64 = true;
				DSPickImageUtils.CropImageOut cropImageOut = DSPickImageUtils.cropThumbnail(this, cropImageOptions);
					
				// For example, after tapping the card-photo row, the crop's Base64 goes to
				// namecardPhotoStr, the preview replaces the hint, and verfyAccountantUpdate sends
				// it as CardPhoto.
				if (isUpdateHeadPhoto)
				{
					headIconStr = cropImageOut.base64;
					headIcon.setImageBitmap(cropImageOut.bitmap);

					settingUserDetail();
				}
				else if (isUpdateNameCardPhoto)
				{
					namecardPhotoStr = cropImageOut.base64;
					namecardPhoto.setImageBitmap(cropImageOut.bitmap);
					nameCardHint.setVisibility(View.GONE);
					
					verfyAccountantUpdate();
					
				}
				else if (isUpdateVerifyPhoto)
				{
					verifyPhotoStr = cropImageOut.base64;
					verifyPhoto.setImageBitmap(cropImageOut.bitmap);
					verifyHint.setVisibility(View.GONE);
						
					verifyAccountantCert();
				}
			}
			catch (Exception ex)
			{
				// Any exception during decoding, cropping or starting a request is only logged, so
				// no preview or upload happens for that pick.
				DSLog.e(ex.getLocalizedMessage());
			}
			finally
			{
				imageUriFromCamera = null;
					
				dismissProgressDialog();
			}
		}
		
	}
}
