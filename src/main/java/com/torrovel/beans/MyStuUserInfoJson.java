/*
 * Holds a parsed student-info response: status fields and a list of records. Each record field
 * carries a display name, order and top flag through MyUserInfoAnnot. DataSort takes any Field
 * array, keeps only the annotated entries and returns them in ascending order value, so callers
 * can walk fields in display order whatever order they came in.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.reflect.Field;
import java.util.List;

public class MyStuUserInfoJson {
    public int code;

    public boolean result;
    public String msg;

    public List<MyStuUserInfo> data;

    public static class MyStuUserInfo {
        /**
         * XH is the only field marked isTop; orders run 0 to 5 without gaps.
         */
        @MyUserInfoAnnot(name = "学号", order = 0, isTop = true) public String XH;
        @MyUserInfoAnnot(name = "姓名", order = 1) public String XM;
        @MyUserInfoAnnot(name = "身份证号", order = 2) public String SFZJH;
        @MyUserInfoAnnot(name = "民族", order = 3) public String MZ;
        @MyUserInfoAnnot(name = "籍贯", order = 4) public String JG;
        @MyUserInfoAnnot(name = "所属班级", order = 5) public String BJMC;




        /** 排序成员变量 */
        public static Field[] DataSort(Field[] field) {
            //取出需要的成員變數
            int size = 0;
            // The first pass only counts annotated fields so the result array can be sized
            // exactly; empty or wholly unannotated input yields an empty array.
            for (int i = 0; i < field.length; i++) {
                if (field[i].getAnnotation(MyUserInfoAnnot.class) != null) {
                    size++;
                }
            }
            Field[] fs = new Field[size];
            int index = 0;
            for (int i = 0; i < field.length; i++) {
                if (field[i].getAnnotation(MyUserInfoAnnot.class) != null) {
                    fs[index] = field[i];
                    index++;
                }
            }
            //根據order排序
            for (int i = 0; i < fs.length; i++) {
                // Bubble sort: each pass pushes the largest remaining order to the end, so the
                // inner bound shrinks by i. Swapping only on strictly greater keeps equal orders
                // in input order; orders 2,0,1 become 0,1,2 within the first pass.
                for (int j = 0; j < fs.length - i - 1; j++) {
                    MyUserInfoAnnot user1 = fs[j].getAnnotation(MyUserInfoAnnot.class);
                    MyUserInfoAnnot user2 = fs[j + 1].getAnnotation(MyUserInfoAnnot.class);
                    if (user1.order() > user2.order()) {
                        Field tmp = fs[j];
                        fs[j] = fs[j + 1];
                        fs[j + 1] = tmp;
                    }
                }
            }
            return fs;
        }
    }

}
