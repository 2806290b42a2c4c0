/*
 * Method marker for touch events, tied through ListenerClass to View.OnTouchListener and the
 * setOnTouchListener setter. Its value lists the target view ids.
 */
package com.teldetia.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = View.class, type = View.OnTouchListener.class, setter = "setOnTouchListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnTouch
{
    int[] value();
}
