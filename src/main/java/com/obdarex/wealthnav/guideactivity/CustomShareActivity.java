/*
 * Builds a single-page share editor whose title and message are prefilled from the "bundle" extra
 * according to its "tag". setShareInfo reads the product, detail and URL and writes the default
 * texts into two editable fields. The page is handed to the base guide activity through addView.
 * The share button sends the edited title and text, with the URL, through an OnekeyShare dialog
 * and closes the screen, and cancel just closes it.
 */
package com.obdarex.wealthnav.guideactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.obdarex.wealthnav.R;
import com.teldetia.app.DSObject;

import java.util.ArrayList;

public class CustomShareActivity extends BaseUseGuideActivity {
	private ArrayList<View> viewList;
	private View view;
	private EditText message_tv;
	private EditText message_title;
	private String tag;
	private String title;
	private DSObject product;
	private DSObject productDetail;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The page is inflated and filled before super.onCreate, so viewList and view are already
		// set if the base onCreate calls addView or setViewClick.
		viewList = new ArrayList<View>();
		view = LayoutInflater.from(this).inflate(R.layout.custom_share_activity, null);
		message_tv = (EditText) view.findViewById(R.id.custom_share_message_tv);
		message_title = (EditText) view.findViewById(R.id.custom_share_title_tv);
		setShareInfo();
		viewList.add(view);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void addView() {
		for (int i = 0; i < viewList.size(); i++) {
			mPageViews.add(viewList.get(i));
		}
	}

	@Override
	protected void setViewClick() {
		view.findViewById(R.id.custom_share_message_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
				// The activity finishes right after the share dialog is shown.
				finish();
			}
		});
		view.findViewById(R.id.custom_cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void setOutActivityAnim() {

	}

	@Override
	protected void setEntryActivityAnim() {

	}

	private void share() {

		OnekeyShare oks = new OnekeyShare();

		oks.disableSSOWhenAuthorize();

		// 标题
		oks.setTitle(message_title.getText().toString().trim());
		// The same URL is used as title link, content link and site link.
		oks.setTitleUrl(url);
		// 分享文本
		oks.setText(message_tv.getText().toString().trim());
		oks.setImageUrl("http://www.share-host.example/pictures/logo.png");
		oks.setUrl(url);
		oks.setSite(getString(R.string.app_name));
		oks.setSilent(true);
		oks.setSiteUrl(url);

		// 启动分享GUI
		oks.setDialogMode();
		oks.show(this);
	}

	private void setShareInfo() {
		tag = getIntent().getBundleExtra("bundle").getString("tag");
		product = (DSObject) getIntent().getBundleExtra("bundle").getParcelable("product");
		productDetail = (DSObject) getIntent().getBundleExtra("bundle").getParcelable("dsProductDetail");
		url = getIntent().getBundleExtra("bundle").getString("url");
		// Tags other than the three handled leave both fields empty.
		if (tag.equals("isProduct")) {
			product = (DSObject) getIntent().getBundleExtra("bundle").getParcelable("product");
			productDetail = (DSObject) getIntent().getBundleExtra("bundle").getParcelable("dsProductDetail");
			// Without Columns, product type "4" uses the short name as title; other types build a
			// yield title from Column3.
			if (product.getString("Columns") == null) {
				if (product.getString("ProductType").equals("4")) {
					title = product.getString("ShortProductName");
					message_title.setText(title);
				} else {
					title = "不容错过，收益:" + product.getString("Column3");
					message_title.setText(title);
				}
			} else {
				if (product.getString("ProductType").equals("4")) {
					title = "不容错过，" + product.getString("ShortProductName");
					message_title.setText(title);
				} else {

					// Columns is pipe-separated, and the yield is the text after the colon in the
					// third segment, so "A|B|Yield:7.5%" gives "7.5%".
					String[] cols = product.getString("Columns").split("\\|");
					title = "不容错过，收益:" + cols[2].split("\\:")[1];
					message_title.setText(title);
				}

			}
			// The message is the short product name, with the trimmed detail text added on a new
			// line when present.
			if (productDetail.getString("XTMJJDSM") == null) {
				message_tv.setText(product.getString("ShortProductName"));
			} else {
				message_tv.setText(product.getString("ShortProductName") + "\n" + productDetail.getString("XTMJJDSM").trim());
			}
		} else if (tag.equals("isCollect")) {
			title = "新店开业，喜大普奔！";
			message_title.setText(title);
			message_tv.setText("新店开业，我终于当上了霸道总裁，请兄弟姐妹们进店捧场。");
		} else if (tag.equals("isBusiness")) {
			title = "你不理财，财不理你";
			message_title.setText(title);
			message_tv.setText("我是专业理财师，想知道如何让钱又快又稳的生钱，点我的名片你就知道。");
		}
	}

}
