/*
 * Method marker for RadioGroup selection changes, tied to RadioGroup.OnCheckedChangeListener and
 * setOnCheckedChangeListener. Its value lists the group view ids.
 */
package com.teldetia.annotation;

import android.widget.RadioGroup;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = RadioGroup.class, type = RadioGroup.OnCheckedChangeListener.class, setter = "setOnCheckedChangeListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnRadioGroupCheckedChange
{
    int[] value();
}
