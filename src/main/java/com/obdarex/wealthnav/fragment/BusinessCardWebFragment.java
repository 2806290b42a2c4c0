/*
 * Shows the business card in a web view from its own layout, with the card title and a share text
 * action. The share action opens the same custom share route that BusinessCardFragment uses, with
 * a bundle of the same shape: the inherited url field and the tag "isBusiness". Annotated views
 * are injected after the base class has set up the view.
 */
package com.obdarex.wealthnav.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectUtils;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.base.DSWebFragment;

public class BusinessCardWebFragment extends DSWebFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        super.onCreateActionBar(actionBar);
        setTitle("名片");
        actionBar.addTextAction("分享", "分享", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("caifu://customshare"));
                Bundle bundle = new Bundle();
                // Uses the page URL held by DSWebFragment, so the shared link is whatever page
                // this fragment is showing.
                bundle.putString("url", url);
                bundle.putString("tag", "isBusiness");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public View onSetView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.business_card_web_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs after super.onViewCreated, on the view built from this fragment's own
        // layout.
        InjectUtils.inject(this, view);
    }

}
