/*
 * Full-screen pop-up that shows one zoomable image loaded from a URL and closes when the photo is
 * tapped. The constructor sizes the window to the display, sets a transparent background and the
 * animation, and hooks the PhotoView tap to onPhotoTap. setPhoto can be called before or after
 * showPopupWindow, since it only loads into the view bound in the constructor.
 */
package com.obdarex.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.obdarex.wealthnav.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShowBigImagePopupwindow extends PopupWindow implements PhotoViewAttacher.OnPhotoTapListener {

	private View conentView;
	private PhotoView pt_image;
	/**
	 * Caches in memory and on disk, and swaps in fixed drawables while loading, on failure and for
	 * an empty URL.
	 */
	protected DisplayImageOptions mDisplayOptions = new DisplayImageOptions.Builder() // 图片设置
	                .cacheInMemory(true).cacheOnDisc(true).showImageOnFail(R.drawable.image_load_error).showImageForEmptyUri(R.drawable.ic_no_image).showImageOnLoading(R.drawable.ic_loading).build();

	public ShowBigImagePopupwindow(Activity context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_show_big_image, null);

		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(h);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置 入场与出场 动画
		this.setAnimationStyle(R.style.popwindow_anim_style2);

		pt_image = (PhotoView) conentView.findViewById(R.id.pt_image);
		pt_image.setOnPhotoTapListener(this);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		dismiss();
	}

	public void setPhoto(String imageUrl ) {
		ImageLoader.getInstance().displayImage(imageUrl, pt_image, mDisplayOptions);
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Anchored at the top with no offset, so the display-sized window covers the screen; a
			// call while showing dismisses instead.
			this.showAtLocation(parent, Gravity.TOP, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
