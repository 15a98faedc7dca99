/*
 * Holds a parsed staff-info response: status fields and a list of records whose nine fields each
 * carry a display name, order and top flag through MyUserInfoAnnot. DataSort filters a Field array
 * down to annotated entries and orders them by that value. It runs the same steps as the student
 * record's DataSort but reads this class's annotations, so display order comes from order values,
 * not from the input array.
 */
package com.torrovel.beans;

import com.torrovel.activitys.main.fragments.navtab3.annotations.MyUserInfoAnnot;

import java.lang.reflect.Field;
import java.util.List;

public class MyUserInfoJson {
    public int code;

    public boolean result;
    public String msg;

    public List<MyUserInfo> data;

    public static class MyUserInfo {
        /**
         * ZGH is the only field marked isTop; orders run 0 to 8 without gaps, so a new field needs
         * its own value to land where intended.
         */
        @MyUserInfoAnnot(name = "职工号", order = 0, isTop = true) public String ZGH;
        @MyUserInfoAnnot(name = "姓名", order = 1) public String XM;
        @MyUserInfoAnnot(name = "身份证号", order = 2) public String SFZJH;
        @MyUserInfoAnnot(name = "来校日期", order = 3) public String LXRQ;
        @MyUserInfoAnnot(name = "从教日期", order = 4) public String CJRQ;
        @MyUserInfoAnnot(name = "民族", order = 5) public String MZ;
        @MyUserInfoAnnot(name = "籍贯", order = 6) public String JG;
        @MyUserInfoAnnot(name = "文化程度", order = 7) public String WHCD;
        @MyUserInfoAnnot(name = "所属部门", order = 8) public String DWMC;




        /** 排序成员变量 */
        public static Field[] DataSort(Field[] field) {
            //取出需要的成員變數
            int size = 0;
            // The count comes first so the result array is exactly as long as the number of
            // annotated fields.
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
                // Each pass moves the highest remaining order to the end. A strict greater-than
                // comparison leaves equal orders in input order; orders 1,0 swap to 0,1.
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
