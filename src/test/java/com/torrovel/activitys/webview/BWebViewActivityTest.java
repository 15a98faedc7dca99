package com.torrovel.activitys.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.JsonObject;
import com.torrovel.AppTestCase;
import com.torrovel.R;
import com.torrovel.activitys.webview.jsinterfaces2.JSFunction;
import com.torrovel.activitys.webview.jsinterfaces2.JSUI;
import com.torrovel.activitys.webview.jsinterfaces2.JsInteractionWebApp;
import com.ui.webview.BWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AppHost;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BWebViewActivityTest extends AppTestCase {
    private BWebViewActivity activity;
    private BWebView web;

    /** device stand-in: the contacts provider (raw contacts and their name/phone data rows) */
    public static class Contacts extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();
        long next;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            if (uri.getPath().startsWith("/raw_contacts")) return ContentUris.withAppendedId(uri, ++next);
            rows.add(new ContentValues(v));
            return uri;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // phone lookups answer the aggregate contact id, which the fake makes 100 + the raw contact id
            boolean lookup = uri.getPath().startsWith("/phone_lookup");
            MatrixCursor c = new MatrixCursor(new String[]{"_id", Phone.NUMBER, Phone.DISPLAY_NAME});
            for (ContentValues v : rows) {
                if (!Phone.CONTENT_ITEM_TYPE.equals(v.get(Data.MIMETYPE))
                        || lookup && !uri.getLastPathSegment().equals(v.get(Phone.NUMBER))) continue;
                Object id = v.get(Data.RAW_CONTACT_ID), name = null;
                for (ContentValues n : rows)
                    if (id.equals(n.get(Data.RAW_CONTACT_ID)) && StructuredName.CONTENT_ITEM_TYPE.equals(n.get(Data.MIMETYPE)))
                        name = n.get(StructuredName.GIVEN_NAME);
                c.addRow(new Object[]{lookup ? 100 + (Long) id : id, v.get(Phone.NUMBER), name});
            }
            return c;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            long raw = s.startsWith(RawContacts.CONTACT_ID) ? Long.parseLong(a[0]) - 100 : Long.parseLong(a[0]);
            rows.removeIf(v -> v.get(Data.RAW_CONTACT_ID).equals(raw));
            return 1;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        JsonObject app = server.campus().data("apps").getAsJsonArray().get(0).getAsJsonObject();
        // as a tap on a home app opens it (MyAppAdapter)
        activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), BWebViewActivity.class)
                .putExtra("url", app.get("APPURL").getAsString()).putExtra("appid", app.get("APPID").getAsString()));
        web = activity.findViewById(R.id.bwebview);
    }

    @After
    public void tearDown() {
        BWebViewActivity.CURRENT_APPID = null;
    }

    private <T> T bridge(String name) {
        return (T) shadowOf(web).getJavascriptInterface(name);
    }

    /** runs the page's bridge call and returns the js the app ran back in the page */
    private String page(Runnable call) {
        call.run();
        shadowOf(getMainLooper()).idle();
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private static String js(String fn, String value) {
        return fn + "(" + JSONObject.quote(value) + ")";
    }

    private void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void homeAppOpensWithBridgesAndScanAnswersPage() throws Exception {
        assertEquals("http://app.campus.example/app/web/kebiao.html", shadowOf(web).getLastLoadedUrl());
        JSFunction webview = bridge("webview");
        assertTrue(bridge("webUI") instanceof JSUI && bridge("webApp") instanceof JsInteractionWebApp);
        // a page sees only the bridge methods marked for JavaScript
        for (String name : new String[]{"webview", "webUI", "webApp"})
            for (Class<?> api : bridge(name).getClass().getInterfaces())
                for (Method m : api.getMethods())
                    assertTrue(m.getName(), bridge(name).getClass().getMethod(m.getName(), m.getParameterTypes())
                            .isAnnotationPresent(JavascriptInterface.class));
        assertEquals("a01", webview.getAppID());
        assertEquals("0", webview.getOs());
        assertTrue(webview.getScreenInfo().contains("screenWid"));
        assertTrue(webview.getSystemInfo().startsWith("{"));

        grant(Manifest.permission.CAMERA);
        webview.scanQrCode("onScan");
        shadowOf(getMainLooper()).idle();
        ShadowActivity sa = shadowOf(activity);
        ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
        Intent scan = started.intent;
        assertEquals(10000, started.requestCode);
        assertEquals("com.framework.zxing.activity.MipcaActivityCapture", scan.getComponent().getClassName());
        sa.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QR-42"));
        assertEquals(js("onScan", "QR-42"), shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void scanDeniedAnswersEmpty() {
        JSFunction webview = bridge("webview");
        webview.scanQrCode("onScan");
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[]{-1});
        assertEquals(js("onScan", ""), shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("必要权限被拒绝！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactsReadAddLookupSystemAddDelete() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        JSFunction w = bridge("webview");
        String tel = "13800000001";
        assertEquals(js("add", tel), page(() -> w.addTel("add", "张三", tel)));
        assertEquals(js("list", "[{\"phoneName\":\"张三\",\"phoneNumber\":\"" + tel + "\"}]"), page(() -> w.getPhone("list")));
        assertEquals(js("id", "101"), page(() -> w.getPhoneNumber("id", tel)));

        assertEquals(js("sys", "-1"), page(() -> w.addTelSystemActivity("sys", "not json")));
        page(() -> w.addTelSystemActivity("sys", "{\"NAME\":\"张三\",\"TEL\":\"" + tel + "\"}"));
        Intent insert = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(tel, insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        shadowOf(activity).receiveResult(insert, Activity.RESULT_OK, null);
        assertEquals(js("sys", "101"), shadowOf(web).getLastEvaluatedJavascript());

        assertEquals(js("del", tel), page(() -> w.delTel("del", "张三", tel)));
        assertEquals(js("del", "-1"), page(() -> w.delTel("del", "张三", tel)));
        assertEquals(js("list", "[]"), page(() -> w.getPhone("list")));
    }

    @Test
    public void webUiTitleMenuToastClose() {
        JSUI ui = bridge("webUI");
        View title = activity.findViewById(R.id.webviewTitle), menu = activity.findViewById(R.id.title_outher);
        int status = title.getLayoutParams().height;
        int full = status + activity.getResources().getDimensionPixelSize(R.dimen.App_TitleHeiht);
        ui.showTitle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(full, title.getLayoutParams().height);
        ui.hideTitle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(status, title.getLayoutParams().height);

        page(ui::showTitleMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        page(ui::hideTitleMenu);
        assertEquals(View.INVISIBLE, menu.getVisibility());
        ui.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        ui.closeActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webAppUserSignedOutThenIn() {
        JsInteractionWebApp app = bridge("webApp");
        assertFalse(app.getLoginStatus());
        assertEquals("", app.getUserId() + app.getUserName() + app.getUserType());
        signIn("2001", "张小雨", "2");
        assertTrue(app.getLoginStatus());
        assertEquals("2001/张小雨/2", app.getUserId() + "/" + app.getUserName() + "/" + app.getUserType());
        app.breakApp();
        assertTrue(activity.isFinishing());
    }
}
