/*
 * Connects page requests to the device contacts store. Each public operation first asks the host
 * activity for contacts permission. It then reads, inserts or deletes rows through the content
 * resolver and reports one string through the given CallUpdate, with "-1" meaning failure on the
 * write paths. getID resolves a phone number to a contact id and is what delTel uses to find its
 * target. addTelSystemActivity does no writing itself: it hands a prefilled insert intent to the
 * system contacts editor.
 */
package com.torrovel.activitys.webview.jsinterfaces.jsutils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;

import com.bases.baseinterface.IBaseActivity;
import com.google.gson.Gson;
import com.permission.AcpListener;
import com.torrovel.activitys.webview.jsinterfaces.beans.PhonSaveJson;
import com.torrovel.activitys.webview.jsinterfaces.beans.PhoneInfo;
import com.torrovel.activitys.webview.jsinterfaces.intfs.IJSFunction;
import com.ui.webview.BaseJSInterface;

import java.util.ArrayList;
import java.util.List;

public class JSUtils {

    /**
     * Lists every phone row with its display name, so a contact with two numbers yields two
     * entries. The JSON is a Gson array of objects with phoneName and phoneNumber fields.
     */
    public static void getPhoneNumber(final IBaseActivity iba ,final BaseJSInterface.CallUpdate update) {
        iba.requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, new AcpListener() {
            @Override
            public void onGranted() {
                // Stays empty if the query or serialization throws, so the callback then receives
                // an empty string rather than JSON.
                StringBuilder builder = new StringBuilder();
                try{
                    List<PhoneInfo> phoneInfoList = new ArrayList<>();
                    Cursor cursor = ((Context) iba).getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
                    //moveToNext方法用于移动到下一条记录，不存在时返回false
                    while (cursor.moveToNext()) {
                        //getColumnIndex方法用于获取指定列的索引
                        String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                        phoneInfoList.add(new PhoneInfo(phoneName,phoneNumber));
                    }
                    cursor.close();

                    builder.append(new Gson().toJson(phoneInfoList));
                } catch (Exception e) {

                }
                update.update(builder.toString());
            }

            // On denial only a toast is shown and update is not called, so the page gets no reply
            // from this path.
            @Override
            public void onDenied(List<String> permissions) {
                iba.toast( "必要权限被拒绝！");
            }
        });
    }

    /**
     * Writes a new contact as three inserts sharing one raw contact id: an empty raw contact, a
     * structured-name row and a mobile phone row. Reports tel after the inserts, and "-1" when
     * permission is denied.
     */
    public static void AddContact(final IBaseActivity iba , String name, String tel, final BaseJSInterface.CallUpdate update) {
        iba.requestPermission(new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS}, new AcpListener() {
            @Override
            public void onGranted() {
                ContentValues values = new ContentValues();
                //首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId
                Uri rawContactUri = iba.getActivityView().getContext().getContentResolver().insert(RawContacts.CONTENT_URI, values);
                // parseId reads the trailing numeric segment of the returned URI, for example
                // ".../raw_contacts/42" gives 42. Every data row below must reference that id.
                long rawContactId = ContentUris.parseId(rawContactUri);
                // The same ContentValues object is reused, so it is cleared before each row to
                // keep the previous row's columns out.
                values.clear();

                values.put(Data.RAW_CONTACT_ID, rawContactId);
                //设置内容类型
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                //设置联系人名字
                values.put(StructuredName.GIVEN_NAME, name);
                //向联系人URI添加联系人名字
                iba.getActivityView().getContext().getContentResolver().insert(Data.CONTENT_URI, values);
                values.clear();

                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
                //设置联系人的电话号码
                values.put(Phone.NUMBER, tel);
                //设置电话类型
                values.put(Phone.TYPE, Phone.TYPE_MOBILE);
                //向联系人电话号码URI添加电话号码
                iba.getActivityView().getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                update.update(tel);
            }

            @Override
            public void onDenied(List<String> permissions) {
                update.update("-1");
            }
        });
    }


    /**
     * Deletes the contact that owns tel, found through getID. Reports tel once the delete call
     * returns, and "-1" when no contact matches, the delete throws or permission is denied.
     */
    public static void delTel(final IBaseActivity iba , String tel, final BaseJSInterface.CallUpdate update) {
        iba.requestPermission(new String[]{Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS}, new AcpListener() {
            @Override
            public void onGranted() {

                final long contactId = getID(iba.getActivityView().getContext(),tel);
                if (contactId > -1) {
                    try {
                        // Removing every raw contact with that CONTACT_ID removes the whole
                        // aggregated contact, including any numbers other than tel.
                        String where = ContactsContract.RawContacts.CONTACT_ID + " = ?";
                        iba.getActivityView().getContext().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, where,
                                new String[] { String.valueOf(contactId) });
                        update.update(tel);
                        // Returning here skips the failure report below, so update is called once.
                        return;
                    } catch (Exception e) {

                    }
                }

                update.update( "-1");
            }

            @Override
            public void onDenied(List<String> permissions) {
                update.update("-1");
            }
        });

    }

    /**
     *@Description 打开系统新建联系人界面，返回 电话号码
     */
    public static String addTelSystemActivity(final IBaseActivity iba , final PhonSaveJson head){
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // Each setType call replaces the previous type, so the intent carries only the raw_contact
        // directory type.
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra(ContactsContract.Intents.Insert.NAME, head.NAME);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, head.COMPANY);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, head.EMAIL);

        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, Phone.TYPE_WORK_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, head.TEL);

        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, head.COMPANYTEL);

        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, head.TERTIARYTLE);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, head.JOB);

        // Starts the editor under request code JS_QR_SYSADD_Phone and returns head.TEL at once,
        // before the user has saved anything.
        iba.toActivityResult(IJSFunction.JS_QR_SYSADD_Phone, 0 ,intent);
        return head.TEL;
    }

    /**
     * Looks up contacts matching phoneNumber through the phone-lookup filter URI and returns -1
     * when none matches. Uri.encode keeps characters such as "+" or spaces from breaking the path
     * segment.
     */
    public static long getID(Context context, String phoneNumber) {


        Uri filterUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor contactLookupCursor = context.getContentResolver().query(filterUri, new String[]{PhoneLookup._ID}, null, null, null);
        long contactId = -1;
        // Only the first match is used when several contacts share the number.
        if (contactLookupCursor.moveToNext()) {
            contactId = contactLookupCursor.getLong(contactLookupCursor.getColumnIndex(PhoneLookup._ID));
        }
        contactLookupCursor.close();
        return contactId;
    }

}
