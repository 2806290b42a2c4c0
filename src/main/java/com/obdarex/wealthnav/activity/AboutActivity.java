/*
 * Shows a static about page: a text string and two images loaded by URL through the inherited
 * imageLoader. The page visit is reported to MobclickAgent under a fixed page name, with
 * onPageStart in onResume and onPageEnd in onPause.
 */
package com.obdarex.wealthnav.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.bzutils.RequestUtils;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;

public class AboutActivity extends BaseActivity {

	@InjectView(R.id.about_image1)
	ImageView logoImage;
	
	@InjectView(R.id.about_image2)
	ImageView mImageView;


	/**
	 * 设置内容页
	 */
	@Override
	protected void onSetContentView() {
		setContentView(R.layout.about_activity);
	}

	@InjectView(R.id.about_text)
	TextView mTextView;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("关于"); // 手动统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("关于"); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	public void setupView() {
		mTextView.setText(getString(R.string.about_youqian));
		// Both URLs come from RequestUtils.getImageUrl applied to two constant keys. The shared
		// displayOptions decide how each image is loaded and shown.
		imageLoader.displayImage(RequestUtils.getImageUrl(RequestUtils.IMAGE_URL_01), logoImage, displayOptions);
		imageLoader.displayImage(RequestUtils.getImageUrl(RequestUtils.IMAGE_URL_02), mImageView, displayOptions);
	}
}
