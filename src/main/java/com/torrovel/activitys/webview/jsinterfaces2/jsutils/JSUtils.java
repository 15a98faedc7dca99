/*
 * Static contact helpers used behind the JavaScript bridge. The three permission-gated methods ask
 * the IBaseActivity for contact permissions and, once granted, work through the ContentResolver.
 * Each reports one string to CallUpdate.update: a JSON list, the phone number on success, or "-1"
 * on failure. addTelSystemActivity instead opens the system insert screen without asking for
 * permissions. getID resolves a number to a contact id for delTel.
 */
package com.torrovel.activitys.webview.jsinterfaces2.jsutils;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bases.baseinterface.IBaseActivity;
import com.google.gson.Gson;
import com.permission.AcpListener;
import com.torrovel.activitys.webview.jsinterfaces2.beans.PhonSaveJson;
import com.torrovel.activitys.webview.jsinterfaces2.beans.PhoneInfo;
import com.torrovel.activitys.webview.jsinterfaces2.intfs.IJSFunction;
import com.ui.webview.BaseJSInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * JS 操作的工具类
 *
 */

public class JSUtils {


    /**
     * 获取手机通讯录联系人信息
     */
    public static void getPhoneNumber(final IBaseActivity iba, final BaseJSInterface.CallUpdate update) {

        // Only READ_CONTACTS is requested because this path just queries.
        iba.requestPermission(new String[]{Manifest.permission.READ_CONTACTS}, new AcpListener() {
            @Override
            public void onGranted() {
                // Stays empty when the query or any column read throws, so the caller then
                // receives "" instead of JSON.
                String phoneJson = "";
                try {
                    List<PhoneInfo> listInfo = new ArrayList<>();
                    // Phone.CONTENT_URI yields one row per stored number, so a contact with two
                    // numbers produces two entries with the same name. The null projection reads
                    // every column.
                    Cursor phoneCursor = ((Context) iba).getContentResolver().query(ContactsContract
                            .CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

                    while (phoneCursor.moveToNext()) {
                        String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex
                                (ContactsContract.CommonDataKinds.Phone.NUMBER));

                        String name = phoneCursor.getString(phoneCursor.getColumnIndex
                                (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        listInfo.add(new PhoneInfo(name, phoneNumber));
                    }
                    phoneCursor.close();
                    // Produces a JSON array such as [{"phoneName":"Ann","phoneNumber":"123"}]; an
                    // empty address book yields [].
                    phoneJson = new Gson().toJson(listInfo);
                } catch (Exception e) {
                }
                // Runs whether or not the query succeeded.
                update.update(phoneJson);
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Denial only shows a toast; update is never called on this path.
                iba.toast("必要权限被拒绝！");
            }
        });
    }


    /**
     * 添加联系人
     *
     * @param iba
     * @param username
     * @param tel
     */
    public static void AddContact(final IBaseActivity iba, final String username, final String tel, final BaseJSInterface.CallUpdate update) {
        // Both contact permissions are requested together because this path inserts rows.
        iba.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new AcpListener() {
            @Override
            public void onGranted() {
                /** 创建一个空的ContentValues */
                ContentValues values = new ContentValues();
                /** 首先向RawContacts.CONTENT_URI执行一个空值插入，目的是获取系统返回的rawContactId */
                Uri rawContactUri = iba.getActivityView().getContext().getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
                // parseId reads the trailing numeric segment of the returned row URI. That id
                // links the name and phone rows below to the new raw contact.
                long rawContactId = ContentUris.parseId(rawContactUri);
                // Cleared so the empty first insert's values do not mix into the name row.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                /** 内容类型 */
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                /** 联系人名字 */
                values.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, username);
                /** 向联系人URI添加联系人名字 */
                iba.getActivityView().getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                // Cleared again so the name row's MIMETYPE and GIVEN_NAME are not carried into the
                // phone row.
                values.clear();
                values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                /** 联系人的电话号码 */
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, tel);
                /** 电话类型 */
                values.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                /** 向联系人电话号码URI添加电话号码 */
                iba.getActivityView().getContext().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                // Reports the stored number back once all three inserts have been issued.
                update.update(tel);
            }

            @Override
            public void onDenied(List<String> permissions) {
                // "-1" signals denial, the same value delTel reports for any failure.
                update.update("-1");
            }
        });
    }


    /**
     * 删除手机联系人
     *
     * @param iba
     */
    public static void delTel(final IBaseActivity iba, final String phoneNumber, final BaseJSInterface.CallUpdate update) {
        iba.requestPermission(new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, new AcpListener() {
            @Override
            public void onGranted() {
                // getID returns -1 when no contact matches, which skips straight to the failure
                // report.
                long id = getID(iba.getActivityView().getContext(), phoneNumber);
                if (id > -1) {
                    try {
                        // The contact id becomes the single selection argument, so every raw
                        // contact belonging to that contact is deleted.
                        String ids[] = new String[]{id + ""};
                        //根据id删除data中的相应数据
                        iba.getActivityView().getContext().getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.CONTACT_ID + " = ?", ids);
                        // Success reports the number itself; the return keeps the failure report
                        // below from also firing.
                        update.update(phoneNumber);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                // Reached when no contact matched or the delete threw.
                update.update("-1");
            }

            @Override
            public void onDenied(List<String> permissions) {
                update.update("-1");
            }
        });
    }


    /**
     * 拉入系统联系人界面
     *
     * @param iba
     * @param json
     */
    public static String addTelSystemActivity(IBaseActivity iba, PhonSaveJson json) {
        // Builds an ACTION_INSERT intent that opens the system's new-contact screen prefilled from
        // the JSON fields; the user still confirms the save there.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // Each setType call replaces the previous type, so the intent carries only the last one,
        // raw_contact.
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");

        intent.putExtra(ContactsContract.Intents.Insert.NAME, json.NAME);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, json.COMPANY);

        // Email is tagged as home, the main phone as work mobile and the secondary phone as work;
        // the tertiary number is passed without a type.
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_HOME);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, json.EMAIL);

        intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, json.TEL);

        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, json.COMPANYTEL);

        intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, json.TERTIARYTLE);

        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, json.JOB);

        // JS_QR_SYSADD_Phone lets the activity recognise this result when the contact screen
        // returns.
        iba.toActivityResult(IJSFunction.JS_QR_SYSADD_Phone, 0, intent);

        // Returns the number at once, before the user has saved anything.
        return json.TEL;
    }


    /**
     * 根据唯一标示号码查询联系人
     *
     * @param context
     */
    public static long getID(Context context, String phoneNumber) {
        // Uri.encode escapes characters such as '+' or spaces so the number stays a single path
        // segment of the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null);
        // -1 is the not-found value that callers test against.
        long contractID = -1;
        // Only the first match is used when several contacts share the number.
        if (cursor.moveToNext()) {
            contractID = cursor.getLong(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
        }
        cursor.close();
        return contractID;
    }


}
