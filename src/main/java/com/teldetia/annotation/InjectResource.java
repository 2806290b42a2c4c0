/*
 * Runtime-retained field marker that gives one resource id and the ResType to load it as, the same
 * pair that ResLoader.loadRes takes.
 */
package com.teldetia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:注入资源
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectResource
{
    int id();

    ResType type();

}
