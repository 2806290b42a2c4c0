/*
 * Field marker like InjectResource, but it holds several resource ids that all share one ResType,
 * and it can be read through reflection at run time.
 */
package com.teldetia.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectResources
{
    int[] ids();

    ResType type();

}
