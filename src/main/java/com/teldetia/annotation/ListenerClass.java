/*
 * Meta-annotation placed on the listener annotations that records three things: the view class
 * that owns the setter, the listener interface to create, and the setter's method name.
 */
package com.teldetia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE})
public @interface ListenerClass
{
    /** 目标监听的类 */
    Class<?> targetType();

    /** 监听的具体类 */
    Class<?> type();

    String setter();
}
