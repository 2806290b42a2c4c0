/*
 * Hosts three product-list tabs under a search box and a filter popup, and pushes both keywords
 * and filter choices down to every tab. onCreate builds the shared map and the popup,
 * onCreateActionBar wires the search box and the filter button, and onViewCreated adds the tabs in
 * private, asset, trust order and then registers the popup's OK handler. A keyword reaches the
 * lists when Enter is released or when the box is emptied; filter results are summed per group
 * into map and handed to each list through setChooseProduct.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.obdarex.wealthnav.R;
import com.obdarex.widget.ChooseProductPopupwindow;
import com.teldetia.app.DSActionBar;
import com.teldetia.util.DSUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class ProductTabFragment extends BaseTabPagerFragment {

    private final String TAB_TRUST = "信托产品";
    private final String TAB_ASSEST = "资管计划";
    private final String TAB_PRIVATE = "私募基金";
    EditText keywordEditText;
    ChooseProductPopupwindow chooseProductPopupwindow;
    /**
     * Filter results keyed by group index as a string ("0", "1", ...); each OK press overwrites
     * entries by index without removing any, and the same map instance is passed to every tab.
     */
    HashMap<String, Integer> map;
    /**
     * Running sum used by the OK handler; it is reset to 0 after each group so one group's total
     * never carries into the next.
     */
    int value = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasActionBar(true);
        map = new HashMap<String, Integer>();
        chooseProductPopupwindow = new ChooseProductPopupwindow(getActivity());
    }

    @Override
    public void onCreateActionBar(final DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);

        actionBar.addAction("筛选", "筛选", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                chooseProductPopupwindow.showPopupWindow(actionBar);

            }
        });

        keywordEditText = (EditText) actionBar
                .setCustomTitleView(R.layout.search_action_bar);
        keywordEditText.addTextChangedListener(textWatcher);
        keywordEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Both the down and up events carry KEYCODE_ENTER, so checking ACTION_UP alone
                // applies the keyword once per press; returning true consumes it, and every other
                // key falls through to normal editing.
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    String text = keywordEditText.getText().toString();
                    setKeyword(text);
                    DSUtils.hideKeyboard(view);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Trimming makes whitespace-only input count as empty, so typing only spaces also
            // resets the filter; non-empty edits are ignored here and applied only on Enter.
            String text = s.toString().trim();
            // clearing the search box resets the keyword filter
            if (TextUtils.isEmpty(text)) {
                setKeyword(text);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setKeyword(String keyword) {
        // The bound of 3 matches the three tabs added in onViewCreated; adding or removing a tab
        // means changing it here and in setChooseProduct.
        for (int i = 0; i < 3; i++) {
            BaseProductListFragment fragment = (BaseProductListFragment) mTabsAdapter.getItem(i);
            fragment.setKeyword(keyword);
        }
    }

    public void setChooseProduct() {
        for (int i = 0; i < 3; i++) {
            BaseProductListFragment fragment = (BaseProductListFragment) mTabsAdapter.getItem(i);
            if (!(map == null)) {
                fragment.chooseProduct(map);
            }
        }
    }

    public void setViewClick() {
        chooseProductPopupwindow
                .setOnOKButtonClick(new ChooseProductPopupwindow.OnOKButtonClick() {

                    @Override
                    public void okButtonClick(ArrayList<HashMap<Integer, Integer>> list) {
                        // Each list element is one filter group whose values are summed under the
                        // group's index, e.g. [{0:1, 1:2}, {7:4}] gives map {"0":3, "1":4}.
                        for (int i = 0; i < list.size(); i++) {
                            HashMap<Integer, Integer> hashMap = list.get(i);
                            Collection<Integer> collection = hashMap.values();
                            for (int j : collection) {
                                value = value + j;
                            }
                            map.put("" + i, value);
                            value = 0;
                        }
                        // The whole map is pushed to the tabs only after every group has been
                        // summed.
                        setChooseProduct();
                    }
                });

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("产品列表");
        addTab(TAB_PRIVATE, R.layout.ds_common_tab_pager_indicator,
                PrivateProductListFragment.class, null);
        addTab(TAB_ASSEST, R.layout.ds_common_tab_pager_indicator,
                AssetProductListFragment.class, null);
        addTab(TAB_TRUST, R.layout.ds_common_tab_pager_indicator, TrustProductListFragment.class, null);
        // Registered after the tabs exist, since the handler ends in setChooseProduct, which reads
        // tabs 0 to 2.
        setViewClick();
    }
}
