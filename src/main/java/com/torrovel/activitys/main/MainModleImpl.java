/*
 * Concrete model for the main screen; adds nothing to MainModle.
 */
package com.torrovel.activitys.main;

public class MainModleImpl extends MainContract.MainModle {
}
