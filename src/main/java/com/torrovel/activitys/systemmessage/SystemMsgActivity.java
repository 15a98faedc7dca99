/*
 * Hosts the system-message list fragment in a frame and reloads it after a message is deleted. The
 * fragment reference is kept so onActivityResult can call its gerNetData when the request code is
 * SysMsgFragment.DEL_MSG and the result is 101, the code SystemMsgDetailActivity sets after a
 * successful removal.
 */
package com.torrovel.activitys.systemmessage;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.main.fragments.navtab3.fragments.SysMsgFragment;
import com.torrovel.ui.buttom.ButtonRectangle;

@ContentView(R.layout.activity_system_msg)
public class SystemMsgActivity extends BaseActivity {
    @ViewInject(R.id.title_back) ButtonRectangle back;
    @ViewInject(R.id.title_back_logo) ImageView backImg;
    @ViewInject(R.id.title_text) TextView title;
    @ViewInject(R.id.sysMessageFragment) FrameLayout sysMessageFragment;
    Fragment fent = null;

    @Override
    protected void initAfter() {
        // Stored in fent because the reload below casts it back to SysMsgFragment; putting another
        // fragment type here would break that cast.
        fent = SysMsgFragment.getInstan();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sysMessageFragment, fent);
        transaction.commit();
        title.setText("系统消息");
        //返回按钮点击事件
        back.setOnClickListener(v -> finish(true));
    }

    @Override public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void requestPermissionSuccess() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//删除消息后刷新列表
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SysMsgFragment.DEL_MSG && resultCode == 101) ((SysMsgFragment) fent).gerNetData();
    }
}
