/*
 * Finds an annotation on an object's class or its nearest superclass carrying it, so a subclass's
 * annotation hides its parent's; interfaces are not searched.
 */
package com.utils.packagescanner;

import java.lang.annotation.Annotation;

/**
 * 注解查找
 */
public class PackageScanner {

    /** 对象所属类(或其父类)上的annotationClass注解, 没有时为null */
    public static Annotation getAnnota(Object object, Class<? extends Annotation> annotationClass) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            Annotation annotation = c.getAnnotation(annotationClass);
            if (annotation != null)
                return annotation;
        }
        return null;
    }
}
