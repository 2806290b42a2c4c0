/*
 * Shows one customer question in detail, with avatar, name, phone and product name, and lets the
 * user open the dialer on that number. The record comes from the dsCustomSybscribeDetail extra,
 * which CustomerSubscribeActivity fills when one of its rows is tapped. setupView copies the
 * record's fields into the injected views.
 */
package com.obdarex.wealthnav.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.app.DSObject;
import de.hdodenhof.circleimageview.CircleImageView;

public class CustomSubscribeDetailActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.custom_subscribe_detail_iv)
    CircleImageView avatar;
    @InjectView(R.id.custom_subscribe_detail_phone)
    TextView phoneText;
    @InjectView(R.id.custom_subscribe_detail_name)
    TextView nameText;
    @InjectView(R.id.custom_subscribe_detail_question)
    TextView questionText;
    @InjectView(R.id.custom_subscribe_detail_productname)
    TextView productNameText;
    DSObject detailObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the extra is missing, and setupView then leaves every view as the
        // layout defined it.
        detailObject = getDSObjectParam("dsCustomSybscribeDetail");
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.customer_subscribe_detail_activity);
    }

    @Override
    public void setupView() {
        if (detailObject != null) {
            String question = detailObject.getString("Content");
            String productName = detailObject.getString("ProductName");
            imageLoader.displayImage(detailObject.getString("Photo"), avatar, displayOptions);
            nameText.setText(detailObject.getString("Name"));
            phoneText.setText(detailObject.getString("Phone"));
            // An empty Content or ProductName keeps the layout's existing text instead of blanking
            // the view.
            if (!question.equals("")) {
                questionText.setText(question);
            }
            if (!productName.equals("")) {
                productNameText.setText(productName);
            }
        }
    }

    @Override
    @OnClick(R.id.custom_subscribe_detail_call)
    public void onClick(View v) {
        if (v.getId() == R.id.custom_subscribe_detail_call) {
            // The number is read back from the displayed phone text and trimmed. ACTION_DIAL only
            // opens the dial screen with that number; it does not place the call.
            Intent intentc = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://" + phoneText.getText().toString().trim()));
            startActivity(intentc);
        }
    }
}
