/*
 * Concrete third-tab model with no members beyond the contract's base.
 */
package com.torrovel.activitys.main.fragments.navtab3;

public class NavTab3ModleImpl extends NavTab3Contract.NavTab3Modle {

}
