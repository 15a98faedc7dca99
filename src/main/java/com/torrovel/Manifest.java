/*
 * Defines the custom JPush message permission name as a constant.
 */
package com.torrovel;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.jingyun.tixiao_aop.permission.JPUSH_MESSAGE";
	}
}
