/*
 * Method marker for focus changes, tied through ListenerClass to View.OnFocusChangeListener and
 * the setOnFocusChangeListener setter. Its value holds the view ids.
 */
package com.teldetia.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = View.class, type = View.OnFocusChangeListener.class, setter = "setOnFocusChangeListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnFocusChange
{
    int[] value();
}
