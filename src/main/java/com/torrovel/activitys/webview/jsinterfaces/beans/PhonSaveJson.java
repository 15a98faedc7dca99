/*
 * Holds contact fields parsed from page JSON, whose keys must match these uppercase field names.
 */
package com.torrovel.activitys.webview.jsinterfaces.beans;

public class PhonSaveJson{
    public String NAME;
    public String TEL;
    public String COMPANY;
    public String COMPANYTEL;
    public String TERTIARYTLE;
    public String EMAIL;
    public String JOB;
}
