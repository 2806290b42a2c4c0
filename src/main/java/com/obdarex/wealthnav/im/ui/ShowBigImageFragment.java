package com.obdarex.wealthnav.im.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teldetia.app.base.DSFragment;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * ShowBigImage's screen: the picture at the address in the "photoPath" extra, zoomable; a tap on
 * it closes the screen.
 */
public class ShowBigImageFragment extends DSFragment implements PhotoViewAttacher.OnPhotoTapListener {

	@Override
	public View onSetView(LayoutInflater inflater, ViewGroup container) {
		PhotoView photoView = new PhotoView(inflater.getContext());
		// An opaque black background sits behind the picture.
		photoView.setBackgroundColor(0xff000000);
		photoView.setOnPhotoTapListener(this);
		ImageLoader.getInstance().displayImage(getStringParam("photoPath", ""), photoView);
		return photoView;
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// A tap anywhere on the photo closes the whole hosting activity, not only this fragment.
		getActivity().finish();
	}
}
