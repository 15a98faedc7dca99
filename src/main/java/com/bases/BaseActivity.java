/*
 * Runs initBefore, the x.view().inject call and initAfter in that order during onCreate. It then
 * asks for the permissions that getPermissions returns and calls requestPermissionSuccess once all
 * of them are held. Each permission request gets its own request code, stored with its listener,
 * so the system's result reaches the listener that asked for it. The other methods are navigation,
 * toast, status-bar and dialog helpers that callers reach through IBaseActivity.
 */
package com.bases;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.x;
import com.permission.AcpListener;
import com.utils.ScreenUtils;
import com.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类: 注入(@ContentView/@ViewInject/@Event)、权限申请、跳转、提示
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity {

    /**
     * Read once, when the activity object is constructed.
     */
    protected BaseApplication mApplica = BaseApplication.getInstance();

    /** 权限申请中的回调 */
    private final SparseArray<AcpListener> permissionListeners = new SparseArray<>();
    /**
     * Next request code to hand out. It starts at 1 and grows by one only for requests that
     * actually reach the system.
     */
    private int permissionCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBefore();
        x.view().inject(this);
        initAfter();
        // BaseActivity leaves getPermissions to subclasses. Null or an empty array means there is
        // nothing to ask for, so success is reported at once.
        String[] permissions = getPermissions();
        if (permissions == null || permissions.length == 0) {
            requestPermissionSuccess();
        } else {
            requestPermission(permissions, new AcpListener() {
                @Override
                public void onGranted() {
                    requestPermissionSuccess();
                }

                // A denial is not acted on here, so requestPermissionSuccess is simply not called.
                @Override
                public void onDenied(List<String> permissions) {
                }
            });
        }
    }

    /** 注入布局之前 */
    protected void initBefore() {
    }

    /** 注入布局之后 */
    protected abstract void initAfter();

    @Override
    public void requestPermissionSuccess() {
    }

    /**
     * Asks the system only for the permissions not yet granted. If every one is already held,
     * onGranted runs synchronously before this returns and no code is used. Example: asking for A
     * and B with A already granted sends only B, under the current code.
     */
    @Override
    public void requestPermission(String[] permissions, AcpListener listener) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        if (denied.isEmpty()) {
            listener.onGranted();
            return;
        }
        // Post-increment, so the first request uses 1 and the next uses 2.
        int code = permissionCode++;
        permissionListeners.put(code, listener);
        ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), code);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result whose code has no stored listener goes only to super and is otherwise ignored.
        AcpListener listener = permissionListeners.get(requestCode);
        if (listener == null)
            return;
        // Removed before the callback, so each listener is called at most once.
        permissionListeners.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED)
                denied.add(permissions[i]);
        }
        // An empty permissions array is reported to onDenied with an empty list, not as a grant.
        if (denied.isEmpty() && permissions.length > 0)
            listener.onGranted();
        else
            listener.onDenied(denied);
    }

    @Override
    public View getActivityView() {
        ViewGroup content = findViewById(android.R.id.content);
        // Returns the first child of the content frame, which is the root of the layout set on
        // this activity, or the frame itself when nothing has been set.
        return content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    /** 在主线程用Application显示提示 */
    public static void Toast(String msg) {
        BaseApplication app = BaseApplication.getInstance();
        // A Toast needs a Looper thread, so calls made off the main thread are posted to the
        // application's main-thread handler.
        if (Looper.myLooper() == Looper.getMainLooper())
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        else
            app.handler.post(() -> Toast.makeText(app, msg, Toast.LENGTH_SHORT).show());
    }

    @Override
    public void toast(String msg) {
        Toast(msg);
    }

    @Override
    public void toActivity(Class<?> cls, int type) {
        toActivity(new Intent(this, cls), type);
    }

    @Override
    public void toActivity(Intent intent, int type) {
        startActivity(intent);
        // type 1 finishes this activity right after starting the next one; any other value keeps
        // it.
        if (type == 1)
            finish();
    }

    @Override
    public void toActivityResult(int requestCode, int type, Intent intent) {
        startActivityForResult(intent, requestCode);
        // With type 1 this activity finishes at once, so it is no longer there to receive
        // onActivityResult for requestCode.
        if (type == 1)
            finish();
    }

    @Override
    public void finish(boolean isAnim) {
        finish();
        // The override comes after finish(), so it replaces the default exit animation of this
        // close.
        if (isAnim)
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** 沉浸式状态栏 */
    public void setScreen() {
        StatusBarCompat.translucentStatusBar(this, false);
    }

    /** 沉浸式状态栏, 标题栏加上状态栏的高度 */
    public void setScreen(View titleBar) {
        setScreen();
        int statusHeight = ScreenUtils.getStatusHeight(this);
        ViewGroup.LayoutParams params = titleBar.getLayoutParams();
        // Only a fixed positive height is grown; WRAP_CONTENT and MATCH_PARENT are negative
        // constants and are left unchanged. The top padding is raised in every case. Example: a 48
        // px bar with a 24 px status bar becomes 72 px tall with 24 px more top padding.
        if (params != null && params.height > 0) {
            params.height += statusHeight;
            titleBar.setLayoutParams(params);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusHeight,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }

    @Override
    public SelectDialog getSelectDialog(String title, String msg, View.OnClickListener listener) {
        return new SelectDialog(this, title, msg, listener);
    }

    /** 确认/取消对话框, build()时显示 */
    public static class SelectDialog extends AlertDialog.Builder {

        public SelectDialog(Context context, String title, String msg, View.OnClickListener listener) {
            super(context);
            setTitle(title);
            setMessage(msg);
            setNegativeButton("取消", null);
            // The positive button passes the dialog's own Button view to listener. The negative
            // button only dismisses the dialog.
            setPositiveButton("确定", (dialog, which) -> listener.onClick(((AlertDialog) dialog).getButton(which)));
        }

        public AlertDialog build() {
            // AlertDialog.Builder.show() creates, shows and returns the dialog, so build() both
            // builds and displays it.
            return show();
        }
    }
}
