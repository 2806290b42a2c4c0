/*
 * Method marker for AdapterView item long clicks, tied to AdapterView.OnItemLongClickListener and
 * setOnItemLongClickListener. Its value lists the ids of the target AdapterViews.
 */
package com.teldetia.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = AdapterView.class, type = AdapterView.OnItemLongClickListener.class, setter = "setOnItemLongClickListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnItemLongClick
{
    int[] value();
}
