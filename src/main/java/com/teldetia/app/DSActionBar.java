/*
 * Builds the bar from the ds_action_bar layout and keeps references to its parts, which the
 * setters then change. Actions are added in code to the menu row, each padded, tagged and given
 * its listener, in the order added. The progress bar shows only while the type is HORIZONTAL and a
 * value has been set, and is hidden again on each reset or type change.
 */
package com.teldetia.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teldetia.library.R;

/**
 * The library's own action bar: a home-as-up button (with an optional second one beside it), a
 * title with subtitle or a custom title view, a row of actions on the right, and a thin
 * horizontal progress bar under it. DSActivity and DSFragment create it and hand it to
 * onCreateActionBar.
 */
public class DSActionBar extends LinearLayout {

	public enum ProgressBarType {
		NONE, HORIZONTAL
	}

	private final TextView homeAsUp;
	private final ImageView subHomeAsUp;
	private final View homeAsUpContainer;
	private final View titleContainer;
	private final TextView title;
	private final TextView subTitle;
	private final ImageView titleImage;
	private final ViewGroup customTitle;
	private final ViewGroup menu;
	private final ProgressBar horizontalProgressBar;
	/**
	 * Starts as NONE, so setProgressValue does nothing until a caller chooses HORIZONTAL.
	 */
	private ProgressBarType progressBarType = ProgressBarType.NONE;

	public DSActionBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.actionbarBackground);
		// Attaching the inflated layout to this bar is what makes the finds below search this
		// bar's own views, so it must come before them.
		LayoutInflater.from(context).inflate(R.layout.ds_action_bar, this, true);
		homeAsUpContainer = findViewById(R.id.ds_home_as_up_container);
		homeAsUp = (TextView) findViewById(R.id.ds_home_as_up);
		subHomeAsUp = (ImageView) findViewById(R.id.ds_home_sub_as_up);
		titleContainer = findViewById(R.id.ds_title_container);
		title = (TextView) findViewById(R.id.ds_title);
		subTitle = (TextView) findViewById(R.id.ds_subtitle);
		titleImage = (ImageView) findViewById(R.id.iv_title);
		customTitle = (ViewGroup) findViewById(R.id.ds_custom_title);
		menu = (ViewGroup) findViewById(R.id.ds_action_bar_menu);
		horizontalProgressBar = (ProgressBar) findViewById(R.id.ds_horizontal_progressbar);
	}

	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setSubTitle(CharSequence text) {
		subTitle.setText(text);
		// An empty or null subtitle is hidden so that it takes no space.
		subTitle.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public void setTitleDrawable(int resId) {
		titleImage.setImageResource(resId);
		// The image is made visible here, and nothing in this class hides it again.
		titleImage.setVisibility(View.VISIBLE);
	}

	public void setTitleOnClickListener(View.OnClickListener listener) {
		// The listener goes on the whole title container, not on the title text alone.
		titleContainer.setOnClickListener(listener);
	}

	/**
	 * Puts the given layout in the title's place and returns the layout's root view.
	 */
	public View setCustomTitleView(int layoutId) {
		// Earlier custom views are removed first, so repeated calls replace rather than stack.
		customTitle.removeAllViews();
		// Inflated with the container as parent but not attached, so its layout params suit that
		// container; addView then attaches it.
		View view = LayoutInflater.from(getContext()).inflate(layoutId, customTitle, false);
		customTitle.addView(view);
		customTitle.setVisibility(View.VISIBLE);
		// The normal title is hidden while a custom one shows, and nothing in this class shows it
		// again.
		titleContainer.setVisibility(View.GONE);
		return view;
	}

	public void setDisplayHomeAsUpEnabled(boolean enabled) {
		homeAsUpContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setHomeAsUpListener(View.OnClickListener listener) {
		homeAsUp.setOnClickListener(listener);
	}

	public void setHomeAsUpResource(int resId) {
		// The text is cleared so that only the icon shows; setHomeAsUpText does the reverse by
		// clearing the drawables.
		homeAsUp.setText("");
		homeAsUp.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		// Showing the container here means setting an icon alone is enough to make the button
		// appear.
		setDisplayHomeAsUpEnabled(true);
	}

	public void setHomeAsUpText(String text, View.OnClickListener listener) {
		homeAsUp.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		homeAsUp.setText(text);
		// Replaces any listener set earlier through setHomeAsUpListener.
		homeAsUp.setOnClickListener(listener);
		setDisplayHomeAsUpEnabled(true);
	}

	public void setSubHomeAsUpResource(int resId) {
		subHomeAsUp.setImageResource(resId);
		subHomeAsUp.setVisibility(View.VISIBLE);
	}

	public void setSubHomeAsUpListener(View.OnClickListener listener) {
		subHomeAsUp.setOnClickListener(listener);
	}

	public View addAction(String text, String tag, View.OnClickListener listener) {
		return addTextAction(text, tag, listener);
	}

	public View addAction(String text, String tag, int textColor, View.OnClickListener listener) {
		// The cast holds because addTextAction always builds a TextView.
		TextView view = (TextView) addTextAction(text, tag, listener);
		view.setTextColor(textColor);
		return view;
	}

	public View addAction(int iconId, String tag, View.OnClickListener listener) {
		return addIconAction(iconId, tag, listener);
	}

	public View addTextAction(String text, String tag, View.OnClickListener listener) {
		TextView view = new TextView(getContext());
		view.setText(text);
		// Text actions take the title colour resource at 15 sp, unless the caller overrides the
		// colour as the overload above does.
		view.setTextColor(getResources().getColor(R.color.actionbarTitleColor));
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setGravity(Gravity.CENTER);
		return addActionView(view, tag, listener);
	}

	public View addIconAction(int iconId, String tag, View.OnClickListener listener) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(iconId);
		view.setScaleType(ImageView.ScaleType.CENTER);
		return addActionView(view, tag, listener);
	}

	private View addActionView(View view, String tag, View.OnClickListener listener) {
		// 10 dp in pixels, for example 30 px at density 3.0, applied on the left and right only.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		view.setPadding(padding, 0, padding, 0);
		// The tag lets a caller find this action again in the bar by tag.
		view.setTag(tag);
		view.setOnClickListener(listener);
		// Each action fills the row's height and is as wide as its content, placed after the
		// actions added before it.
		menu.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	/**
	 * Empties the action row, for the bar to be built again.
	 */
	public void removeAllActions() {
		menu.removeAllViews();
	}

	public void setProgressBarType(ProgressBarType type) {
		progressBarType = type;
		// Changing the type also zeroes and hides the bar, whatever state it was in.
		resetProgressBar();
	}

	public void setProgressValue(int progress) {
		// Under NONE values are ignored; under HORIZONTAL the first value also makes the bar
		// visible.
		if (progressBarType == ProgressBarType.HORIZONTAL) {
			horizontalProgressBar.setVisibility(View.VISIBLE);
			horizontalProgressBar.setProgress(progress);
		}
	}

	public void resetProgressBar() {
		// Zeroed and hidden; the chosen type is kept, so the next value shows the bar again.
		horizontalProgressBar.setProgress(0);
		horizontalProgressBar.setVisibility(View.GONE);
	}
}
