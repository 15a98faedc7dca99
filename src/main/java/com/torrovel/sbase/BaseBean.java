package com.torrovel.sbase;

/**
 * 数据实体基类
 */
public class BaseBean {
}
