/*
 * Shows a list of reminder messages fetched for the logged-in user. initAfter builds the adapter
 * over the shared list field and starts the first load. getNatData posts the user id and user
 * type, refills list from the parsed response and calls updateList, which toggles the empty-data
 * text and pushes the list to the adapter. Tapping the empty-data text runs the load again.
 */
package com.torrovel.activitys.shiwutixing;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bases.BaseActivity;
import com.bases.adapter.RecyclerAdapter;
import com.bases.adapter.RecyclerAdapterHelper;
import com.framework.xutils.common.AbsCallback;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.Applica;
import com.torrovel.R;
import com.torrovel.configs.API;
import com.torrovel.ui.buttom.ButtonRectangle;
import com.torrovel.ui.dialog.PublicDialog;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_shiwutixing)
public class ShiwutixingActivity extends BaseActivity {
	@ViewInject(R.id.title_back) ButtonRectangle back; //返回按钮
	@ViewInject(R.id.title_text) TextView title;       //标题
	@ViewInject(R.id.title_bar) View title_bar;        //标题背景
	@ViewInject(R.id.sw_list) RecyclerView swList;
	@ViewInject(R.id.sw_notData) TextView sw_notData;

	/**
	 * The same list instance is handed to the adapter and is cleared and refilled on every load.
	 */
	final List<Shiwutixing.ShiwuItem> list = new ArrayList<>();
	RecyclerAdapter<Shiwutixing.ShiwuItem> mAdapter = null;

	@Override protected void initAfter() {
		setScreen(title_bar);
		back.setOnClickListener(v -> finish(true));
		title.setText("事务提醒");
		mAdapter = new RecyclerAdapter<Shiwutixing.ShiwuItem>(this, list, 
		                                                      new int[]{R.layout.item_shiwu}) {
			@Override protected void convert(RecyclerAdapterHelper helper, 
			                                 Shiwutixing.ShiwuItem item) {
				helper.setText(R.id.item_swText, item.MSG);
			}
		};
		swList.setLayoutManager(new LinearLayoutManager(this));
		swList.setAdapter(mAdapter);
		getNatData();
		sw_notData.setOnClickListener(v -> getNatData());
	}

	private void getNatData() {
		final PublicDialog pd = new PublicDialog(this);
		pd.show("加载数据...");
		Object[] params = new Object[]{((Applica) mApplica).getLoginUserId(), 
		                               ((Applica) mApplica).getUserType()};
		new API.getWorkInfo(params).sendRequestPost(new AbsCallback<String>() {
			@Override public void onFinished() {
				pd.cancel();
				// Cleared before parsing so each load replaces the rows rather than appending; a
				// missing bean or empty data ends with an empty list and the empty-data text
				// shown.
				list.clear();
				Shiwutixing jsonBean = getJsonBean(Shiwutixing.class);
				if (jsonBean != null && jsonBean.data != null && jsonBean.data.size() > 0)
					list.addAll(jsonBean.data);
				updateList();
			}
		});
	}

	private void updateList() {
		// Hidden by default and made visible only when no rows arrived.
		sw_notData.setVisibility(View.GONE);
		if (list.size() == 0)
			sw_notData.setVisibility(View.VISIBLE);
		mAdapter.replaceAll(list);
	}

	@Override public String[] getPermissions() {
		return new String[0];
	}

	@Override
	public void requestPermissionSuccess() {}

	/**
	 * Response shape parsed by getJsonBean; only data and each item's MSG are read here.
	 */
	public static class Shiwutixing {
		public boolean result;
		List<ShiwuItem> data;

		public static class ShiwuItem {
			public String MSG;
		}
	}
}
