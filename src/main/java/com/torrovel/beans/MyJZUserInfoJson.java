/*
 * Gson target for the user info response. Each MyJZUserInfo row carries fields marked with
 * MyUserInfoAnnot, which supplies a display label, a sort order and an isTop flag. DataSort picks
 * the annotated fields from a reflected field array and orders them by that sort value. The
 * display order therefore comes from the annotations, not from declaration order.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

public class MyJZUserInfoJson {

    public String msg;
    public boolean result;
    public int code;
    public List<MyJZUserInfo> data;

    //MyAppInfoFragment 需要展示的用户信息


    public static class MyJZUserInfo {


        @MyUserInfoAnnot(name = "账号", order = 0, isTop = true)
        public String XH;


        @MyUserInfoAnnot(name = "姓名", order = 1)
        public String XM;


        /**
         * Counts annotated fields first so the result array has exactly the right size.
         * Unannotated fields are dropped, and an input with none returns an empty array.
         */
        public static Field[] DataSort(Field[] fs) {
            int Onlen = fs.length;

            int count = 0;
            for (int i = 0; i < Onlen; i++) {
                Field f = fs[i];
                Annotation annot = f.getAnnotation(MyUserInfoAnnot.class);
                if (annot != null) {
                    count++;
                }
            }

            Field[] fieldInfo = new Field[count];

            int pos = 0;
            // The second pass copies the annotated fields in their input order.
            for (int i = 0; i < Onlen; i++) {
                Field f = fs[i];
                Annotation annot = f.getAnnotation(MyUserInfoAnnot.class);
                if (annot != null) {
                    fieldInfo[pos] = f;
                    pos++;
                }
            }

            //-----------------------------------------------------------------------
            int len = fieldInfo.length;
            // 两层循环实现冒泡排序
            for (int i = 0; i < len; i++) {
                for (int j = 0; j < len - 1 - i; j++) {
                    MyUserInfoAnnot annot1 = fieldInfo[j].getAnnotation(MyUserInfoAnnot.class);
                    MyUserInfoAnnot annot2 = fieldInfo[j + 1].getAnnotation(MyUserInfoAnnot.class);
                    // Swaps only on strictly greater order values, so ties keep input order. The
                    // two fields here, with orders 0 and 1, always come out in that sequence.
                    if (annot1.order() > annot2.order()) { // 相邻元素两两对比
                        Field temp = fieldInfo[j]; // 元素交换
                        fieldInfo[j] = fieldInfo[j + 1];
                        fieldInfo[j + 1] = temp;
                    }
                }
            }
            //-----------------------------------------------------------------------

            return fieldInfo;

        }

    }
}
