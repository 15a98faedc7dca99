/*
 * Shows one system message whose time, content and id arrive as intent extras under the TIME,
 * CONTENT and MSGID keys. The title-bar trash button calls delMsg, which posts the user id and
 * message id to the remove endpoint behind a progress dialog. On a true result it sets result code
 * 101 and closes, which SystemMsgActivity treats as a cue to reload its list.
 */
package com.torrovel.activitys.sysmsgdetail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.configs.API;
import com.torrovel.sbase.SBaseActivity;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.dialog.PublicDialog;

@ContentView(R.layout.activity_system_msg_detail) public class SystemMsgDetailActivity 
 extends SBaseActivity {
	@ViewInject(R.id.sysmsxq_time) TextView sysmsxq_time;
	@ViewInject(R.id.sysmsxq_content) TextView sysmsxq_content;
	@ViewInject(R.id.title_back) ButtonRectangle title_back;
	@ViewInject(R.id.title_text) TextView title_text;
	@ViewInject(R.id.title_bar) View title_bar;
	@ViewInject(R.id.title_outher) ButtonRectangle title_outher;
	@ViewInject(R.id.title_outher_logo) ImageView title_outher_logo;

	String time;
	String content;
	String msgid;
	public static final String TIME = "time";
	public static final String CONTENT = "content";
	public static final String MSGID = "msgid";

	@Override protected void initAfter() {
		setScreen(title_bar);
		time = getIntent().getStringExtra(TIME);
		content = getIntent().getStringExtra(CONTENT);
		msgid = getIntent().getStringExtra(MSGID);
		title_back.setOnClickListener(v -> finish(true));
		title_outher.setVisibility(View.VISIBLE);
		title_outher_logo.setVisibility(View.VISIBLE);
		title_outher_logo.setImageResource(R.mipmap.ser_clear);
		title_outher.setOnClickListener(v -> delMsg());
		title_text.setText("消息详情");
		sysmsxq_content.setText(content);
		sysmsxq_time.setText(time);
	}

	public void delMsg() {
		// Parameter order is the login user id, then the message id.
		Object[] os = {((Applica) mApplica).getLoginUserId(), msgid};
		API.removeMyPush push = new API.removeMyPush(os);
		PublicDialog pd = new PublicDialog(this);
		pd.show("删除消息...");
		push.sendRequestPost(new AbsCallback<String>() {
			@Override public void onFinished() {
				RemovePush jsonBean = getJsonBean(RemovePush.class);
				pd.cancel();
				// A null bean or a false result keeps the screen open with a toast, so the
				// caller's list is not refreshed.
				if (jsonBean == null || !jsonBean.result)
					Toast("删除消息未完成！");
				else {
					setResult(101);
					finish(true);
				}
			}
		});
	}

	@Override public String[] getPermissions() {
		return new String[0];
	}

	/**
	 * Removal response; only result decides success, and code and msg are not read here.
	 */
	public static class RemovePush {
		public int code;
		public boolean result;
		public String msg;
	}
}
