/*
 * Collects feedback text and posts it as a CreateComment task. The action bar commit button hides
 * the keyboard and sends the trimmed text. A text watcher keeps a live character count and holds
 * the field to 200 characters. When the task finishes, the field is cleared and a thanks toast
 * appears; on failure the server message is shown.
 */
package com.obdarex.wealthnav.activity;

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

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseActivity {
	@InjectView(R.id.suggestion_edit)
	EditText editView;
	@InjectView(R.id.suggestion_word_number)
	TextView wordNumber;

	private InputMethodManager manager;

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.suggestion_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hideKeyboard needs manager, so it is set before any commit or back press can run.
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setViewWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("意见反馈");  //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("意见反馈");  //统计页面
		MobclickAgent.onPause(this);
	}

	SHPostTaskM createCommentReq;

	/**
	 * 创建评论
	 */
	void createComment() {
		// Text made only of spaces trims to empty and is refused.
		String content = editView.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showShortToast("意见不能为空");
		} else {
			createCommentReq = getTask("CreateComment", this);
			createCommentReq.getTaskArgs().put("From", "");
			createCommentReq.getTaskArgs().put("To", "");
			// CommentType 10 and Rate 5 are fixed, and From and To are empty.
			createCommentReq.getTaskArgs().put("CommentType", 10);
			createCommentReq.getTaskArgs().put("Content", content);
			createCommentReq.getTaskArgs().put("Rate", 5);
			createCommentReq.start();
			showProgressDialog();
		}
	}

	@Override
	public void onTaskFinished(SHTask task) throws Exception {
		// Any finished task clears the field, which also resets the counter to 0/200 through the
		// watcher.
		dismissProgressDialog();
		editView.setText("");
		showShortToast("感谢您的意见,我们会努力做的更好!");
	}

	@Override
	public void onTaskFailed(SHTask task) {
		dismissProgressDialog();
		showShortToast(task.getRespInfo().getMessage());
	}

	@Override
	public void onCreateActionBar(DSActionBar actionBar) {
		super.onCreateActionBar(actionBar);
		actionBar.addAction(getString(R.string.commit), "commit",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard();
						createComment();
					}
				});
	}

	/**
	 * 实时显示输入字数
	 */
	void setViewWatch() {
		editView.addTextChangedListener(new TextWatcher() {
			// temp holds the text seen in onTextChanged, and afterTextChanged checks it against
			// the limit.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				wordNumber.setText(number + "/200");

				selectionStart = editView.getSelectionStart();
				selectionEnd = editView.getSelectionEnd();

				// Past 200 chars, the chars over the limit before the cursor are removed, and the
				// text and cursor are restored. setText fires this watcher again, which rechecks
				// the new length.
				if (temp.length() > 200) {
					// Example: 203 chars with the cursor at 203 give excess 3 and deleteStart 200,
					// removing chars 200 to 203. With the cursor at 1, deleteStart is clamped to 0
					// and chars 0 to 3 go.
					int excess = temp.length() - 200;
					int deleteStart = Math.max(0, selectionEnd - excess);
					s.delete(deleteStart, deleteStart + excess);
					editView.setText(s);
					editView.setSelection(deleteStart);
				}
			}
		});
	}

	/**
	 * 根据状态显示隐藏键盘
	 */
	private void hideKeyboard() {

		// Hiding is skipped when the mode is SOFT_INPUT_STATE_HIDDEN. The ALWAYS_HIDDEN mode set
		// in onCreate is a different value, so this check passes. A focused view is needed for its
		// window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return;

	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before the screen closes.
		hideKeyboard();
		super.onBackPressed();
	}

}
