/*
 * Shows app groups fetched from the server, one pager tab per group. initAfter sets up the title
 * bar toggle and an empty pager, then getNetTypeData posts the group request. Every response ends
 * in updateType, with a list that may be empty, and updateType rebuilds one AppTypeFragment per
 * group and refreshes the adapter and tabs. The toggle button's tag holds a Boolean state, and
 * each flip relabels the toggle and is pushed to every fragment implementing IUpdateType.
 */
package com.torrovel.activitys.appcenter;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.adapters.SFragmentPagerAdapter;
import com.torrovel.beans.AppTypeJson;
import com.torrovel.beans.AppTypeJson.AppType;
import com.torrovel.configs.API;
import com.torrovel.sutils.ModelUtils;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.ui.slideview.AdvancedPagerSlidingTabStrip;
import com.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_app_center)
public class AppCenterActivity extends BaseActivity {
    @ViewInject(R.id.title_bar)
    View bar;
    @ViewInject(R.id.title_text)
    TextView title;
    @ViewInject(R.id.title_outher)
    ButtonRectangle title_outher;
    @ViewInject(R.id.title_back)
    ButtonRectangle back;
    @ViewInject(R.id.title_outher_logo)
    ImageView title_outher_logo;
    @ViewInject(R.id.title_outher_text)
    TextView title_outher_text;
    private final String appCenterTitle = "应用中心";
    @ViewInject(R.id.appCenter_pager)
    ViewPager appCenter_list;
    @ViewInject(R.id.appCenter_tabs)
    AdvancedPagerSlidingTabStrip appCenter_tabs;

    List<Fragment> appFragmentList = new ArrayList<>();
    SFragmentPagerAdapter fAdapter = null;

    @Override
    public String[] getPermissions() {
        return new String[0];
    }

    @Override
    protected void initAfter() {
        setScreen(bar);
        title.setText(appCenterTitle);
        title_outher.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = title_outher.getLayoutParams();
        params.width = ScreenUtils.dip2px(80, this);
        title_outher.setLayoutParams(params);
        title_outher_logo.setVisibility(View.GONE);
        title_outher_text.setVisibility(View.VISIBLE);
        // The tag is the toggle's only state store. It starts true and is always cast back to
        // Boolean, so it must hold a Boolean.
        title_outher.setTag(true);
        getOutherText((Boolean) title_outher.getTag());
        title_outher.setOnClickListener(view -> {
            // Flips the stored state, redraws the label from it, then passes the new state to the
            // pages.
            view.setTag(!((Boolean) view.getTag()));
            getOutherText((Boolean) title_outher.getTag());
            update();
        });
        back.setOnClickListener(view -> {
            finish(true);
        });
        fAdapter = new SFragmentPagerAdapter(getSupportFragmentManager(), appFragmentList);
        // Titles stay empty until the group list arrives and initFragment replaces them.
        fAdapter.setTitls(new String[]{});
        appCenter_list.setAdapter(fAdapter);
        appCenter_tabs.setViewPager(appCenter_list);
        getNetTypeData();
    }

    SpannableString styledText1 = null;
    SpannableString styledText2 = null;

    /**
     * Builds the two styled labels once and reuses them. In "全部/已添加", span 0–2 covers the two
     * characters before the slash at index 2, and span 3–6 covers the three after it. styledText1
     * gives the first part appcenter_Select and the second appcenter_notSelect, and styledText2
     * swaps them. A true state shows styledText1.
     */
    private void getOutherText(boolean state) {
        if (styledText1 == null) {
            styledText1 = new SpannableString("全部/已添加");
            styledText1.setSpan(new TextAppearanceSpan(this, R.style.appcenter_Select), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText1.setSpan(new TextAppearanceSpan(this, R.style.appcenter_notSelect), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (styledText2 == null) {
            styledText2 = new SpannableString("全部/已添加");
            styledText2.setSpan(new TextAppearanceSpan(this, R.style.appcenter_notSelect), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledText2.setSpan(new TextAppearanceSpan(this, R.style.appcenter_Select), 3, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (state)
            title_outher_text.setText(styledText1, TextView.BufferType.SPANNABLE);
        else
            title_outher_text.setText(styledText2, TextView.BufferType.SPANNABLE);
    }

    final List<AppType> typeList = new ArrayList<>();

    /**
     * Page i gets a fragment for typeList[i] and its GROUPNAME as tab title, so titles and pages
     * stay index-aligned. For example, three groups give three pages and a three-element title
     * array.
     */
    private void initFragment() {
        appFragmentList.clear();
        String[] titls = new String[typeList.size()];
        for (int i = 0; i < typeList.size(); i++) {
            AppType type = typeList.get(i);
            appFragmentList.add(AppTypeFragment.getInstan(type));
            titls[i] = type.GROUPNAME;
        }
        fAdapter.setTitls(titls);
        appCenter_tabs.notifyDataSetChanged();
        fAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the current groups, and the argument must be non-null. An empty list shows a toast
     * and still calls initFragment, which then clears every page.
     */
    public void updateType(List<AppType> list) {
        typeList.clear();
        if (list.size() > 0)
            typeList.addAll(list);
        else
            toast("未获取到分类");
        initFragment();
    }

    public void getNetTypeData() {
        new API.getGroupApp(null).sendRequestPost(new AbsCallback<String>() {

            @Override
            public void onFinished() {
                List<AppType> list = new ArrayList<>();
                // onFinished checks success itself. A failed request, null JSON, null data or
                // empty data all produce an empty list, so updateType runs on every response.
                if (getIsSucces()) {
                    AppTypeJson json = getJsonBean(AppTypeJson.class);
                    if (ModelUtils.isNotNull(json)
                            && ModelUtils.isNotNull(json.data)
                            && json.data.size() > 0
                            )
                        list.addAll(json.data);
                }
                updateType(list);
            }
        });
    }

    /**
     * Reads the toggle state and passes it to each page implementing IUpdateType, and pages
     * without that interface are skipped.
     */
    private void update() {
        for (int i = 0; i < appFragmentList.size(); i++) {
            if (appFragmentList.get(i) instanceof IUpdateType) {
                boolean state = (boolean) title_outher.getTag();
                ((IUpdateType) appFragmentList.get(i)).updateType(state);
            }
        }
    }

    @Override
    public void requestPermissionSuccess() {

    }
}
