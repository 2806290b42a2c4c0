/*
 * Edits and posts a comment on an information item, or a reply to an existing comment.
 * handleIntent takes dsOration and an optional dsComment, and setupView shows the item's title;
 * for a reply it also sets toUserID from the comment's author and a reply hint. A text watcher
 * caps input at 200 characters and shows the count, and the commit action posts
 * CreateInformationComment. Success returns the new CommentItem under commentItem and finishes.
 * Back saves the trimmed text as a draft in preferences, which onCreate restores for top-level
 * comments only.
 */
package com.obdarex.wealthnav.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdarex.wealthnav.R;
import com.next.net.SHPostTaskM;
import com.next.net.SHTask;
import com.umeng.analytics.MobclickAgent;
import com.teldetia.annotation.InjectView;
import com.teldetia.app.DSActionBar;
import com.teldetia.app.DSObject;
import com.teldetia.util.DSObjectFactory;
import com.teldetia.util.PreferencesUtils;

/**
 * 资讯评论Act
 */
public class OrationCommentActivity extends BaseActivity {
    SHPostTaskM creatCommentOrationReq;
    DSObject dsOration;
    DSObject dsComment;
    String toUserID;
    @InjectView(R.id.oration_comment_edit)
    EditText editView;
    @InjectView(R.id.oration_comment_word_number)
    TextView wordNumber;
    @InjectView(R.id.oration_comment_title)
    TextView title;
    private InputMethodManager manager;
    int commentNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The draft is restored only when dsComment is null, so a reply starts empty.
        if (dsComment == null)
            editView.setText(PreferencesUtils.getString(this, "oration_comment_info"));
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //键盘管理器
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //设置键盘为隐藏模式
        setViewWatch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page start and resume calls are paired with the end and pause calls in
        // onPause.
        MobclickAgent.onPageStart("资讯评论");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("资讯评论");
        MobclickAgent.onPause(this);
    }

    @Override
    public void handleIntent() {
        dsOration = getDSObjectParam("dsOration");
        dsComment = getDSObjectParam("dsComment");
    }

    @Override
    public void setupView() {
        title.setText(dsOration.getString("Title", ""));
        if (dsComment != null) {
            toUserID = dsComment.getString("FromUserID", "");
            editView.setHint(getString(R.string.reply) + dsComment.getString("FromUserNickName"));
        } else {
            editView.setHint(getString(R.string.comment_oration));
        }
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.oration_comment_activity);
    }

    private void setViewWatch() {
        editView.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // temp is the same text that afterTextChanged receives; its length decides whether
                // to cut.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                wordNumber.setText(number + "/200");
                selectionStart = editView.getSelectionStart();
                selectionEnd = editView.getSelectionEnd();
                // 超过200字时删掉刚输入的字符
                if (temp.length() > 200) {
                    // Cuts the overflow from just before the cursor: with 198 characters and 5
                    // pasted at the end, number is 203, the overflow is 3 and end is 203, so
                    // characters 200 to 202 are deleted and the cursor goes to 200. Math.max keeps
                    // the range from starting below 0 when the cursor sits near the start.
                    int end = Math.max(selectionEnd, number - 200);
                    s.delete(end - (number - 200), end);
                    int tempSelection = end - (number - 200);
                    // setText fires this watcher again with 200 characters, which sets the counter
                    // to 200/200 and cuts nothing more.
                    editView.setText(s);
                    // Puts the cursor where the removed text was, since setText resets it.
                    editView.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onCreateActionBar(DSActionBar actionBar) {
        actionBar.addAction(getString(R.string.commit),
                "commit", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The keyboard is hidden after the post is attempted, even when empty text
                        // only raises a toast.
                        createCommentOration();
                        hideKeyboard();
                    }
                });
    }

    /**
     * 发表资讯评论
     */
    private void createCommentOration() {
        String commentString = editView.getEditableText().toString().trim();
        if (TextUtils.isEmpty(commentString)) {
            showShortToast(getString(R.string.comment_is_empty));
        } else {
            creatCommentOrationReq = getTask("CreateInformationComment", this);
            // The item ID falls back from InformationID to ItemID, then to an empty string.
            // ToUserID stays null for a top-level comment, since only setupView sets it and only
            // for replies.
            creatCommentOrationReq.getTaskArgs().put("InformationID", dsOration.getString("InformationID", dsOration.getString("ItemID", "")));
            creatCommentOrationReq.getTaskArgs().put("CommentContent", commentString);
            creatCommentOrationReq.getTaskArgs().put("ToUserID", toUserID);
            creatCommentOrationReq.start();
        }
    }

    @Override
    public void onTaskFinished(SHTask task) throws Exception {
        dismissProgressDialog();
        if (task == creatCommentOrationReq) {
            DSObject dsObject = DSObjectFactory.create("OrationItem", task.getResult());
            Intent intent = new Intent();
            // The caller receives the new comment as a CommentItem under the commentItem extra.
            intent.putExtra("commentItem", dsObject.getDSObject("CommentInfo", "CommentItem"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onTaskFailed(SHTask task) {
        dismissProgressDialog();
        showShortToast(task.getRespInfo().getMessage());
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        // The draft is saved under the same key onCreate reads, replacing any earlier draft; an
        // empty box saves an empty string.
        PreferencesUtils.putString(OrationCommentActivity.this, "oration_comment_info", editView.getEditableText().toString().trim());
        super.onBackPressed();
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Hiding needs a focused view for its window token, so nothing happens when no view has
        // focus.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
