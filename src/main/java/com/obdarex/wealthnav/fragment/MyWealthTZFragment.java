/*
 * Shows the signed-in user's profile (avatar, account id, a subtitle and a star level) and lets
 * the user replace the avatar. onCreate seeds dsUserDetail from the cached account detail.
 * onActivityCreated starts a GetUserDetail task, and onTaskFinished stores its reply back in
 * accountService and redraws through setupView. Tapping the avatar opens a chooser. The camera or
 * gallery result arrives in onActivityResult, which shrinks the image to a 60-by-60 bound, keeps
 * its base64 in photoStr and uploads it through settingUserDetail. imageUriFromCamera links
 * openCameraImage to the next onActivityResult and is cleared after every result.
 */
package com.obdarex.wealthnav.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.IntentStartUtils;
import com.obdarex.widget.UserLevel;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSLog;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSPickImageUtils;
import com.teldetia.widget.BasicSingleItem;

public class MyWealthTZFragment extends BaseFragment implements OnClickListener {
	DSObject dsUserDetail;
	String photoStr;
	SHPostTaskM getUserDetailReq,settingUserDetailReq;
	@InjectView(R.id.header_icon)
	ImageView headerImage;
	
	@InjectView(R.id.my_account)
	TextView account;
	@InjectView(R.id.my_lcs)
	BasicSingleItem mylcsItem;
	@InjectView(R.id.level)
	UserLevel myLevel;
	
	private Uri imageUriFromCamera;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setHasActionBar(true);
        // The cached detail may be null; until the network reply arrives, setupView shows nothing
        // and onClick ignores taps.
        dsUserDetail = accountService().userDetail();
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        // Logout runs only from the confirm button; the null listener lets the other button just
        // close the alert.
        actionBar.addAction("退出", "log_out", new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert("提示", "退出登录?", true,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						IntentStartUtils.logout(getActivity());
					}
				}, null);
			}
		});
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	
    	// Injection has to come before headerImage is used just below, or the listener call would
    	// hit a null field.
    	InjectUtils.inject(this,view);
    	setTitle("我的财富");
    	headerImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] items = {"手机拍照","手机相册"};
				ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),android.R.layout.select_dialog_item,items);
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("上传照片");
				builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// `which` is the index into items, so the first entry opens the camera and
						// the second the gallery.
						if(which == 0) {
							openCameraImage();
						} else if(which == 1){
							openLocalImage();
						}
					}
				});
				builder.show();
			}
		});

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// The reply is matched in onTaskFinished by comparing against the getUserDetailReq
    	// reference.
    	getUserDetail();
    }
	
	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.my_wealth_tz_fragment,container,false);
	}

	

	@Override
	public void setupView() {
		// With no detail, the views keep their layout defaults.
		if (dsUserDetail != null) {
			imageLoader.displayImage(dsUserDetail.getString("UserVPhoto"),headerImage,displayOptions);
			account.setText(accountService().accountId());

			mylcsItem.setSubTitle(dsUserDetail.getString("MyAccountants"));
			// StarLevel arrives as a string; a missing or non-numeric value is logged and the
			// level widget is left as it was.
			try {
				int level = Integer.parseInt(dsUserDetail.getString("StarLevel"));
				myLevel.setLevel(level);
			}catch(Exception e) {
				DSLog.e(e.getLocalizedMessage());
			}
		}
	}
	
	void getUserDetail() {
		// Reassigning the field means tasks from earlier calls no longer match in onTaskFinished.
		getUserDetailReq = getTask("GetUserDetail", this);
		getUserDetailReq.start();
	}
	
	void settingUserDetail() {
		settingUserDetailReq = getTask("SettingUserDetail", this);
		// Only the photo carries a value; the other profile fields are sent as empty strings.
		settingUserDetailReq.getTaskArgs().put("UserPhoto", photoStr);
		settingUserDetailReq.getTaskArgs().put("CNUserName", "");
		settingUserDetailReq.getTaskArgs().put("IDCardSN", "");
		settingUserDetailReq.getTaskArgs().put("BankCardSN", "");
		settingUserDetailReq.getTaskArgs().put("Address", "");
		settingUserDetailReq.getTaskArgs().put("Email", "");
		settingUserDetailReq.start();
		// onTaskFinished or onTaskFailed closes this dialog when the setting request ends.
		showProgressDialog();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if(getUserDetailReq == task) {
			dsUserDetail = DSObjectFactory.create("GetUserDetail",task.getResult());
			accountService().setUserDetail(dsUserDetail);
			setupView();
		} else if(task == settingUserDetailReq) {
			dismissProgressDialog();
		}
		
	}

	@Override
	public void onTaskFailed(SHTask task) {
		// Only a failed setting request closes the progress dialog; a failed detail fetch leaves
		// the screen as it is.
		if(getUserDetailReq != task && task == settingUserDetailReq) {
			dismissProgressDialog();
		}
		
	}

	@Override
	@OnClick({R.id.my_orders,R.id.layer})
	public void onClick(View v) {
		// Without a loaded profile, neither the orders nor the account shortcut opens.
		if(dsUserDetail == null) {
			return;
		}
		if(v.getId() == R.id.my_orders) {
			startActivity("caifu://tzorders");
		}else if(v.getId() == R.id.layer) {
			if(dsUserDetail == null) {
				return;
			}
			startActivity("caifu://editaccount");
		} 
	}
	
	public void openCameraImage() {
		// The URI is kept in a field so that onActivityResult can read the captured file from it.
		imageUriFromCamera = DSPickImageUtils.createImagePathUri(getActivity());
		// Request codes 1 (camera) and 2 (gallery) are not checked on return. onActivityResult
		// tells the source apart only by whether imageUriFromCamera is set, and it ignores
		// resultCode.
		DSPickImageUtils.openCameraImage(this,imageUriFromCamera, 1);
	}
	public void openLocalImage() {
		DSPickImageUtils.openLocalImage(this, 2);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		showProgressDialog();
		try {
			String imagePath = null;
			// A pending camera URI takes precedence; otherwise the gallery's data URI is used. The
			// finally block clears the URI so a later gallery pick is not read as a camera shot.
			if(imageUriFromCamera != null) {
				imagePath = DSPickImageUtils.Uri2FilePath(getActivity(), imageUriFromCamera);
			}else if(data != null && data.getData() != null) {
				Uri imageUri = data.getData();
				imagePath = DSPickImageUtils.Uri2FilePath(getActivity(), imageUri);
			}
			
			// Returning here still runs the finally block.
			if(TextUtils.isEmpty(imagePath)) {
				DSLog.d("image pick path is empty");
				return;
			}
			
			DSPickImageUtils.ImageSize oSize = DSPickImageUtils.getBitmapSizeByPath(imagePath);
			if(oSize.width <= 0 || oSize.height <= 0) {
				DSLog.d("image picked size is zero");
				return;
			}
			//不裁剪图片，只把大图片缩小
			DSPickImageUtils.ImageSize nSize = DSPickImageUtils.resize(oSize, 60, 60, 60, 0);
			// The sample size lets the bitmap be decoded at reduced resolution instead of loading
			// the full image.
			int scaleValue = DSPickImageUtils.calculateInSampleSize(oSize, nSize); 
			Bitmap bitmap = DSPickImageUtils.getBitmapByImagePath(imagePath, scaleValue);
			if(bitmap == null) {
				return;
			}
			DSPickImageUtils.CropImageOptions bigOptions = new DSPickImageUtils.CropImageOptions();
			bigOptions.imagePath = imagePath;
			bigOptions.bitmap = bitmap;
			bigOptions.maxWidth = 60f;
			bigOptions.maxHeight = 60f;
			bigOptions.minWidth = 60f;
			// The thumbnail is saved only when resize changed the dimensions, that is, when the
			// original exceeded the bound.
			bigOptions.needToSave = !nSize.equals(oSize);
			bigOptions.needToCalcBase64 = true;
			DSPickImageUtils.CropImageOut bigOut = DSPickImageUtils.cropThumbnail(getActivity(), bigOptions);
			// settingUserDetail reads photoStr to send the new avatar.
			photoStr = bigOut.base64;

			headerImage.setImageBitmap(bigOut.bitmap);
			 settingUserDetail();
			
		} catch(Exception e) {
			DSLog.e(e.getLocalizedMessage());
		} finally {
			//清空
			imageUriFromCamera = null;
			dismissProgressDialog();
		}
	}
	
}
