/*
 * Plain holder pairing one contact's display name with one phone number, serialized by Gson into
 * JSON.
 */
package com.torrovel.activitys.webview.jsinterfaces2.beans;

public class PhoneInfo {

    public String phoneName;
    public String phoneNumber;

    public PhoneInfo(String phoneName, String phoneNumber) {
        this.phoneName = phoneName;
        this.phoneNumber = phoneNumber;
    }
}
