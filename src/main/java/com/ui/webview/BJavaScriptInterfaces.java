/*
 * Runtime-kept type annotation pairing a JavaScript interface class with an object name, so
 * reflection such as PackageScanner.getAnnota can read it.
 */
package com.ui.webview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记 js 接口类：name 为页面中 window 上的对象名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BJavaScriptInterfaces {
    Class<?> jsClass();

    String name();
}
