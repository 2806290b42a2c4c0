/*
 * Method marker for click handling. Its ListenerClass metadata pairs View with
 * View.OnClickListener and the setOnClickListener setter, and value lists the ids of the views
 * whose clicks should reach the annotated method.
 */
package com.teldetia.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:
 * 对应set监听方法setOnClickListener(OnClickListener listener)
 * targetType  拥有的监听set方法的View的类型
 * type        自定义监听的类型
 * setter      自定义监听的set方法
 */
@ListenerClass(targetType = View.class, type = View.OnClickListener.class, setter = "setOnClickListener")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnClick
{
    int[] value();
}
