/*
 * Web page of activities with a share action. Tapping share pulls an event ID out of a URL and
 * requests that event's description. When the reply arrives, a share dialog opens with the event's
 * title and content, the page URL and the user's photo. The tag parameter picks the URL: "isTop"
 * uses the fragment's url and any other value uses the WebView's current address. Pending requests
 * are cancelled when the fragment is destroyed.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.WealthNavApplication;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.next.intf.ITaskListener;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.app.base.DSWebFragment;
import com.teldetia.util.DSObjectFactory;

public class ActiveCenterWebFragment extends DSWebFragment implements ITaskListener{

	protected String eventID;
	protected String tag;
	protected RequestUtils requestUtils = new RequestUtils();
	SHPostTaskM getEventDescReq;
	private String shareUrl;
	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		setTitle("精彩活动");
		actionBar.addAction(R.drawable.actionbar_share_selector,
				"share", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//分享
							if (tag.equals("isTop")) {
								// The ID is the value of the first query pair: ".../x?EventID=12"
								// gives "EventID=12" and then "12". No query or no '=' gives "0".
								String[] string = url.split("\\?");
								if (string.length < 2) {
									eventID = "0";
									getEventDesc();
								}
								else {
									String[] desc = string[1].split("=");
									eventID = desc.length < 2 ? "0" : desc[1];
									getEventDesc();
									
								}
							}else {
								// shareUrl keeps this address so share links the same page. Here
								// the ID comes from the second '&' part: "...?a=1&EventID=7" gives
								// "7".
								shareUrl = webView.getUrl();
								String[] string = shareUrl.split("&");
								if (string.length < 2) {
									eventID = "0";
									getEventDesc();
								}
								else {
									String[] desc = string[1].split("=");
									eventID = desc.length < 2 ? "0" : desc[1];
									getEventDesc();
									
								}

							}
					}

				});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "" default keeps the equals checks on tag away from null.
		tag = getStringParam("tag", "");
	}
	
	public SHPostTaskM getTask(String function, ITaskListener listener) {
		return requestUtils.getTask(function, listener);
	}

	
	@Override
	public void onDestroy() {
		
		requestUtils.cancelTask();
		super.onDestroy();
	}
	
	private void getEventDesc() {
		getEventDescReq = getTask("GetEventDesc", this);
		getEventDescReq.getTaskArgs().put("EventID", eventID);
		getEventDescReq.start();
		showProgressDialog();
	}
	
	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		dismissProgressDialog();
		// The identity check lets only the GetEventDesc request lead to sharing.
		if (task == getEventDescReq) {
			DSObject dsObj = DSObjectFactory.create("EventDesc", getEventDescReq.getResult());
			
			share(dsObj);
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		if (task == getEventDescReq) {
			Toast.makeText(getActivity(), task.getRespInfo().getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTaskUpdateProgress(SHTask task, int count, int total) {

	}

	@Override
	public void onTaskTry(SHTask task) {

	}
	
	private void share(DSObject dsObj) {
		DSObject dsObject = WealthNavApplication.instance().accountServie()
				.userDetail();

		// The photo falls back from UserVPhoto to Avater to a fixed logo image.
		String imageUrl = dsObject.getString("UserVPhoto", dsObject.getString("Avater", "http://www.vendor.example/pictures/logo.png"));
		String string;
		if (tag.equals("isTop")) {
			 string = url;
		}else {
			 string = shareUrl;
		}
		
		
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// EditPage通用参数
		oks.setTitle(dsObj.getString("Title"));
		oks.setTitleUrl(string);
		oks.setText(dsObj.getString("Content"));
		oks.setImageUrl(imageUrl);
		oks.setUrl(string);
		// RenrenPage高级参数
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(true);
		oks.setSiteUrl(string);
		// 打开不带喜欢的列表分享页面
		oks.setDialogMode();
		oks.show(getActivity());

	}

}
