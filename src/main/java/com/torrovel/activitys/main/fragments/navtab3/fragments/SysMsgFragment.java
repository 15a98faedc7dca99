/*
 * Shows the logged-in user's system messages in a list and opens a message's detail screen when a
 * row is tapped. gerNetData posts a request for the messages and marks a load as in progress; the
 * absCall callback turns the reply into a list, which may be empty, and passes it to updateUI.
 * updateUI clears the in-progress flag, shows the no-data label when nothing came back, and
 * refills both the backing list and the adapter. The same fetch runs on first init, on a tap of
 * the no-data label, and whenever the user changes through updateUser.
 */
package com.torrovel.activitys.main.fragments.navtab3.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseFragment;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.bases.baseinterface.IBaseActivity;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.activitys.sysmsgdetail.SystemMsgDetailActivity;
import com.torrovel.beans.MyMessageJson;
import com.torrovel.beans.MyMessageJson.MyMessage;
import com.torrovel.beans.UserBean;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.fragment_my_sysmsg)
public class SysMsgFragment extends BaseFragment implements IUpdateUser {

    /**
     * Request code passed with the detail-screen intent so the result can be told apart from other
     * launched screens.
     */
    public static final int DEL_MSG = 101;

    public static final Fragment getInstan() {
        Fragment fragment = new SysMsgFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(R.id.my_sysmsgList)
    RecyclerView sysmsgList;

    @ViewInject(R.id.sysmsg_notdata)
    TextView sysmsg_notdata;

    Applica mApp = (Applica) Applica.getInstance();
    protected EventBus mBus = mApp.mBus;
    /**
     * Request parameters that are reused between calls: only index 2 is replaced, with the current
     * user id, before each request, and the first two entries stay fixed.
     */
    Object[] params = new Object[]{Integer.MAX_VALUE, 0, ""};

    final List<MyMessage> messList = new ArrayList<>();
    RecyclerAdapter<MyMessage> recAdapter = null;
    /**
     * Set in gerNetData and cleared only in updateUI, so a second fetch is dropped while one is
     * still waiting for its reply.
     */
    boolean isLoadData = false;

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    public void init() {

        recAdapter = new RecyclerAdapter<MyMessage>(getContext(), messList, new int[]{R.layout.item_mysysmsg}) {
            @Override
            protected void convert(RecyclerAdapterHelper recAdapHelper, final MyMessage message) {
                recAdapHelper.setText(R.id.item_mysysmsgName, message.CONTENT);
                recAdapHelper.setText(R.id.item_mysysmsgText, message.CREATETIME);

                // The detail screen opens only when the row's context implements IBaseActivity;
                // otherwise a tap does nothing. The message id, text and time go along as extras,
                // with DEL_MSG as the request code.
                recAdapHelper.getItemView().setOnClickListener(view -> {
                    if (view.getContext() instanceof IBaseActivity) {
                        IBaseActivity activity = (IBaseActivity) view.getContext();
                        Intent intent = new Intent(view.getContext(), SystemMsgDetailActivity.class);
                        intent.putExtra("msgid", message.MSGID);
                        intent.putExtra("content", message.CONTENT);
                        intent.putExtra("time", message.CREATETIME);
                        activity.toActivityResult(DEL_MSG, 0, intent);
                    }
                });
            }
        };

        sysmsgList.setLayoutManager(new LinearLayoutManager(getContext()));
        sysmsgList.setAdapter(recAdapter);

        // Loads once at start; the no-data label below doubles as a retry button.
        gerNetData();
        sysmsg_notdata.setOnClickListener(view -> gerNetData());

    }

    public synchronized void gerNetData() {
        // Returns at once if a request is already pending, so repeated taps on the retry label
        // send one request, not several.
        if (isLoadData) return;
        isLoadData = true;
        params[2] = mApp.getLoginUserId();
        new API.getMyPush(params).sendRequestPost(absCall);
    }

    AbsCallback<String> absCall = new AbsCallback<String>() {

        @Override
        public void onFinished() {
            List<MyMessage> jsons = new ArrayList<>();
            // onFinished checks getIsSucces itself, so a failed request, an empty body or a
            // missing data list all yield an empty list, and updateUI still runs and releases the
            // loading flag.
            if (getIsSucces()) {
                MyMessageJson json = getJsonBean(MyMessageJson.class);
                if (ModelUtils.isNotNull(json) && ModelUtils.isNotNull(json.data) && json.data.size() > 0)
                    jsons.addAll(json.data);
            }
            updateUI(jsons);
        }
    };

    public synchronized void updateUI(List<MyMessageJson.MyMessage> messa) {
        isLoadData = false;
        // Hidden first and shown again only for an empty result, so after any load the label is
        // visible exactly when the list has no rows.
        sysmsg_notdata.setVisibility(View.GONE);
        if (messa.size() == 0)
            sysmsg_notdata.setVisibility(View.VISIBLE);

        messList.clear();
        if (messa.size() > 0)
            messList.addAll(messa);

        // Guarded because updateUI can be reached through the callback before init has built the
        // adapter.
        if (recAdapter != null) {
            recAdapter.clear();
            recAdapter.addAll(messList);
        }

    }

    @Override
    public void updateUser(UserBean.UserInfo userInfo) {
        gerNetData();
    }

}
