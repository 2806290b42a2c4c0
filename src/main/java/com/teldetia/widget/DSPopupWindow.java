/*
 * A translucent dialog that drops a panel below an anchor view, with an optional arrow at the
 * anchor's centre. The ds_float_dialog layout holds a top strip and a bottom area that both
 * dismiss on tap, a float_content container for the caller's view, and the float_trig arrow.
 * setFloatView puts one view into that container with the stored margins. show(anchor) then sizes
 * the top strip and moves the arrow from the anchor's screen position before it shows the dialog.
 * dismiss plays the exit animation first and closes the window when it ends.
 */
package com.teldetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.teldetia.library.R;
import com.teldetia.util.DSUtils;
import com.teldetia.util.Pix2Utils;

/**<pre>
 * 自定义的浮动窗口
 * </pre>
 */
public class DSPopupWindow extends Dialog {

	public Animation enterAnimation;
	public Animation exitAnimation;
	private View contentView,realContentView;
	private int left,top,right,bottom;
	
	public DSPopupWindow(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// Default bottom margin is 30dp; the other margins start at 0.
		bottom = Pix2Utils.dip2px(context, 30);
		setAnimation(R.anim.slide_in_from_top, R.anim.slide_out_to_top);
		contentView = getLayoutInflater().inflate(R.layout.ds_float_dialog, null,false);
		contentView.findViewById(R.id.float_top).setOnClickListener(close);
		contentView.findViewById(R.id.float_bottom).setOnClickListener(close);
		super.setContentView(contentView);
	}
	public void setWindowAnimations(int resId){
		getWindow().setWindowAnimations(resId);
	}
	
	public ViewGroup getFloatViewParent(){
		return (ViewGroup)contentView.findViewById(R.id.float_content);
	}
	
	/**<pre>
	 * 设置窗口显示和隐藏的动画
	 * @param enterAnimationResId 窗口显示时的动画，传0或-1可以不需要动画
	 * @param exitAnimationResId 窗口消失时的动画
	 * </pre>
	 */
	public void setAnimation(int enterAnimationResId,int exitAnimationResId){
		// Ids of 0 or below skip loading and leave the existing field as it was.
		if (enterAnimationResId > 0) {
			enterAnimation = AnimationUtils.loadAnimation(getContext(), enterAnimationResId);
			enterAnimation.setDuration(200);
		}
		if (exitAnimationResId > 0) {
			exitAnimation = AnimationUtils.loadAnimation(getContext(),exitAnimationResId);
			exitAnimation.setDuration(100);
			exitAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				// The window actually closes here, after the exit animation ends, because the
				// overridden dismiss only starts the animation.
				@Override public void onAnimationEnd(Animation animation) {
					DSPopupWindow.super.dismiss();
				}
			});
		}
	}
	
	
	/**<pre>
	 * 设置浮动框的窗口部分的边距
	 * @param left 浮动框的左边与窗口的边距
	 * @param top 浮动框的顶部与窗口的边距
	 * @param right 浮动框的右边与窗口的边距
	 * @param bottom 浮动框的底部与窗口的边距
	 * </pre>
	 */
	public void setMargin(int left,int top,int right,int bottom){
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		// Re-applies the new margins to a view that is already set; otherwise they wait for the
		// next setFloatView.
		if (realContentView != null) {
			setFloatView(realContentView);
		}
	}
	
	/**<pre>
	 * 填充一个布局文件作为浮动框的视图
	 * @param layoutId 要填充的布局文件的资源id
	 * @return 返回填充所得的视图
	 * </pre>
	 */
	public View setFloatView(int layoutId) {
		// Inflating against float_content gives the view matching layout params without attaching
		// it; setFloatView adds it.
		View view = getLayoutInflater().inflate(layoutId, getFloatViewParent(), false);
		setFloatView(view);
		return view;
	}
	
	/**<pre>
	 * 添加一个视图作为浮动框的视图
	 * @param floatView 视图的实例
	 * </pre>
	 */
	public void setFloatView(View floatView){
		ViewGroup floatContent = (ViewGroup)contentView.findViewById(R.id.float_content);
		// Only one float view is kept; any earlier one is removed.
		floatContent.removeAllViews();
		floatView.setBackgroundResource(R.drawable.ds_float_dialog_bg);
		RelativeLayout.LayoutParams lps = (android.widget.RelativeLayout.LayoutParams) floatContent.getLayoutParams();
		// top is not applied here; show uses it to lengthen the top strip instead.
		lps.leftMargin=left;lps.rightMargin=right;lps.bottomMargin=bottom;
		floatContent.setLayoutParams(lps);
		floatContent.addView(floatView);
		realContentView = floatView;
	}
	
	private View.OnClickListener close = new View.OnClickListener() {
		@Override public void onClick(View v) { dismiss(); }
	};
	public void show(View anchor){
		show(anchor, true);
	}
	public void show(View anchor,boolean hasArrow) {
		int statusBarHeight = DSUtils.getStatusBarHeight(getContext());
		int[] location=new int[2];
		anchor.getLocationOnScreen(location);
		// Example: an anchor at screen x=100, y=300, 80x40, with a 50px status bar gives
		// rootCenter=140 and rootBottom=290. With a 20px-wide arrow the arrow's leftMargin is 130,
		// and with top=10 the top strip is 300 tall.
		int rootCenter = (location[0]+anchor.getWidth()/2);
		int rootBottom = location[1] - statusBarHeight + anchor.getHeight();
		
		
		View target = contentView.findViewById(R.id.float_trig);
		RelativeLayout.LayoutParams lps = (android.widget.RelativeLayout.LayoutParams)target.getLayoutParams();
		lps.leftMargin = (rootCenter-((ImageView)target).getDrawable().getIntrinsicWidth()/2);
		target.setLayoutParams(lps);
		
		target = contentView.findViewById(R.id.float_top);
		lps = (android.widget.RelativeLayout.LayoutParams)target.getLayoutParams();
		lps.height = (rootBottom + top);
		target.setLayoutParams(lps);
		// INVISIBLE rather than GONE keeps the arrow's space in the layout.
		contentView.findViewById(R.id.float_trig).setVisibility(hasArrow?View.VISIBLE:View.INVISIBLE);
		show();
		// The enter animation runs on the float view, not the window, and only after show(); with
		// no float view nothing is animated.
		if (enterAnimation != null && realContentView != null) {
			realContentView.startAnimation(enterAnimation);
		}
	}
	@Override
	public void dismiss() {
		if (exitAnimation != null && realContentView != null) {
			realContentView.startAnimation(exitAnimation);
		}else {
			super.dismiss();
		}
	}
}
