/*
 * Method marker with the same listener metadata as OnItemSelected,
 * AdapterView.OnItemSelectedListener with setOnItemSelectedListener, so both go through one
 * setter. Its value lists the AdapterView ids.
 */
package com.teldetia.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = AdapterView.class, type = AdapterView.OnItemSelectedListener.class, setter = "setOnItemSelectedListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnNothingSelected
{
    int[] value();
}
