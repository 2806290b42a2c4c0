/*
 * Shows the comments on one product, loaded by a single GetComment request, and lets the user post
 * either a new product comment or a reply to a tapped comment. The isToProduct flag selects the
 * mode. Tapping a list row switches to reply and stores that row in dsObj, while tapping the
 * product name or a successful post switches back. onClick fills to and commentType from the mode
 * before createComment sends them. The inner adapter puts each new comment first, and
 * onBackPressed hands the number posted and the product back to the caller.
 */
package com.obdarex.wealthnav.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.adapter.BasicDSAdapter;
import com.teldetia.annotation.InjectView;
import com.teldetia.annotation.OnClick;
import com.teldetia.annotation.OnItemClick;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.DSUtils;
import com.teldetia.util.Pix2Utils;
import com.teldetia.widget.HeadIconItem;

public class ProductCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, View.OnTouchListener {

    @InjectView(R.id.list)
    ListView mListView;

    @InjectView(R.id.no_result)
    LinearLayout noResultLayout;

    @InjectView(R.id.product_comment_edit)
    EditText commentInfoEdit;

    @InjectView(R.id.product_comment_send)
    TextView send;

    @InjectView(R.id.product_comment_list_product_name)
    TextView productName;
    
    @InjectView(R.id.product_comment_text)
    TextView textView;
    
    @InjectView(R.id.rl_comment)
    View rl_comment;

    private ProducrCommentAdapter producrCommentAdapter;

    /**
     * True while the input posts a comment on the product, false while it replies to the comment
     * held in dsObj; it starts true, so the first post targets the product.
     */
    private boolean isToProduct = true;

    SHPostTaskM getCommentsReq;

    SHPostTaskM createCommentReq;

    /**
     * Type and target of the next CreateComment call, both set by onClick just before
     * createComment reads them: 6 with itemID for a product comment, 4 with the selected CommentID
     * for a reply.
     */
    private int commentType;

    private String to;

    /**
     * Comment row last tapped in the list; it is read only in reply mode, which only onItemClick
     * turns on, so a reply always has a tapped row behind it.
     */
    private DSObject dsObj;

    private DSObject dsProduct;

    /**
     * Counts successful posts made on this screen and is returned through onBackPressed; two posts
     * give commentNumber 2.
     */
    private int commentNumber = 0;

    /**
     * Id that product comments are filed under: ProductID when the tag extra is "isProduct",
     * otherwise ItemID.
     */
    private String itemID;

    private String tag;

    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView.setText(getString(R.string.no_product_info));
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed when the screen opens, so it appears only once the user
        // taps the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Touching the list hides the keyboard; onTouch returns false, so scrolling and item
        // clicks still go through.
        mListView.setOnTouchListener(this);
        dsProduct = getDSObjectParam("product");
        tag = getStringParam("tag");
        // A sold-out product hides the whole comment input bar, leaving the list read-only.
        if(getBooleanParam("sellout")){
            rl_comment.setVisibility(View.GONE);
        }
        // The tag extra must be present, since equals is called on it directly.
        if(tag.equals("isProduct")){
            itemID = dsProduct.getString("ProductID");
        }else{
            itemID = dsProduct.getString("ItemID");
        }
        productName.setText(dsProduct.getString("ShortProductName"));
        producrCommentAdapter = new ProducrCommentAdapter();
        mListView.setAdapter(producrCommentAdapter);
        // Loading starts only after the adapter is attached, because onTaskFinished adds the
        // results into it.
        getComment();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Analytics page tracking; onPageStart here pairs with onPageEnd in onPause under the same
    	// page label.
    	MobclickAgent.onPageStart("产品评论");
    	MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("产品评论");
    	MobclickAgent.onPause(this);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.product_comment_activity);
    }

    @Override
    public void setupView() {
        // Picks the hint and button text for the current mode; with the initial true value this
        // shows the product-comment labels.
        if (isToProduct) {
            commentInfoEdit.setHint(getString(R.string.comment_product));
            send.setText(getString(R.string.comment));
        } else {
            commentInfoEdit.setHint(getString(R.string.reply));
            send.setText(getString(R.string.reply));
        }
    }

    /**
     * Fetches the comments for itemID with CommentType 6, the same type onClick uses for product
     * comments; the progress dialog is closed in onTaskFinished or onTaskFailed.
     */
    void getComment() {
        getCommentsReq = getTask("GetComment", this);
        getCommentsReq.getTaskArgs().put("To", itemID);
        getCommentsReq.getTaskArgs().put("CommentType", 6);
        getCommentsReq.start();
        showProgressDialog();
    }

    private void createComment() {
        // The input is trimmed, so text made only of spaces counts as empty and gets a toast
        // instead of a request.
        String infoString = commentInfoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(infoString)) {
            // 评论内容不能为空
            Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            createCommentReq = getTask("CreateComment", this);
            // The sender is the logged-in user's UserID, to and commentType come from onClick, and
            // Rate is always sent as 0.
            createCommentReq.getTaskArgs().put("From", accountService().userDetail().getString("UserID"));
            createCommentReq.getTaskArgs().put("To", to);
            createCommentReq.getTaskArgs().put("Content", infoString);
            createCommentReq.getTaskArgs().put("CommentType", commentType);
            createCommentReq.getTaskArgs().put("Rate", 0);
            createCommentReq.start();
            showProgressDialog();
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        // Tasks are told apart by identity against the stored request fields, so each field must
        // hold the task that was started.
        if (task == getCommentsReq) {
            DSObject[] dsPros = DSObjectFactory.create("CommentList", task.getResult()).getArray("Content",
                    "CommentItem");
            // With zero comments the list is swapped for the empty-result layout; otherwise the
            // array is added to the adapter.
            if (dsPros.length == 0) {
                mListView.setVisibility(View.INVISIBLE);
                noResultLayout.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.INVISIBLE);
                producrCommentAdapter.appendList(dsPros);
            }
        } else if (task == createCommentReq) {
            // A successful post returns the new comment, which is shown at the top of the list,
            // and the input goes back to product-comment mode with an empty field.
            DSObject dsObj = DSObjectFactory.create("CommentItem", task.getResult());
            commentInfoEdit.setText("");
            isToProduct = true;
            commentInfoEdit.setHint(getString(R.string.comment_product));
            send.setText(getString(R.string.comment));
            commentNumber += 1;
            mListView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.INVISIBLE);
            producrCommentAdapter.append(dsObj);
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        this.dismissProgressDialog();
        // A failed load shows the empty-result layout; a failed post keeps the typed text and
        // shows the server's message.
        if (task == getCommentsReq) {
            mListView.setVisibility(View.INVISIBLE);
            noResultLayout.setVisibility(View.VISIBLE);
        }else if(task == createCommentReq){
            this.dismissProgressDialog();
            Toast.makeText(this, task.getRespInfo().getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    @OnItemClick(R.id.list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only real comment objects switch to reply mode; non-DSObject rows such as adapter
        // placeholders are ignored. The hint names the user being replied to.
        Object obj = parent.getItemAtPosition(position);
        if (DSUtils.isDSObject(obj)) {
            dsObj = (DSObject) obj;
            commentInfoEdit.setHint(getString(R.string.reply) + dsObj.getString("UserName"));
            send.setText(getString(R.string.reply));
            isToProduct = false;
        }
    }

    @Override
    @OnClick({R.id.product_comment_send, R.id.product_comment_list_product_name})
    public void onClick(View v) {
        // Sending fills to and commentType from the current mode and hides the keyboard before
        // createComment runs.
        if (v.getId() == R.id.product_comment_send) {
            if (isToProduct) {
                to = itemID;
                commentType = 6;
            } else {
                to = dsObj.getString("CommentID");
                commentType = 4;
            }
            hideKeyboard();
            createComment();
        } else if (v.getId() == R.id.product_comment_list_product_name) {
            // Tapping the product name leaves reply mode and restores the product-comment labels.
            isToProduct = true;
            commentInfoEdit.setHint("评论产品");
            send.setText("评论");
        }
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // Returns how many comments were posted, and the product object, so the previous screen
        // can update its count.
        Intent intent = new Intent();
        intent.putExtra("commentNumber", commentNumber);
        intent.putExtra("dsObj", dsProduct);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideKeyboard();
        return false;
    }

    private void hideKeyboard() {
        // Hides the keyboard only when a view has focus, since the hide call needs that view's
        // window token.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * View references for one comment row, stored as the row's tag so recycled rows skip
     * findViewById; the relay fields are filled only for the reply layout.
     */
    public static class CommentHolder {
        HeadIconItem headIcon;
        TextView name;
        TextView time;
        TextView commentInfo;
        TextView relayName;
        TextView relayText;
    }

    /**
     * Adapter whose reply rows and plain rows use different layouts; separate item view types keep
     * each recycled view within one layout.
     */
    public class ProducrCommentAdapter extends BasicDSAdapter {

        @Override
        public void append(DSObject obj) {
            if (obj != null) {
                dsList.add(0, obj);
                isEnd = true;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getViewTypeCount() {
            // Five types: the ERROR, LOADING and EMPTY placeholders, reply rows and plain rows.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            Object o = getItem(position);
            if (o == ERROR) {
                return 0;
            } else if (o == LOADING) {
                return 1;
            } else if (o == EMPTY) {
                return 2;
            } else {
                // A non-empty ToUserName marks a reply (type 3) and everything else is type 4. The
                // same test picks the layout in getDSItemView, so a recycled convertView always
                // has the layout its row needs.
                if (o instanceof DSObject) {
                    String toName = ((DSObject) o).getString("ToUserName", "");
                    if (!TextUtils.isEmpty(toName)) {
                        return 3;
                    }
                }
                return 4;
            }
        }

        @Override
        public View getDSItemView(int position, View convertView, ViewGroup viewGroup) {
            DSObject dsObj = (DSObject) getItem(position);
            CommentHolder commentHolder = null;
            String toName = dsObj.getString("ToUserName", "");
            // A new row inflates product_comment_item1, which has the reply-name fields, for
            // replies and product_comment_item for plain comments.
            if (convertView == null) {
                commentHolder = new CommentHolder();
                if (TextUtils.isEmpty(toName)) {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_comment_item,
                            viewGroup, false);
                    commentHolder.headIcon = (HeadIconItem) convertView.findViewById(R.id.comment_item_header_icon);
                    commentHolder.name = (TextView) convertView.findViewById(R.id.comment_item_account_name);
                    commentHolder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
                    commentHolder.commentInfo = (TextView) convertView.findViewById(R.id.comment_item_comment_info);
                } else {
                    convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.product_comment_item1,
                            viewGroup, false);
                    commentHolder.headIcon = (HeadIconItem) convertView.findViewById(R.id.comment_item_header_icon);
                    commentHolder.name = (TextView) convertView.findViewById(R.id.comment_item_account_name);
                    commentHolder.relayText = (TextView) convertView.findViewById(R.id.comment_item_account_reply_01);
                    commentHolder.relayName = (TextView) convertView.findViewById(R.id.comment_item_account_reply_name);
                    commentHolder.time = (TextView) convertView.findViewById(R.id.comment_item_time);
                    commentHolder.commentInfo = (TextView) convertView.findViewById(R.id.comment_item_comment_info);
                }
                convertView.setTag(commentHolder);
            } else {
                commentHolder = (CommentHolder) convertView.getTag();
            }
            setHolder(commentHolder, dsObj);
            return convertView;
        }

        public void setHolder(CommentHolder commentHolder, DSObject dsObj) {
            // Fills a row from the comment: the avatar is loaded by the shared image loader, the
            // verified badge shows only when Verified is true, then time, text and user name are
            // set.
            commentHolder.headIcon.setVerifyMarginRight(Pix2Utils.dip2px(ProductCommentActivity.this, 2));
            imageLoader.displayImage(dsObj.getString("Photo"), commentHolder.headIcon.getHeadIcon(), displayOptions);
            commentHolder.headIcon.setVerifyIconVisibility(dsObj.getBoolean("Verified") ? View.VISIBLE : View.GONE);
            commentHolder.time.setText(dsObj.getString("CommentTime"));
            commentHolder.commentInfo.setText(dsObj.getString("Content"));
            commentHolder.name.setText(dsObj.getString("UserName"));
            String toName = dsObj.getString("ToUserName");
            // relayName exists only in the reply layout, so it is set only when ToUserName is
            // non-empty.
            if (!TextUtils.isEmpty(toName)) {
                commentHolder.relayName.setText(toName);
            }
        }

        @Override
        public void loadNextData(int lastVisiblePosition) {
        }

    }

}
