package com.teldetia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.teldetia.library.R;

/**
 * {@link BasicSingleItem} on two lines: the subtitle sits under the title. Same attributes.
 */
public class BasicItem extends BasicSingleItem {

	public BasicItem(Context context) {
		this(context, null);
	}

	public BasicItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from the superclass constructor before this class's fields are set. The layout must
	 * carry the same view ids.
	 */
	@Override
	protected void inflateLayout(Context context) {
		inflate(context, R.layout.basic_item, this);
	}
}
