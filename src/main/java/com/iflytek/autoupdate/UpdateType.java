package com.iflytek.autoupdate;

/**
 * 更新类型
 */
public enum UpdateType {
	/** 已是最新版本 */
	NoNeed,
	/** 有新版本，由用户决定是否更新 */
	Optional
}
