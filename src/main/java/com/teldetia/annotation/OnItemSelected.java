package com.teldetia.annotation;

import android.widget.AdapterView;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The setter here is "setOnItemSelectedListener", like the "set..." names the other listener
 * annotations use.
 */
@ListenerClass(targetType = AdapterView.class, type = AdapterView.OnItemSelectedListener.class, setter = "setOnItemSelectedListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnItemSelected
{
    // Ids of AdapterView instances whose item selection calls the annotated method.
    int[] value();
}
