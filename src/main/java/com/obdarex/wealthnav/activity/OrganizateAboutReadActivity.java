/*
 * Displays the organisation introduction layout and reports its page start and end to the
 * analytics agent under one page name. The injected header and text views are bound, but this
 * class writes nothing to them. Its intent and task callbacks only defer to BaseActivity.
 */
package com.obdarex.wealthnav.activity;

import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import de.hdodenhof.circleimageview.CircleImageView;

public class OrganizateAboutReadActivity extends BaseActivity {

	@InjectView(R.id.organizate_circleImage)
	CircleImageView mCircleImage;
	@InjectView(R.id.organizate_name)
	TextView mOrganizateName;
	@InjectView(R.id.organizate_about_phone)
	TextView mOrganizatePhone;
	@InjectView(R.id.organizate_about_content)
	TextView mOrganizateContent;
	@InjectView(R.id.organizate_about_all)
	TextView mOrganizateAll;
	
	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_organizate_about);
	}
	
	@Override
	public void handleIntent() {
		super.handleIntent();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("机构介绍查看");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// Analytics is closed before super.onPause, the reverse of the order used in onResume.
		MobclickAgent.onPageEnd("机构介绍查看");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception{
		super.onTaskFinished(task);
	}

	@Override
	public void onTaskFailed(SHTask task) {
		super.onTaskFailed(task);
	}
	
}
