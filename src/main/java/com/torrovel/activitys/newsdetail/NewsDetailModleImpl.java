/*
 * Concrete news detail model, adding nothing to its abstract base.
 */
package com.torrovel.activitys.newsdetail;

public class NewsDetailModleImpl extends NewsDetailContract.NewsDetailModle {
}
