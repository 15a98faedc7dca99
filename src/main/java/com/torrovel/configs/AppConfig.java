package com.torrovel.configs;

/**
 * 项目修改配置
 */
public class AppConfig extends com.bases.config.AppConfig {
    /** 调试模式 */
    public static final boolean DEBUG = false;
}
