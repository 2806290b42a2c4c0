/*
 * Builds the bottom tab bar from the account's role and shows one fragment at a time in a single
 * container. An investor (user type 2) gets only Find and Mine. An admin gets a planner list and
 * an organisation page, and any other user gets messages and a shop. Each addTab records the tab's
 * fragment class and picks up a fragment the manager still holds under that tag. selectTab then
 * shows that fragment again instead of adding a second copy.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.obdarex.wealthnav.R;
import com.obdarex.wealthnav.fragment.ShopFragment;
import com.teldetia.app.base.DSActivity;
import com.teldetia.widget.TabItem;

import java.util.LinkedHashMap;

/**
 * The main tab screen (caifu://home): Find, Message, Shop and Mine, each the root fragment that the
 * code marks for the logged-in user's role, under a bar of TabItems.
 */
public class HomeActivity extends BaseActivity {

	/**
	 * Package prefix added to the short class names passed to addTab, since Fragment.instantiate
	 * needs the full class name.
	 */
	private static final String FRAGMENT = "com.obdarex.wealthnav.fragment.";

	private LinearLayout tabs;
	/**
	 * Tag to full fragment class name; filled by addTab before any tab is selected.
	 */
	private final LinkedHashMap<String, String> tabClasses = new LinkedHashMap<String, String>();
	/**
	 * Tag to fragments already in the manager, either restored or made by selectTab. Only these
	 * are hidden when the tab changes.
	 */
	private final LinkedHashMap<String, Fragment> tabFragments = new LinkedHashMap<String, Fragment>();

	@Override
	public DSActivity.ActionBarType actionBarType() {
		return DSActivity.ActionBarType.NONE;
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.fragment_tabs_bottom);
	}

	@Override
	public void setupView() {
		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		boolean admin = accountService().isAdmin();
		// User type 2 marks an investor; such a user gets no message or shop tab, and gets the
		// investor's Mine page.
		boolean investor = accountService().userType() == 2;
		addTab("find", "发现", R.drawable.main_tab_find, "FindFragment");
		if (!investor) {
			addTab("message", admin ? "理财师" : "消息", admin ? R.drawable.mian_tab_message : R.drawable.main_tab_message,
					admin ? "OrgLCSListFragment" : "LCSCustomerFatherFragment");
			addTab("shop", admin ? "机构" : "店铺", R.drawable.main_tab_shop, admin ? "OrgDetailFragment" : "ShopFragment");
		}
		addTab("mine", "我的", R.drawable.mian_tab_mine, investor ? "MyWealthTZFragment" : "MyWealthLCFragment");
		// Static hook: the shop fragment's add-product button starts AddProductActivity from this
		// screen.
		ShopFragment.setOnButtonClick(new ShopFragment.OnButtonClick() { // the empty shop's 添加产品
			@Override
			public void buttonClick() {
				startActivity(new Intent(HomeActivity.this, AddProductActivity.class));
			}
		});
		// Runs after every addTab, so tabClasses already holds find's class. After a restore, the
		// kept Find fragment is shown rather than a new one added.
		selectTab("find");
	}

	private void addTab(final String tag, String title, int icon, String fragmentClass) {
		TabItem indicator = new TabItem(this);
		indicator.setIcon(icon);
		indicator.setTitle(title);
		indicator.setTag(tag);
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectTab(tag);
			}
		});
		// Width 0 with weight 1 gives each tab an equal share of the bar's width.
		tabs.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		tabClasses.put(tag, FRAGMENT + fragmentClass);
		Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
		if (restored != null) {
			tabFragments.put(tag, restored);
		}
	}

	/** Shows the tab's fragment, made on its first selection; the others are hidden, keeping their state. */
	void selectTab(String tag) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(tag.equals(tabs.getChildAt(i).getTag()));
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : tabFragments.values()) {
			ft.hide(f);
		}
		// For example, a non-admin's first tap on shop instantiates the package's ShopFragment and
		// adds it under tag shop. addTab can find it by that tag after the activity is recreated.
		if (!tabFragments.containsKey(tag)) {
			Fragment fragment = Fragment.instantiate(this, tabClasses.get(tag));
			ft.add(R.id.realtabcontent, fragment, tag);
			tabFragments.put(tag, fragment);
		} else {
			ft.show(tabFragments.get(tag));
		}
		ft.commit();
	}
}
