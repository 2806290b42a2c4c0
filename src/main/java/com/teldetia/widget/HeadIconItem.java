/*
 * A frame holding a circular avatar image and a small overlay badge, both set up from XML
 * attributes and adjustable in code. The constructor inflates the layout into this frame, reads
 * the two image resource ids, and applies them through setIcon and setVerifyIcon. The setters
 * forward size, margin, enabled, selected, image and visibility changes to one of the two image
 * views.
 */
package com.teldetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.hdodenhof.circleimageview.CircleImageView;
import com.teldetia.library.R;

/**
 * <pre>
 * 带有一个圆形的头像视图{@link #headIcon}和一个显示验证信息的可选的视图{@link #verifyIcon}
 * </pre>
 */
public class HeadIconItem extends FrameLayout {

	/** 头像的圆形视图 */
	protected CircleImageView headIcon;
	/** 验证信息的小图标，可以用来显示各种提示信息 */
	protected ImageView verifyIcon;

	public HeadIconItem(Context context) {
		this(context, null);
	}

	public HeadIconItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Called from this constructor, so a subclass override runs before that subclass's field
		// initializers. The inflated layout must provide the head_icon and verify ids.
		inflateLayout(context);
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.HeadIconItem);
		int iconResId = a.getResourceId(R.styleable.HeadIconItem_head_item_icon, 0);
		int verifyResId = a.getResourceId(R.styleable.HeadIconItem_head_item_verify, 0);
		a.recycle();
		headIcon = (CircleImageView) findViewById(R.id.head_icon);
		setIcon(iconResId);
		verifyIcon = (ImageView) findViewById(R.id.verify);
		setVerifyIcon(verifyResId);
	}

	protected void inflateLayout(Context context) {
		inflate(context, R.layout.head_icon_item, this);
	}
	
	/**
	 * 获取头像的视图，方便添加点击监听器
	 * @return
	 */
	public ImageView getHeadIcon() {
		return headIcon;
	}
	
	/**
	 * 设置头像的大小
	 * @param width
	 * @param height
	 */
	public void setHeadIconSize(int width, int height) {
		// Edits the existing params and sets them back so the view is laid out again with the new
		// size.
		ViewGroup.LayoutParams lps = headIcon.getLayoutParams();
		lps.width = width;
		lps.height = height;
		headIcon.setLayoutParams(lps);
	}

	/**
	 * 设置头像的可用状态
	 * @param enable
	 */
	public void setHeadIconEnable(boolean enable) {
		headIcon.setEnabled(enable);
	}
	
	/**
	 * 判断头像是否可用
	 * @return
	 */
	public boolean isHeadIconEnabled(){
		return headIcon.isEnabled();
	}

	/**
	 * 设置头像的选中状态
	 * @param select
	 */
	public void setHeadIconSelected(boolean select){
		headIcon.setSelected(select);
	}
	
	/**
	 * 判断头像是否被选中
	 * @return
	 */
	public boolean isHeadIconSelected(){
		return headIcon.isSelected();
	}
	
	/**
	 * 设置验证标志的大小
	 * @param width
	 * @param height
	 */
	public void setVerifyIconSize(int width, int height) {
		// Same approach as setHeadIconSize; the params must already exist, which they do once the
		// layout has been inflated.
		ViewGroup.LayoutParams lps = verifyIcon.getLayoutParams();
		lps.width = width;
		lps.height = height;
		verifyIcon.setLayoutParams(lps);
	}

	/**
	 * 设置验证标志的右边距，其余边距设为0
	 * @param marginRight
	 */
	public void setVerifyMarginRight(int marginRight) {
		// LayoutParams here resolves to FrameLayout.LayoutParams, so the badge's parent must
		// supply that type or the cast fails.
		LayoutParams lps = (LayoutParams) verifyIcon.getLayoutParams();
		lps.setMargins(0, 0, marginRight, 0);
		verifyIcon.setLayoutParams(lps);
	}

	/**
	 * 设置验证信息的可用状态
	 * @param enable
	 */
	public void setVerifyIconEnable(boolean enable) {
		verifyIcon.setEnabled(enable);
	}
	
	/**
	 * 判断验证信息的图标是否可用
	 * @return
	 */
	public boolean isVerifyIconEnabled(){
		return verifyIcon.isEnabled();
	}
	
	/**
	 * 设置验证信息图标是否被选中
	 * @param select
	 */
	public void setVerifyIconSelected(boolean select){
		verifyIcon.setSelected(select);
	}
	
	/**
	 * 设置头像的图标，可以使用一个图片资源的id
	 * @param id
	 */
	public void setIcon(int id) {
		// Unlike setVerifyIcon, 0 neither clears nor hides the avatar; the previous image stays.
		if (id > 0)
			headIcon.setImageResource(id);
	}

	/**
	 * 设置头像的图标，可以使用一个Drawable对象
	 * @param drawable
	 */
	public void setIcon(Drawable drawable) {
		headIcon.setImageDrawable(drawable);
	}

	/**
	 * 设置验证信息的图标，可以使用一个图片资源的id，传0时隐藏图标
	 * @param drawable
	 */
	public void setVerifyIcon(int drawable) {
		if (drawable > 0)
			verifyIcon.setImageResource(drawable);
		// With no attribute the id read is 0, so the badge starts hidden until a non-zero id is
		// set.
		verifyIcon.setVisibility(drawable == 0 ? GONE : VISIBLE);
	}
	
	/**
	 * 设置验证信息的图标，可以使用一个Drawable对象
	 * @param drawable
	 */
	public void setVerifyIcon(Drawable drawable){
		// Visibility is left unchanged, so a badge hidden by setVerifyIcon(0) stays hidden until
		// it is made visible again.
		verifyIcon.setImageDrawable(drawable);
	}
	/**
	 * 设置验证信息图标的可见性，传{@link View#GONE},{@link View#INVISIBLE},{@link View#VISIBLE}
	 * @param visibility
	 */
	public void setVerifyIconVisibility(int visibility) {
		verifyIcon.setVisibility(visibility);
	}

	/**
	 * 返回验证信息的图标，方便添加点击监听器或长按监听器
	 * @return
	 */
	public ImageView getVerifyIcon(){
		return verifyIcon;
	}
}
