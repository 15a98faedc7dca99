/*
 * Concrete model for the second tab, adding nothing to the contract's model.
 */
package com.torrovel.activitys.main.fragments.navtab2;

public class NavTab2ModleImpl extends NavTab2Contract.NavTab2Modle {
}
