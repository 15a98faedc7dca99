/*
 * Concrete news detail presenter, adding nothing to its abstract base.
 */
package com.torrovel.activitys.newsdetail;

public class NewsDetailPersenterImpl extends NewsDetailContract.NewsDetailPresenter {
}
