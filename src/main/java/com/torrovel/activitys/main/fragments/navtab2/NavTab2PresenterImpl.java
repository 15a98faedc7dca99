/*
 * Concrete presenter for the second tab, inheriting the contract's empty onStart.
 */
package com.torrovel.activitys.main.fragments.navtab2;

public class NavTab2PresenterImpl extends NavTab2Contract.NavTab2Presenter {
}
