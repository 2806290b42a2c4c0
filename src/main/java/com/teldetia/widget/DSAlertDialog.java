/*
 * A full-screen dialog with a title, a message and up to two buttons, built from the ds_alert_view
 * layout in onCreate. setTitle, setMessage and the button setters use the views looked up there,
 * so they work only once onCreate has run, for example after show(). Each button closes the dialog
 * before it calls its stored listener. A tap on the outer container cancels only when
 * cancel-on-touch-outside was turned on.
 */
package com.teldetia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetia.library.R;

public class DSAlertDialog extends Dialog {
	private TextView titleView;
	private TextView contentView;
	/**
	 * Listeners for button1 and button2. Either may be null, and then the button only dismisses.
	 */
	private View.OnClickListener listener1;
	private View.OnClickListener listener2;
	private boolean cancelOnTouchOutside;
	private Button button1;
	private Button button2;

	public DSAlertDialog(Context context) {
		super(context,R.style.dialog_fullscreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(getContext(), R.layout.ds_alert_view, null);
		// The flag is read when the tap happens, so a later setCanceledOnTouchOutside call still
		// takes effect.
		view.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelOnTouchOutside) {
					cancel();
				}
			}
		});
		titleView = (TextView)view.findViewById(android.R.id.title);
		contentView = (TextView)view.findViewById(android.R.id.content);
		
		button1 = (Button)view.findViewById(android.R.id.button1);
		// Both buttons start hidden and appear only when setButton1 or setButton2 gives them text.
		button1.setVisibility(View.GONE);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener1 != null) {
					listener1.onClick(v);
				}
			}
		});
		button2 = (Button)view.findViewById(android.R.id.button2);
		button2.setVisibility(View.GONE);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener2 != null) {
					listener2.onClick(v);
				}
			}
		});
		setContentView(view);
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {
		super.setCanceledOnTouchOutside(cancel);
		// Kept here because the container's click handler reads it; the super call keeps the
		// Dialog's own setting in step.
		cancelOnTouchOutside = cancel;
	}
	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getString(titleId));
	}
	public void setMessage(CharSequence message){
		contentView.setText(message);
	}
	
	
	public void setButton1(CharSequence text,View.OnClickListener listener){
		button1.setVisibility(View.VISIBLE);
		button1.setText(text);
		this.listener1 = listener;
	}
	public void setButton2(CharSequence text,View.OnClickListener listener){
		button2.setVisibility(View.VISIBLE);
		button2.setText(text);
		this.listener2 = listener;
	}
}
