/*
 * Debug screen for choosing the server base URL. A typed URL overwrites the static API.BASE_URL
 * and then opens SplashActivity. initAfter opens SplashActivity directly. initAPIList copies the
 * presets into list, and onPause/onResume forward lifecycle events to JPush.
 */
package com.torrovel.activitys.apiselect;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.bases.BaseActivity;
import com.bases.adapter.RecyclerAdapter;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.startmain.SplashActivity;
import com.torrovel.configs.API;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_api_select)
public class ApiSelectActivity extends BaseActivity {
    @ViewInject(R.id.debug_selectApi)
    RecyclerView debug_selectApi;
    @ViewInject(R.id.apiselectLink)
    Button apiselectLink;
    @ViewInject(R.id.apiselect_input)
    EditText apiselect_input;

    /**
     * Preset names and base URLs. The last entry copies API.BASE_URL as it stands when this
     * activity instance is created.
     */
    APIBean[] apiBeans = {
            new APIBean("成都本地测试137", "http://192.168.0.137:8080/app/mobile/") ,
            new APIBean("成都本地测试210", "http://192.168.0.210:8080/app/mobile/"),
            new APIBean("成都测试地址178", "http://192.168.0.178:8084/ecard/tKqKqjgController.do?SerachKqjg"),
            new APIBean("成都测试地址tz", "http://192.168.0.126:8888/jyoa/WF/mobiletz.jsp") ,
            new APIBean("成都测试地址dy", "http://192.168.0.126:8888/jyoa/WF/mobiledy.jsp") ,
            new APIBean("上海本地测试地址", "http://192.168.1.112:80/app/mobile/") ,
            new APIBean("现场地址", API.BASE_URL)
    };

    final List<APIBean> list = new ArrayList<>();
    RecyclerAdapter<APIBean> mAda = null;

    @Override
    public String[] getPermissions() {
        return new String[]{};
    }

    @Override
    protected void initAfter() {
        toActivity(SplashActivity.class, 1);
    }

    public static class APIBean {
        public String apiName;
        public String apiUrl;

        public APIBean(String apiName, String apiUrl) {
            this.apiName = apiName;
            this.apiUrl = apiUrl;
        }
    }

    /**
     * Empty input is ignored. Any non-empty text is stored exactly as typed in the static
     * API.BASE_URL, which changes it for the rest of the process, and then the splash screen
     * opens.
     */
    private void onInputConfirm(View view) {
        if (apiselect_input.getText().toString().length() > 0) {
            API.BASE_URL = apiselect_input.getText().toString();
            toActivity(SplashActivity.class, 1);
        }
    }

    /**
     * Appends every preset in array order, so calling it twice would duplicate entries in list.
     */
    private void initAPIList() {
        for (APIBean bean : apiBeans) {
            list.add(bean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume so JPush sees both lifecycle transitions of this screen.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
