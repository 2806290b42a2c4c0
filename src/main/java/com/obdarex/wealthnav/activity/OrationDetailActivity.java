/*
 * Shows one information item and its comments. Header fields come from the DSObject passed in the
 * intent, while the full content, collection state and pages of comments are fetched by network
 * tasks. Every task reports back to onTaskFinished, which tells them apart by comparing the task
 * against the stored request fields. onCreate reads dsOration right after super.onCreate, so it
 * relies on handleIntent having filled it by then. Action bar buttons toggle collection, open the
 * comment screen (answered through onActivityResult with request code 30) or share through
 * OnekeyShare.
 */
package com.obdarex.wealthnav.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.Pix2Utils;
import com.teldetia.util.PreferencesUtils;
import com.teldetia.widget.HeadIconItem;

import java.util.ArrayList;

public class OrationDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds comments in display order: server pages are appended at the end, while comments posted
	 * from this screen are inserted at the front.
	 */
	private OrationCommentAdapter mOrationCommentAdapter;

	@InjectView(R.id.oration_detail_list)
	private ListView commentList;

	/**
	 * Taken from "InformationID", falling back to "ItemID" when that is empty; it is sent as the
	 * item ID in every request here.
	 */
	String orationID;

	/**
	 * Sent as PageSize, and also the test for the last page: a response with fewer items than this
	 * removes the load-more footer.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Request fields are kept so onTaskFinished can recognise a finished task by reference.
	 */
	SHPostTaskM getOrationDetailReq;

	/**
	 * dsOration is the summary passed in the intent; dsOrationDetail stays null until the detail
	 * request returns.
	 */
	DSObject dsOration;
	DSObject dsOrationDetail;

	SHPostTaskM getOrationCommentListReq;

	/**
	 * Set from "IsCollection" in the detail response and flipped after each successful collect
	 * request; it picks both the OperationType sent and the action bar icon.
	 */
	boolean isCollectOration;

	SHPostTaskM collectOrationReq;

	SHPostTaskM shareInfoReq;

	TextView orationInfo;

	private LayoutInflater mLayoutInflater;

	private View headerView;

	private View footerView;

	private TextView comment;

	private TextView read;

	/**
	 * Read from the intent with default false; when false the shown read count is one higher than
	 * BrowseCount.
	 */
	boolean isList;

	/**
	 * Header label above the comments, switched between the no-comment and comment-list texts.
	 */
	private TextView tv;

	/**
	 * Uses the small organisation icon while loading, on failure and for an empty URI, and caches
	 * in memory and on disc.
	 */
	protected DisplayImageOptions orgSmallImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.showImageOnFail(R.drawable.org_icon_small)
			.showImageForEmptyUri(R.drawable.org_icon_small)
			.showImageOnLoading(R.drawable.org_icon_small).build();

	@Override
	public void handleIntent() {
		dsOration = getDSObjectParam("dsObj");
		isList = getBooleanParam("isList", false);
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.oration_detail_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Example: an object with an empty "InformationID" but "ItemID" set uses the ItemID value.
		orationID = dsOration.getString("InformationID", "");
		if (TextUtils.isEmpty(orationID)) {
			orationID = dsOration.getString("ItemID", "");
		}

		// The first comment page uses startIndex 0, which getOrationCommentList turns into
		// PageIndex 1.
		getOrationDetail();
		getOrationCommentList(0);

		mLayoutInflater = LayoutInflater.from(this);
		mOrationCommentAdapter = new OrationCommentAdapter();

		initView();

		// Header and footer are added before setAdapter, which ListView requires on older platform
		// versions.
		commentList.addHeaderView(headerView);
		commentList.addFooterView(footerView);

		commentList.setAdapter(mOrationCommentAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking uses the same page name in onPageStart and onPageEnd so the two
		// calls pair up.
		MobclickAgent.onPageStart("资讯详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("资讯详情");
		MobclickAgent.onPause(this);
	}

	/**
	 * Inflates header and footer with no parent and fills the header only from dsOration; the full
	 * content and the detail comment count are written later by setupView.
	 */
	private void initView() {
		headerView = mLayoutInflater.inflate(
				R.layout.oration_detail_header_view, null);
		footerView = mLayoutInflater.inflate(
				R.layout.oration_detail_footer_view, null);

		// The footer's load-more button is routed to onClick, which requests the next page.
		footerView.findViewById(R.id.oration_detail_footer_load_more)
				.setOnClickListener(this);

		ImageView orgicon = (ImageView) headerView
				.findViewById(R.id.oration_detail_header_orgicon);
		TextView orgInfo = (TextView) headerView
				.findViewById(R.id.oration_detail_header_org_info);
		TextView time = (TextView) headerView
				.findViewById(R.id.oration_detail_header_time);
		TextView title = (TextView) headerView
				.findViewById(R.id.oration_detail_header_title);
		read = (TextView) headerView
				.findViewById(R.id.oration_detail_header_read);
		comment = (TextView) headerView
				.findViewById(R.id.oration_detail_header_comment);
		ImageView image = (ImageView) headerView
				.findViewById(R.id.oration_detail_header_image);
		orationInfo = (TextView) headerView
				.findViewById(R.id.oration_detail_header_oration_info);

		tv = (TextView) headerView.findViewById(R.id.text);

		title.setText(dsOration.getString("Title", ""));

		String organizationName = dsOration.getString("OrganizationName", "");
		String author = dsOration.getString("Author", "");

		// Four cases: with neither name the icon is hidden and orgInfo keeps its layout text; with
		// one name that name is shown; with both they are joined by a space, e.g. "X" and "Y" give
		// "X Y".
		if (TextUtils.isEmpty(organizationName) && TextUtils.isEmpty(author)) {
			orgicon.setVisibility(View.GONE);
		} else if (!TextUtils.isEmpty(organizationName)
				&& TextUtils.isEmpty(author)) {
			imageLoader.displayImage(dsOration.getString("OrganizationImage", ""),
					orgicon, orgSmallImageOptions);
			orgInfo.setText(organizationName);
		} else if (TextUtils.isEmpty(organizationName)
				&& !TextUtils.isEmpty(author)) {
			imageLoader.displayImage(dsOration.getString("OrganizationImage", ""),
					orgicon, orgSmallImageOptions);
			orgInfo.setText(author);
		} else {
			imageLoader.displayImage(dsOration.getString("OrganizationImage", ""),
					orgicon, orgSmallImageOptions);
			orgInfo.setText(organizationName + " " + author);
		}

		// Example: BrowseCount 41 shows 42 when isList is false, and 41 when it is true.
		if (!isList) {
			read.setText(getString(R.string.read)
					+ (dsOration.getInt("BrowseCount", 0) + 1));
		} else {
			read.setText(getString(R.string.read)
					+ dsOration.getInt("BrowseCount", 0));
		}
		// CommentCount is read as a string here; setupView later replaces it with the detail
		// response's value.
		comment.setText(getString(R.string.comment)
				+ dsOration.getString("CommentCount", "0"));
		time.setText(dsOration.getString("CreateTime"));

		String thumbnail = dsOration.getString("Thumbnail", "");

		// An empty thumbnail hides the image view instead of loading a placeholder.
		if (!TextUtils.isEmpty(thumbnail)) {
			imageLoader.displayImage(thumbnail, image, displayOptions);
		} else {
			image.setVisibility(View.GONE);
		}

	}

	private void getOrationDetail() {
		getOrationDetailReq = getTask("InformationDetails", this);
		getOrationDetailReq.getTaskArgs().put("InformationID", orationID);
		getOrationDetailReq.start();
	}

	/**
	 * PageIndex is one-based: startIndex 0 gives (0+10)/10 = 1, 10 gives 2, 20 gives 3. The
	 * progress dialog shown here is dismissed in onTaskFinished or onTaskFailed.
	 */
	private void getOrationCommentList(int startIndex) {
		getOrationCommentListReq = getTask("InformationComment", this);
		getOrationCommentListReq.getTaskArgs().put("InformationID", orationID);
		getOrationCommentListReq.getTaskArgs().put("PageIndex",
				(startIndex + PAGE_SIZE) / PAGE_SIZE);
		getOrationCommentListReq.getTaskArgs().put("PageSize", PAGE_SIZE);
		getOrationCommentListReq.start();

		showProgressDialog();
	}

	/**
	 * OperationType is 2 when the item is already collected and 1 otherwise; the flag itself
	 * changes only when the request succeeds.
	 */
	private void collectOration() {
		collectOrationReq = getTask("InformationCollection", this);
		collectOrationReq.getTaskArgs().put("InformationID", orationID);
		collectOrationReq.getTaskArgs().put("OperationType",
				isCollectOration ? 2 : 1);
		collectOrationReq.start();

		showProgressDialog();
	}

	/**
	 * Sends OpType 4 with an empty Target and this item's ID. No branch in onTaskFinished matches
	 * this task, so success changes nothing here, while failure still goes through onTaskFailed.
	 */
	private void shareInfo() {
		shareInfoReq = getTask("ShareInfo", this);
		shareInfoReq.getTaskArgs().put("OpType", 4);
		shareInfoReq.getTaskArgs().put("Target", "");
		shareInfoReq.getTaskArgs().put("ProductID", orationID);
		shareInfoReq.start();
	}

	@Override
	public void setupView() {
		// Does nothing until the detail has arrived; then it shows the list, replaces the comment
		// count and renders InformationContent as HTML.
		if (dsOrationDetail != null) {
			commentList.setVisibility(View.VISIBLE);
			comment.setText(getString(R.string.comment)
					+ dsOrationDetail.getString("CommentCount", "0"));
			orationInfo.setText(Html.fromHtml(dsOrationDetail.getString(
					"InformationContent", "")));
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		if (task == getOrationDetailReq) {
			dsOrationDetail = DSObjectFactory.create("OrationDetail",
					task.getResult());
			// invalidateActionBar rebuilds the actions so the collect icon matches the loaded
			// state.
			isCollectOration = dsOrationDetail.getBoolean("IsCollection");
			invalidateActionBar();
			setupView();
		} else if (task == getOrationCommentListReq) {
			dismissProgressDialog();
			DSObject dsObj = DSObjectFactory.create("OrationCommentList",
					task.getResult());
			DSObject[] dsObjs = dsObj.getArray("CommentList",
					"OrationCommentItem");
			// A last page holding exactly PAGE_SIZE items keeps the footer; the next click then
			// returns zero items and removes it.
			if (dsObjs.length < PAGE_SIZE) {
				commentList.removeFooterView(footerView);
			}

			// Only an empty first response shows the no-comment text; an empty later page keeps
			// the comment-list label.
			if (isFirstLoadComment && dsObjs.length == 0) {
				tv.setText(getString(R.string.no_comment));
			} else {
				tv.setText(getString(R.string.comment_list));
			}

			mOrationCommentAdapter.appendList(dsObjs);
			isFirstLoadComment = false;
		} else if (task == collectOrationReq) {
			dismissProgressDialog();
			// Flipped only after the server accepted the request, so a failed toggle leaves icon
			// and state unchanged.
			isCollectOration = !isCollectOration;
			if (isCollectOration) {
				showShortToast(getString(R.string.collect_success));
			} else {
				showShortToast(getString(R.string.cancel_collect_success));
			}
			invalidateActionBar();
		}
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		// The icon depends on isCollectOration at the time the action bar is built, so each state
		// change calls invalidateActionBar.
		actionBar.addAction(isCollectOration ? R.drawable.oration_no_collect_selector
				: R.drawable.oration_collect_selector, "collected",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						collectOration();
					}
				});

		actionBar.addAction(R.drawable.comment_selector, "comment",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the comment screen through a custom-scheme URI; request code 30 is
						// the one onActivityResult checks.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse("caifu://orationcomment"));
						intent.putExtra("dsOration", dsOration);
						startActivityForResult(intent, 30);
					}
				});

		actionBar.addAction(R.drawable.actionbar_share_selector, "share",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The description is orationInfo's current text passed through
						// Html.fromHtml again; it holds the detail content only if the detail has
						// already loaded. The link uses UserID, or AdminID when UserID is empty.
						shareInfo();
						DSObject dsObject = accountService().userDetail();
						String id = dsObject.getString("UserID", "");
						if (TextUtils.isEmpty(id)) {
							id = dsObject.getString("AdminID", "");
						}
						share(dsOration.getString("Title", ""),
								Html.fromHtml(
										orationInfo.getText().toString().trim())
										.toString(),
								"http://www.share.example:8200/CFDH/Display/InformationDetail.aspx?UserID="
										+ id
										+ "&InfoId="
										+ orationID);
					}
				});
	}

	/**
	 * Offset of the last requested comment page, advanced by PAGE_SIZE on each load-more click.
	 */
	int startIndex = 0;

	boolean isFirstLoadComment = true;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.oration_detail_footer_load_more) {
			// Incremented before the request, so the first click asks for startIndex 10, i.e. page
			// 2.
			startIndex += PAGE_SIZE;
			getOrationCommentList(startIndex);
		}
	}

	private void share(final String title, final String contentInfo,
			final String url) {
		// The share image falls back from "UserVPhoto" to "Avater" to a fixed logo address.
		DSObject dsObject = accountService().userDetail();
		final String imageUrl = dsObject.getString("UserVPhoto",
				dsObject.getString("Avater",
						"http://www.share.example/pictures/logo.png"));
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// Silent mode with dialog mode set below, and SSO disabled during authorization.
		oks.setSilent(true);

		// title标题
		oks.setTitle(title);
		// 分享文本
		oks.setText(contentInfo);

		// 按平台定制分享内容
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// Each platform gets the same link with its own "platform" number appended. Email
				// and ShortMessage skip SHARE_WEBPAGE, and any platform not listed keeps only the
				// title and text set above.
				if (platform.getName().equals("QQ")) { // QQ
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=1");
					paramsToShare.setSiteUrl(url + "&platform=1");
					paramsToShare.setUrl(url + "&platform=1");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("SinaWeibo")) { // 新浪微博
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=5");
					paramsToShare.setSiteUrl(url + "&platform=5");
					paramsToShare.setUrl(url + "&platform=5");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("QZone")) { // QQ空间
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=2");
					paramsToShare.setSiteUrl(url + "&platform=2");
					paramsToShare.setUrl(url + "&platform=2");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("Wechat")) { // 微信好友
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=3");
					paramsToShare.setSiteUrl(url + "&platform=3");
					paramsToShare.setUrl(url + "&platform=3");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("WechatMoments")) { // 微信朋友圈
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=4");
					paramsToShare.setSiteUrl(url + "&platform=4");
					paramsToShare.setUrl(url + "&platform=4");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("Email")) { // 电子邮件
					paramsToShare.setTitleUrl(url + "&platform=7");
					paramsToShare.setSiteUrl(url + "&platform=7");
					paramsToShare.setUrl(url + "&platform=7");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("ShortMessage")) { // 短信
					paramsToShare.setTitleUrl(url + "&platform=6");
					paramsToShare.setSiteUrl(url + "&platform=6");
					paramsToShare.setUrl(url + "&platform=6");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				} else if (platform.getName().equals("TencentWeibo")) { // 腾讯微博
					paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
					paramsToShare.setTitleUrl(url + "&platform=8");
					paramsToShare.setSiteUrl(url + "&platform=8");
					paramsToShare.setUrl(url + "&platform=8");
					paramsToShare.setImageUrl(imageUrl);
					paramsToShare.setSite(getString(R.string.app_name));
				}
			}
		});

		oks.setDialogMode();

		oks.show(this);
	}

	@OnItemClick(R.id.oration_detail_list)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions include the header and footer rows; the isDSObject check lets only comment
		// rows open the reply screen.
		Object obj = parent.getItemAtPosition(position);
		if (DSUtils.isDSObject(obj)) {
			DSObject dsObj = (DSObject) obj;
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://orationcomment"));
			// Passes the tapped comment together with the item, so the comment screen can reply to
			// it; the result returns with request code 30 like a fresh comment.
			intent.putExtra("dsComment", dsObj);
			intent.putExtra("dsOration", dsOration);
			startActivityForResult(intent, 30);
		}
	}

	/**
	 * Number of comments posted during this visit, added to the base count for the header.
	 */
	int postedCommentCount = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 30) {
				// A newly posted comment is inserted at the top of the list. The header count is
				// the known count plus the number of comments posted during this visit.
				mOrationCommentAdapter.append((DSObject) data
						.getParcelableExtra("commentItem"));
				postedCommentCount++;
				// Example: a detail CommentCount of 5 and two posted comments show 7; before the
				// detail arrives the intent's count is the base.
				int baseCount = dsOrationDetail != null ? dsOrationDetail.getInt(
						"CommentCount", 0) : dsOration.getInt("CommentCount", 0);
				comment.setText(getString(R.string.comment)
						+ (baseCount + postedCommentCount));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Empties the "oration_comment_info" preference before leaving the screen.
		PreferencesUtils.putString(this, "oration_comment_info", "");
		super.onBackPressed();
	}

	/**
	 * Serves the comment rows, choosing one of two layouts per comment depending on whether it
	 * replies to another user.
	 */
	public class OrationCommentAdapter extends BaseAdapter {

		private ArrayList<DSObject> dsList;

		public OrationCommentAdapter() {
			dsList = new ArrayList<DSObject>();
		}

		public void appendList(ArrayList<DSObject> list) {
			dsList.addAll(list);

			notifyDataSetChanged();
		}

		public void appendList(DSObject[] dsObjs) {
			for (DSObject dsObj : dsObjs) {
				dsList.add(dsObj);
			}

			notifyDataSetChanged();
		}

		/**
		 * Index 0 puts the newest posted comment at the top, above all loaded pages.
		 */
		public void append(DSObject dsObj) {
			dsList.add(0, dsObj);
			notifyDataSetChanged();
		}

		/**
		 * Two types match getItemViewType: 0 for replies with a ToUserNickName (reply layout) and
		 * 1 otherwise. Because recycling stays within a type, a reused row always has the holder
		 * fields its layout provides.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			DSObject dsObj = (DSObject) getItem(position);
			String toUserName = dsObj.getString("ToUserNickName", "");
			if (!TextUtils.isEmpty(toUserName)) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		public int getCount() {
			return dsList == null ? 0 : dsList.size();
		}

		@Override
		public Object getItem(int position) {
			return dsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The ID is just the position, so it changes when append inserts at the front.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DSObject dsObj = (DSObject) getItem(position);
			String toUserName = dsObj.getString("ToUserNickName", "");
			CommentHolder holder;

			// A new row inflates the layout for its type and caches the found views in a holder
			// tag; a recycled row reuses that holder.
			if (convertView == null) {
				holder = new CommentHolder();
				if (!TextUtils.isEmpty(toUserName)) {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.product_comment_item1, parent,
									false);

					holder.headIcon = (HeadIconItem) convertView
							.findViewById(R.id.comment_item_header_icon);
					holder.name = (TextView) convertView
							.findViewById(R.id.comment_item_account_name);
					holder.relayText = (TextView) convertView
							.findViewById(R.id.comment_item_account_reply_01);
					holder.relayName = (TextView) convertView
							.findViewById(R.id.comment_item_account_reply_name);
					holder.time = (TextView) convertView
							.findViewById(R.id.comment_item_time);
					holder.commentInfo = (TextView) convertView
							.findViewById(R.id.comment_item_comment_info);
				} else {
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.product_comment_item, parent,
									false);

					holder.headIcon = (HeadIconItem) convertView
							.findViewById(R.id.comment_item_header_icon);
					holder.name = (TextView) convertView
							.findViewById(R.id.comment_item_account_name);
					holder.time = (TextView) convertView
							.findViewById(R.id.comment_item_time);
					holder.commentInfo = (TextView) convertView
							.findViewById(R.id.comment_item_comment_info);
				}

				convertView.setTag(holder);
			} else {
				holder = (CommentHolder) convertView.getTag();
			}

			setHolder(holder, dsObj);

			return convertView;

		}

		/**
		 * Fills a holder from one comment; relayName is set only for replies, whose holders are
		 * the only ones that have it, so plain rows never touch a null field.
		 */
		public void setHolder(CommentHolder holder, DSObject dsObj) {
			holder.headIcon.setVerifyMarginRight(Pix2Utils.dip2px(
					OrationDetailActivity.this, 2.0F));
			imageLoader.displayImage(dsObj.getString("FromUserHeadimgurl", ""),
					holder.headIcon.getHeadIcon(), displayOptions);
			holder.headIcon.setVerifyIconVisibility(dsObj
					.getBoolean("Verified") ? View.VISIBLE : View.GONE);
			holder.time.setText(dsObj.getString("CreateTime"));
			holder.commentInfo.setText(dsObj.getString("CommentContent"));
			holder.name.setText(dsObj.getString("FromUserNickName"));

			String toName = dsObj.getString("ToUserNickName", "");
			if (!TextUtils.isEmpty(toName)) {
				holder.relayName.setText(toName);
			}
		}
	}

	/**
	 * relayText and relayName are filled only for rows inflated from the reply layout.
	 */
	public static class CommentHolder {
		HeadIconItem headIcon;
		TextView name;
		TextView relayText;
		TextView relayName;
		TextView time;
		TextView commentInfo;
	}
}
