/*
 * Builds the group SMS screen as a three-tab pager of editing, history and templates, each using
 * the shared indicator layout and added in that order in onViewCreated, while the action bar title
 * is set when the bar is created; the tab label constants are public and static.
 */
package com.obdarex.wealthnav.fragment;

import android.os.Bundle;
import android.view.View;

import com.obdarex.wealthnav.R;
import com.teldetia.app.DSActionBar;

public class SendMessageTabFragment extends BaseTabPagerFragment {

    public static final String EDIT_MESSAGE = "编辑短信";
    public static final String HISTORY_MESSAGE = "历史记录";
    public static final String MESSAGE_MODEL = "短信模版";

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("群发短信");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addTab(EDIT_MESSAGE, R.layout.ds_common_tab_pager_indicator,
                EditMessageFragment.class, null);
        addTab(HISTORY_MESSAGE, R.layout.ds_common_tab_pager_indicator,
                MessageHistoryFragment.class, null);
        addTab(MESSAGE_MODEL, R.layout.ds_common_tab_pager_indicator,
                MessageModelFragment.class, null);
    }
}
