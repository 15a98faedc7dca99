/*
 * Runtime-retained marker for fields or types, carrying a display name, a required order and an
 * isTop flag that defaults to false.
 */
package com.torrovel.activitys.main.fragments.navtab3.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD,ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface MyUserInfoAnnot {

    String name();
    boolean isTop() default false;
    int order();
}
