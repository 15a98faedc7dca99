/*
 * Robolectric tests of the update flow against the stub update server. They cover the check from
 * the main screen through the dialog, the download service and the install intent. They also cover
 * the up-to-date toast, the Wi-Fi gate and a server error code, and the checksum and transfer
 * failures. A NotificationManager shadow records every notification posted, so progress and final
 * text can be checked. The helpers run the main looper through AppHost.idleUntil with time limits.
 */
package com.iflytek.autoupdate;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.iflytek.autoupdate.info.AutoUpdateInfo;
import com.iflytek.autoupdate.util.FileUtils;
import com.torrovel.AppTestCase;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.StartTest;
import com.torrovel.activitys.main.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AppHost;
import stubserver.UpdateServer;

import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the recording shadow for every test in this class.
 */
@Config(shadows = IFlytekUpdateTest.Notes.class)
public class IFlytekUpdateTest extends AppTestCase {
    private Application app;

    /** keeps every notification posted, not only the current one of each id */
    @Implements(NotificationManager.class)
    public static class Notes extends ShadowNotificationManager {
        /**
         * Static, so setUp clears it. A copy-on-write list allows notifications to be added while
         * a test reads the list.
         */
        static final List<Notification> ALL = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification n) {
            // The notification is recorded before the shadow stores it, so earlier notifications
            // with the same id are kept.
            ALL.add(n);
            super.notify(tag, id, n);
        }
    }

    @Before
    public void setUp() {
        Notes.ALL.clear();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The update singleton outlives each test, so app_id is reset after a test changes it.
        IFlytekUpdate.getInstance(app).setParameter("app_id", new AutoUpdateInfo().getAppId(app));
    }

    private IFlytekDownloadService download(Intent intent) {
        // Starts the service with flags 0 and start id 1, then waits up to 5 s for it to stop
        // itself at the end of the download.
        IFlytekDownloadService s = Robolectric.buildService(IFlytekDownloadService.class, intent).create().startCommand(0, 1).get();
        assertTrue(AppHost.idleUntil(() -> shadowOf(s).isStoppedBySelf(), 5000));
        return s;
    }

    /** the update dialog's intent once started, passing over other started screens */
    private Intent dialogStarted(long ms) {
        Intent[] hit = {null};
        AppHost.idleUntil(() -> {
            // Drains the queue of started activities, discarding any that are not the dialog;
            // consumed entries cannot be read again.
            for (Intent i; hit[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(IFlytekUpdateDialog.class.getName())) hit[0] = i;
            return hit[0] != null;
        }, ms);
        return hit[0];
    }

    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private int check(boolean force) {
        // -99 means no callback yet. If nothing arrives within 5 s, -99 is returned.
        AtomicInteger code = new AtomicInteger(-99);
        ((Applica) app).autoUpdate(force, (c, info) -> code.set(c));
        AppHost.idleUntil(() -> code.get() != -99, 5000);
        return code.get();
    }

    @Test
    public void mainStartOffersUpdateDownloadsAndPromptsInstall() {
        StartTest.toMain();
        Activity dialog = AppHost.start(dialogStarted(5000));
        List<String> shown = AppHost.texts(dialog.getWindow().getDecorView());
        assertTrue(shown.get(0), shown.get(0).startsWith("最新版本：2.0"));
        assertTrue(shown.contains("1. 新增工作提醒\n2. 修复若干问题"));

        dialog.findViewById(R.id.iflytek_update_ok).performClick();
        assertTrue(dialog.isFinishing());
        // Clicking OK starts the download service; running it here performs the download.
        download(shadowOf(app).getNextStartedService());
        // The first notification is the progress bar, with a maximum of 100.
        assertEquals(100, Notes.ALL.get(0).extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("下载完成，点击安装", text(Notes.ALL.get(Notes.ALL.size() - 1)));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(4034, new File(install.getData().getPath()).length());
        // Every request to the update host must have used a secure connection.
        assertTrue(server.requests().stream().filter(r -> r.host.equals(UpdateServer.HOST)).allMatch(r -> r.secure));
    }

    @Test
    public void settingsCheckWithNewestVersionToastsNoUpdate() {
        // Sets the installed version code to 2 so the check finds no newer version and shows the
        // up-to-date toast.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity main = StartTest.toMain();
        main.selectItemNav(3);
        // The condition is never true, so the looper simply runs for 500 ms.
        AppHost.idleUntil(() -> false, 500);
        main.findViewById(R.id.my_seting_item2).performClick();
        assertTrue(AppHost.idleUntil(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A wait of 0 checks only activities already started: no dialog may appear.
        assertNull(dialogStarted(0));
    }

    @Test
    public void wifiOnlyCheckAndServerErrorReachCaller() throws Exception {
        // Before a Wi-Fi network is set, the non-forced check ends with ERROR_NOT_WIFI and sends
        // nothing.
        assertEquals(IFlytekUpdate.ERROR_NOT_WIFI, check(false));
        assertTrue(server.requests().isEmpty());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // Once Wi-Fi is active, the same check completes with code 0.
        assertEquals(0, check(false));

        ((Applica) app).updManager.setParameter("app_id", "00000000");
        ((Applica) app).autoUpdate(true, null);
        assertTrue(AppHost.idleUntil(() -> ("请求更新失败！\n更新错误码：" + UpdateServer.ERROR_UNKNOWN_APP)
                .equals(ShadowToast.getTextOfLatestToast()), 5000));

        // the device info the check posts
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        shadowOf(app.getSystemService(TelephonyManager.class)).setSubscriberId("460000000000001");
        JSONObject device = FileUtils.getDeviceInfo(app);
        assertEquals("860000000000001/460000000000001", device.getString("os.imei") + "/" + device.getString("os.imsi"));
    }

    @Test
    public void corruptedDownloadFailsMd5AndIsNotInstalled() throws Exception {
        // A release whose md5 does not match the served package, so verification fails.
        JSONObject release = new JSONObject().put("update", 1).put("version", "2.0").put("size", 4034)
                .put("url", "https://" + UpdateServer.HOST + UpdateServer.APK_PATH + "torrovel-2.0.apk")
                .put("md5", "0123456789abcdef0123456789abcdef");
        download(new Intent(app, IFlytekDownloadService.class).putExtra(IFlytekUpdate.EXTRA_UPDATE_INFO, new UpdateInfo(release)));
        assertEquals("安装包校验失败，请重新下载", text(Notes.ALL.get(Notes.ALL.size() - 1)));
        assertNull(shadowOf(app).getNextStartedActivity());
        // The file that failed verification is not left in the download folder.
        assertFalse(new File(app.getExternalFilesDir("Download"), app.getPackageName() + "_2.0.apk").exists());

        // Sends traffic to a server that returns an empty body with an invalid Content-Length; the
        // download then fails and logs code 20103.
        answerAllWith("", "Content-Length", "4034 bytes");
        release.put("url", "http://mirror.example/torrovel-2.0.apk");
        download(new Intent(app, IFlytekDownloadService.class).putExtra(IFlytekUpdate.EXTRA_UPDATE_INFO, new UpdateInfo(release)));
        assertEquals("下载失败，请稍后重试", text(Notes.ALL.get(Notes.ALL.size() - 1)));
        assertTrue(ShadowLog.getLogsForTag(AutoUpdateInfo.TAG).stream().anyMatch(l -> l.msg.startsWith("download failed 20103")));
    }
}
