/*
 * Contact screen that loads the user's customers from GetCustomerList, sorts them by sort letter
 * and shows them in a sectioned ListView, with a badge for pending friend requests from
 * GetFRequestList. onCreate registers a receiver for CONTACTS_CHANGED, builds one ArrayList shared
 * by the activity and its adapter, and starts both requests. onTaskFinished tells the replies
 * apart by comparing task references. Row taps open the customer detail screen. Each row's phone
 * and message icons start calls or chats after an admin or verification-status check, while
 * contacts flagged isQianxiaomi take a path that skips that check.
 */
package com.obdarex.wealthnav.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.contact.CharacterParser;
import com.teldetia.contact.ContactsUtil;
import com.teldetia.contact.PinyinComparator;
import com.teldetia.contact.SortModel;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class IMContactsActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	/**
	 * Broadcast action that makes this screen reload the customer list; it only has effect between
	 * onCreate, where the receiver is registered, and onDestroy, where it is removed.
	 */
	public static final String CONTACTS_CHANGED = "IMContactsActivity_contacts_changed";

	@InjectView(R.id.im_lv_contacts)
	private ListView mListView;

	@InjectView(R.id.tv_new_friends_number)
	private TextView tv_new_friends_number;

	SHPostTaskM getCustomerListReq;// 获取好友、客户接口
	/**
	 * Each task field is overwritten by every new request of its kind, so only the latest one
	 * matches the reference checks in onTaskFinished.
	 */
	SHPostTaskM getFriendListReq;
	SHPostTaskM createCallRecordReq;
	SHPostTaskM chatInfoReq;

	/**
	 * Friend-request reply; it stays null until GetFRequestList finishes, and it is what the
	 * new-friends screen receives.
	 */
	private DSObject dsNewFriend;

	private PinyinComparator pinyinComparator;// 根据拼音来排列ListView里面的数据类
	private CharacterParser characterParser;
	/**
	 * The same list object is handed to the adapter, so clearing and refilling it here changes
	 * what the adapter shows and what onItemClick reads by position.
	 */
	private ArrayList<SortModel> mList;
	private IMContactAdapter mIMContactAdapter;

	@Override
	protected void onSetContentView()
	{
		setContentView(R.layout.contacts_im_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter intentFilter = new IntentFilter(CONTACTS_CHANGED);
		registerReceiver(receiver, intentFilter);

		pinyinComparator = new PinyinComparator();
		characterParser = new CharacterParser();

		mList = new ArrayList<SortModel>();
		mIMContactAdapter = new IMContactAdapter(mList);
		mListView.setAdapter(mIMContactAdapter);

		// Both requests run at once; only the customer list shows the progress dialog, but any
		// finished or failed task dismisses it.
		getCustomerList();
		getFriendList();

	}

	@Override
	public void setupView()
	{
		// Acts only after the friend-request reply has arrived; a count of 0 or a missing
		// NewRequest field hides the badge, while a count of 3 shows "3".
		if (null != dsNewFriend)
		{
			int newFriendNumber = dsNewFriend.getInt("NewRequest", 0);
			if (newFriendNumber > 0)
			{
				tv_new_friends_number.setVisibility(View.VISIBLE);
				tv_new_friends_number.setText(newFriendNumber + "");
			}
			else
			{
				tv_new_friends_number.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// 页面统计
		MobclickAgent.onPageStart("app通讯录");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		MobclickAgent.onPageEnd("app通讯录");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// A failure to unregister is ignored so super.onDestroy still runs.
			unregisterReceiver(receiver);
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar)
	{
		actionBar.addAction(R.drawable.add_custom_selector, "add_new",
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("caifu://editcustominfo"));
						// The add action passes isEdit true and no customerID, whereas row taps
						// pass false together with the row's customerID.
						intent.putExtra("isEdit", true);
						startActivity(intent);
					}
				});
	}

	BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Only the customer list is reloaded; the friend-request badge is left as it is.
			getCustomerList();
		}
	};

	private void getCustomerList()
	{
		getCustomerListReq = getTask("GetCustomerList", this);
		getCustomerListReq.start();
		showProgressDialog();
	}

	private void getFriendList()
	{
		getFriendListReq = getTask("GetFRequestList", this);
		getFriendListReq.start();
	}

	private void chatInfo(SortModel mSortModel)
	{
		chatInfoReq = getTask("ChatInfo", this);
		chatInfoReq.getTaskArgs().put("UserID", mSortModel.userID);
		chatInfoReq.start();
	}

	private void createCallRecord(SortModel mSortModel)
	{
		createCallRecordReq = getTask("CreateCallRecord", this);
		// ResourceID and ResourceUser both carry the contact's userID.
		createCallRecordReq.getTaskArgs().put("ResourceType", 1);
		createCallRecordReq.getTaskArgs().put("ResourceID", mSortModel.userID);
		createCallRecordReq.getTaskArgs()
				.put("ResourceUser", mSortModel.userID);
		createCallRecordReq.start();
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception
	{
		// Dismissed for every task, including the friend-request and call-record tasks that never
		// showed the dialog.
		dismissProgressDialog();

		if (task == getCustomerListReq)
		{
			// The shared list is cleared before refilling so a reload replaces rows instead of
			// appending duplicates.
			mList.clear();

			DSObject dsCustomerList = DSObjectFactory.create("CustomerList",
					task.getResult());
			DSObject[] dsObjs = dsCustomerList.getArray("Customers",
					"CustomerItem");
			for (DSObject dsObject : dsObjs)
			{
				String name = dsObject.getString("CNUserName", "");

				SortModel mSortModel = new SortModel(name,
						dsObject.getString("AccountID", ""),
						dsObject.getString("Phone", ""), "",
						dsObject.getString("UserID", ""),
						dsObject.getString("Avatar", ""),
						dsObject.getString("IsAccountant", ""),
						dsObject.getBoolean("IsFriend"),
						dsObject.getBoolean("IsOrg"),
						dsObject.getBoolean("IsQianxiaomi"),
						dsObject.getString("OrgCode", ""),
						dsObject.getString("CustomerID", ""),
						dsObject.getString("OwnCustomerID", ""));

				// Contacts without a name are grouped under "#"; the others get their letter from
				// ContactsUtil.getSortLetter.
				if (TextUtils.isEmpty(name))
				{
					mSortModel.sortLetters = "#";
				}
				else
				{
					String sortLetters = ContactsUtil.getSortLetter(
							characterParser, name);

					mSortModel.sortLetters = sortLetters;
				}

				mList.add(mSortModel);
			}

			// Sorting must come before the adapter refresh, because the section headers in getView
			// assume rows with the same letter are adjacent.
			Collections.sort(mList, pinyinComparator);
			mIMContactAdapter.updateListView(mList);
		}
		else if (task == getFriendListReq)
		{
			// Stored for the new-friends screen, then shown through setupView.
			dsNewFriend = DSObjectFactory.create("FriendList",
					task.getResult());

			setupView();
		}
	}

	@Override
	public void onTaskFailed(SHTask task)
	{
		dismissProgressDialog();
		// Any failed task, including the background ChatInfo or CreateCallRecord requests, shows
		// its message as a toast.
		showShortToast(task.getRespInfo().getMessage());
	}

	private void toChat(SortModel mSortModel)
	{
		final DSObject myDetail = accountService().userDetail();

		// Admins may chat or add friends without a check. Other users must have a VerifyStatus
		// equal to the fixed status text tested below; otherwise a dialog with the no_verify
		// message is shown.
		if (accountService().isAdmin())
		{
			if (mSortModel != null && mSortModel.isFriend)
			{
				// The ChatInfo request is sent and the chat screen opened at once, without waiting
				// for its reply.
				chatInfo(mSortModel);

				Intent intent1 = new Intent(Intent.ACTION_VIEW,
						Uri.parse("caifu://chat"));
				intent1.putExtra("accountID", mSortModel.accountID);
				intent1.putExtra("cnUserName", mSortModel.name);
				intent1.putExtra("photoPath", mSortModel.avatar);
				// Organisation contacts are addressed by orgCode with type "org"; everyone else by
				// userID with type "financial".
				intent1.putExtra("userID",
						mSortModel.isOrg ? mSortModel.orgCode
								: mSortModel.userID);
				intent1.putExtra("type", (mSortModel.isOrg ? "org"
						: "financial"));
				intent1.putExtra("customerID", mSortModel.customerID);
				intent1.putExtra("ownCustomerID", mSortModel.ownCustomerID);
				startActivity(intent1);
			}
			else
			{
				// Contacts that are not yet friends go to the friend-verification screen instead
				// of chat.
				Intent intent1 = new Intent(Intent.ACTION_VIEW,
						Uri.parse("caifu://addnewfriendverify"));
				intent1.putExtra("accountID", mSortModel.accountID);
				intent1.putExtra("userID", mSortModel.userID);
				startActivity(intent1);
			}
		}
		else
		{
			if (myDetail.getString("VerifyStatus", "").equals("已审核"))
			{
				if (mSortModel != null && mSortModel.isFriend)
				{
					chatInfo(mSortModel);

					Intent intent1 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("caifu://chat"));
					intent1.putExtra("accountID", mSortModel.accountID);
					intent1.putExtra("cnUserName", mSortModel.name);
					intent1.putExtra("photoPath", mSortModel.avatar);
					intent1.putExtra("userID",
							mSortModel.isOrg ? mSortModel.orgCode
									: mSortModel.userID);
					intent1.putExtra("type", (mSortModel.isOrg ? "org"
							: "financial"));
					intent1.putExtra("customerID", mSortModel.customerID);
					intent1.putExtra("ownCustomerID", mSortModel.ownCustomerID);
					startActivity(intent1);
				}
				else
				{
					Intent intent1 = new Intent(Intent.ACTION_VIEW,
							Uri.parse("caifu://addnewfriendverify"));
					intent1.putExtra("accountID", mSortModel.accountID);
					intent1.putExtra("userID", mSortModel.userID);
					startActivity(intent1);
				}
			}
			else
			{
				new SweetAlertDialog(this)
						.setTitleText("提示")
						.setContentText(getString(R.string.no_verify))
						.setConfirmText(getString(R.string.i_know)).show();
			}
		}
	}

	// 跟钱小秘聊天
	public void toChatQianxiaomi(SortModel mSortModel)
	{
		// Unlike toChat, no admin or verification check applies, and userID is always the
		// contact's userID, even for organisations.
		chatInfo(mSortModel);

		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("caifu://chat"));
		intent.putExtra("accountID", mSortModel.accountID);
		intent.putExtra("cnUserName", mSortModel.name);
		intent.putExtra("photoPath", mSortModel.avatar);
		intent.putExtra("userID", mSortModel.userID);
		intent.putExtra("type", (mSortModel.isOrg ? "org" : "financial"));
		intent.putExtra("customerID", mSortModel.customerID);
		intent.putExtra("ownCustomerID", mSortModel.ownCustomerID);
		startActivity(intent);
	}

	public void toCall(final SortModel mSortModel)
	{
		// Same permission rule as toChat: admins go straight to the confirm dialog, others need
		// the verified status.
		if (accountService().isAdmin())
		{
			final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
			dialog.setTitleText("联系" + mSortModel.name)
					.setCancelText(getString(R.string.cancel))
					.setConfirmText(getString(R.string.ok))
					.showCancelButton(false)
					.setConfirmClickListener(
							new SweetAlertDialog.OnSweetClickListener()
							{
								@Override
								public void onClick(SweetAlertDialog sDialog)
								{
									// The call record request is started before the call intent,
									// so it is sent even if the call itself does not go through.
									createCallRecord(mSortModel);
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri
													.parse("tel://"
															+ mSortModel.number));
									startActivity(intent);
									dialog.dismiss();
								}
							}).show();
		}
		else
		{
			if (accountService().userDetail().getString("VerifyStatus", "")
					.equals("已审核"))
			{
				final SweetAlertDialog dialog = new SweetAlertDialog(this, 3);
				dialog.setTitleText("联系" + mSortModel.name)
						.setCancelText(getString(R.string.cancel))
						.setConfirmText(getString(R.string.ok))
						.showCancelButton(false)
						.setConfirmClickListener(
								new SweetAlertDialog.OnSweetClickListener()
								{
									@Override
									public void onClick(
											SweetAlertDialog sDialog)
									{
										createCallRecord(mSortModel);
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel://"
																+ mSortModel.number));
										startActivity(intent);
										dialog.dismiss();
									}
								}).show();
			}
			else
			{
				new SweetAlertDialog(this)
						.setTitleText("提示")
						.setContentText(getString(R.string.no_verify))
						.setConfirmText(getString(R.string.i_know)).show();
			}
		}
	}

	// 跟钱小秘打电话
	public void toCallQianxiaomi(SortModel mSortModel)
	{
		// Calls straight away, with no permission check or confirm dialog of its own; from the
		// row's phone icon the confirm dialog comes from setHolder.
		createCallRecord(mSortModel);
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel://" + mSortModel.number));
		startActivity(intent);
	}

	@Override
	@OnClick({ R.id.import_info, R.id.rl_new_friend })
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.import_info)
		{
			startActivity("caifu://contacts");
		}
		else if (id == R.id.rl_new_friend)
		{
			// The badge is hidden as soon as the row is tapped, before the next screen reports
			// anything.
			tv_new_friends_number.setVisibility(View.INVISIBLE);

			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://newfriends"));
			// dsNewFriend may still be null if GetFRequestList has not finished yet.
			intent.putExtra("newFriend", dsNewFriend);
			startActivityForResult(intent, 50);
		}
	}

	// 点击item
	@Override
	@OnItemClick(R.id.im_lv_contacts)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// Reads the activity's list, which is the same object the adapter displays, so the
		// position matches the tapped row.
		SortModel mSortModel = mList.get(position);
		// Rows flagged isQianxiaomi open nothing on tap; they are reached only through their phone
		// and message icons.
		if (!mSortModel.isQianxiaomi)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("caifu://editcustominfo"));
			intent.putExtra("customerID", mSortModel.customerID);
			intent.putExtra("isEdit", false);
			intent.putExtra("tag", "isIMContacts");
			intent.putExtra("accountID", mSortModel.accountID);
			startActivityForResult(intent, 15);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		// Only results from the new-friends screen (50) trigger a reload; the detail screen's 15
		// is not handled here.
		if (resultCode == RESULT_OK && requestCode == 50)
		{
			getCustomerList();
		}
	}

	public class IMContactAdapter extends BaseAdapter implements SectionIndexer
	{
		LayoutInflater mInflater;
		protected List<SortModel> mList;

		public IMContactAdapter(List<SortModel> list)
		{
			// A null list becomes an empty one, so getCount and getView never see null.
			if (list == null)
			{
				mList = new ArrayList<SortModel>();
			}
			else
			{
				mList = list;
			}
		}

		public void updateListView(List<SortModel> list)
		{
			if (list == null)
			{
				mList = new ArrayList<SortModel>();
			}
			else
			{
				// The reference is replaced, not copied; passing the activity's list keeps both
				// sides on one object.
				mList = list;
			}
			notifyDataSetChanged();
		}

		@Override
		public int getViewTypeCount()
		{
			// Four layouts, one per value returned by getItemViewType, so the ListView reuses a
			// row only for a view of the same layout.
			return 4;
		}

		@Override
		public int getItemViewType(int position)
		{
			SortModel mSortModel = mList.get(position);

			String isAccountant = mSortModel.isAccountant;
			String phone = mSortModel.number;
			// isAccountant holds the text "True" or "False". Combined with whether phone is empty,
			// this gives 0 for "False" without phone, 1 for "True" without phone, 2 for "False"
			// with phone, and 3 otherwise. Any other isAccountant text, such as an empty string,
			// also falls to 3. These tests must stay in step with the layout choice in getView.
			if (isAccountant.equals("False") && TextUtils.isEmpty(phone))
			{
				return 0;
			}
			else if (isAccountant.equals("True") && TextUtils.isEmpty(phone))
			{
				return 1;
			}
			else if (isAccountant.equals("False") && !TextUtils.isEmpty(phone))
			{
				return 2;
			}
			else
			{
				return 3;
			}
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2)
		{
			final SortModel mSortModel = mList.get(position);
			String isAccountant = mSortModel.isAccountant;
			String phone = mSortModel.number;

			ViewHolder viewHolder = null;
			// A new view is inflated only when none is recycled; a recycled one already has the
			// right layout because of getItemViewType.
			if (view == null)
			{
				viewHolder = new ViewHolder();
				if (isAccountant.equals("False") && TextUtils.isEmpty(phone))
				{
					view = LayoutInflater.from(IMContactsActivity.this)
							.inflate(R.layout.contact_im_list_item_no_all, null);
				}
				else if (isAccountant.equals("True") && TextUtils.isEmpty(phone))
				{
					view = LayoutInflater.from(IMContactsActivity.this)
							.inflate(R.layout.contact_im_list_item_no_phone,
									null);
				}
				else if (isAccountant.equals("False") && !TextUtils.isEmpty(phone))
				{
					view = LayoutInflater.from(IMContactsActivity.this)
							.inflate(R.layout.contact_im_list_item_no_message,
									null);
				}
				else
				{
					// 其他
					view = LayoutInflater.from(IMContactsActivity.this)
							.inflate(R.layout.contact_im_list_item, null);
				}

				viewHolder.tvLetter = (TextView) view.findViewById(R.id.title);
				viewHolder.icon = (HeadIconItem) view.findViewById(R.id.icon);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.phone = (ImageView) view.findViewById(R.id.phone);
				viewHolder.message = (ImageView) view.findViewById(R.id.message);

				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) view.getTag();
			}

			// 根据position获取分类的首字母的char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
			if (position == getPositionForSection(section))
			{
				viewHolder.tvLetter.setVisibility(View.VISIBLE);
				viewHolder.tvLetter.setText(mSortModel.sortLetters);
			}
			else
			{
				viewHolder.tvLetter.setVisibility(View.GONE);
			}

			setHolder(viewHolder, mSortModel);

			return view;
		}

		@Override
		public int getSectionForPosition(int position)
		{
			// Returns the character code of the first sort letter, such as 65 for "A", which
			// getPositionForSection then looks up.
			return mList.get(position).sortLetters.charAt(0);
		}

		@Override
		public int getPositionForSection(int section)
		{
			// Linear scan for the first row whose uppercased sort letter equals the section code;
			// returns -1 if no row matches, as for an empty list.
			for (int i = 0; i < getCount(); i++)
			{
				String sortStr = mList.get(i).sortLetters;
				char firstChar = sortStr.toUpperCase(Locale.CHINESE).charAt(0);
				if (firstChar == section)
				{
					return i;
				}
			}

			return -1;
		}

		@Override
		public Object[] getSections()
		{
			return null;
		}

		public void setHolder(final ViewHolder holder,
				final SortModel mSortModel)
		{
			holder.icon
					.setVerifyMarginRight(Pix2Utils.dip2px(
							IMContactsActivity.this, 2.0F));
			imageLoader.displayImage(mSortModel.avatar,
					holder.icon.getHeadIcon(), displayOptions);

			holder.name.setText(mSortModel.name);

			// Listeners are set again on every bind, so a recycled row acts on the contact it now
			// shows, not on the one it was created for.
			holder.phone.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					final SweetAlertDialog dialog = new SweetAlertDialog(
							IMContactsActivity.this, 3);
					dialog.setTitleText("联系" + mSortModel.name)
							.setCancelText(getString(R.string.cancel))
							.setConfirmText(getString(R.string.ok))
							.showCancelButton(false)
							.setConfirmClickListener(
									new SweetAlertDialog.OnSweetClickListener()
									{
										@Override
										public void onClick(
												SweetAlertDialog sDialog)
										{
											// After the confirm dialog, isQianxiaomi contacts are
											// called directly; others go through toCall and its
											// permission checks.
											if (mSortModel.isQianxiaomi)
												toCallQianxiaomi(mSortModel);
											else
												toCall(mSortModel);
											dialog.dismiss();
										}
									}).show();
				}
			});

			holder.message.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same split for chat: isQianxiaomi contacts skip the checks in toChat.
					if (mSortModel.isQianxiaomi)
						toChatQianxiaomi(mSortModel);
					else
						toChat(mSortModel);
				}
			});
		}
	}

	/**
	 * Holds a row's child views, found once per inflated view and kept in its tag, so recycled
	 * rows skip the lookups.
	 */
	public static class ViewHolder
	{
		@InjectView(R.id.title)
		TextView tvLetter;

		@InjectView(R.id.icon)
		HeadIconItem icon;

		@InjectView(R.id.name)
		TextView name;

		@InjectView(R.id.phone)
		ImageView phone;

		@InjectView(R.id.message)
		ImageView message;
	}

}
