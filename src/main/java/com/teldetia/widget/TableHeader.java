/*
 * A LinearLayout with no added behaviour; both constructors pass straight to the superclass, so
 * XML attributes apply unchanged.
 */
package com.teldetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TableHeader extends LinearLayout {
    public TableHeader(Context context) {
        super(context);
    }

    public TableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
