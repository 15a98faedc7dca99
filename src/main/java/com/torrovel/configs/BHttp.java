/*
 * Marks request classes with a path and ordered parameter names; runtime retention lets BaseAPI
 * read it reflectively.
 */
package com.torrovel.configs;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface BHttp {
    /** 地址尾缀 */
    public String path();

    /** 参数 */
    public String[] paramsName();
}
