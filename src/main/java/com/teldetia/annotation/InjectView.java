/*
 * Runtime-retained field marker whose single value is the id of the view meant to be assigned to
 * the annotated field.
 */
package com.teldetia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:注入View
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView
{
    int value();
}
