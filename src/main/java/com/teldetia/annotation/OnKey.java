/*
 * Method marker tied to View.OnKeyListener and the setOnKeyListener setter. It declares no
 * members, so a use of it carries only this listener metadata.
 */
package com.teldetia.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ListenerClass(targetType = View.class, type = View.OnKeyListener.class, setter = "setOnKeyListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnKey
{

}
