/*
 * News detail record that can be passed between Android components as a Parcelable. writeToParcel
 * and createFromParcel must handle the fields in the same sequence: title, image count with an
 * optional array, then type, time, view count and content.
 */
package com.torrovel.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrovel.sbase.BaseBean;

/**
 * 新闻○详情
 */
public class NewsDetailBean extends BaseBean implements Parcelable {
    public String title;
    public String[] images;
    public String newsType;
    /**
     * These defaults apply only to freshly constructed beans; unparcelling replaces them with
     * whatever was written, including null.
     */
    public String newsTime = "0000-00-00";
    public String showCount = "0";
    public String content = "0";

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // A null or empty images array is written as a count of 0 alone, so after a round trip it
        // comes back as null rather than empty.
        if (images != null && images.length > 0) {
            dest.writeInt(images.length);
            // the array is only read back when the written length is positive
            dest.writeStringArray(images);
        } else {
            dest.writeInt(0);
        }
        dest.writeString(newsType);
        dest.writeString(newsTime);
        dest.writeString(showCount);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<NewsDetailBean> CREATOR = new Parcelable.Creator<NewsDetailBean>() {
        @Override
        public NewsDetailBean createFromParcel(Parcel source) {
            NewsDetailBean result = new NewsDetailBean();
            result.title = source.readString();
            int size = source.readInt();
            if (size > 0) {
                result.images = new String[size];
                // readStringArray fills a pre-sized array and expects the length recorded by
                // writeStringArray to match it; the count written first supplies that size.
                source.readStringArray(result.images);
            }
            result.newsType = source.readString();
            result.newsTime = source.readString();
            result.showCount = source.readString();
            result.content = source.readString();
            return result;
        }

        @Override
        public NewsDetailBean[] newArray(int size) {
            return new NewsDetailBean[size];
        }
    };
}
