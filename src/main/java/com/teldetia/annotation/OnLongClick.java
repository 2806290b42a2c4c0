/*
 * Method marker for long clicks, tied through ListenerClass to View.OnLongClickListener and
 * setOnLongClickListener. Its value lists the target view ids.
 */
package com.teldetia.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = View.class, type = View.OnLongClickListener.class, setter = "setOnLongClickListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnLongClick
{
    int[] value();
}
