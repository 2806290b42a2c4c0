/*
 * Method marker for CompoundButton check changes, linked to CompoundButton.OnCheckedChangeListener
 * and the setOnCheckedChangeListener setter. Its value holds the button view ids.
 */
package com.teldetia.annotation;

import android.widget.CompoundButton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = CompoundButton.class, type = CompoundButton.OnCheckedChangeListener.class, setter = "setOnCheckedChangeListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnCompoundButtonCheckedChange
{
    int[] value();
}
