/*
 * Decides on launch whether to show the intro pager or go straight on to UserOnlineCheckActivity.
 * When SpUtil reports a returning install, it bumps a stored start counter and forwards at once.
 * Otherwise it records the version, resets the counter to 1 and pages through the three start
 * images, with the start button shown on the last page and forwarding on tap. Both routes pass
 * start_param "0".
 */
package com.torrovel.activitys.startmain;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bases.BaseActivity;
import com.framework.xutils.view.annotation.ContentView;
import com.framework.xutils.view.annotation.ViewInject;
import com.torrovel.R;
import com.torrovel.activitys.useronlinecheck.UserOnlineCheckActivity;
import com.torrovel.sutils.SpUtil;

@ContentView(R.layout.activity_splash) public class SplashActivity extends BaseActivity {
	@ViewInject(R.id.start_but) ImageView start_but;
	@ViewInject(R.id.start_pager) ViewPager start_pager;
	int[] ids = new int[]{R.mipmap.start1, R.mipmap.start2, R.mipmap.start3};
	private boolean isFirstUser = true;
	private int currItem = 0;
	View[] views = null;

	/**
	 * Requests fullscreen so the start images are not covered by the status bar.
	 */
	@Override protected void initBefore() {
		super.initBefore();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override protected void initAfter() {
		setScreen();
		// Views must be built here, before the adapter below reads views for its count and pages.
		initViews();
		start_but.setOnClickListener(v -> {
			Intent intent = new Intent(SplashActivity.this, UserOnlineCheckActivity.class);
			intent.putExtra("start_param", "0");
			toActivity(intent, 1);
		});
		isFirstUser = SpUtil.getSaveVersion(this);
		if ( !isFirstUser) {
			// The counter defaults to 1 when absent, so a stored 3 becomes 4 and a missing key
			// becomes 2.
			final int startCount = SpUtil.getPrefs().getInt("appStartCount", 1);
			SpUtil.getPrefs().edit().putInt("appStartCount", startCount + 1).apply();
			Intent intent = new Intent(SplashActivity.this, UserOnlineCheckActivity.class);
			intent.putExtra("start_param", "0");
			toActivity(intent, 1);
		} else {
			SpUtil.setSaveVersion(this);
			SpUtil.getPrefs().edit().putInt("appStartCount", 1).apply();
			start_pager.setAdapter(new PagerAdapter() {
				@Override public int getCount() {return views.length;}

				@Override public void destroyItem(@NonNull ViewGroup container, 
				                                  int position, @NonNull Object object) {
					container.removeView(views[position]);
				}

				@NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, 
				                                                 int position) {
					container.addView(views[position]);
					return views[position];
				}

				@Override public int getItemPosition(@NonNull Object object) {
					return super.getItemPosition(object);
				}

				@Override public boolean isViewFromObject(@NonNull View view, 
				                                          @NonNull Object object) {
					// instantiateItem returns the page view itself, so a plain identity check
					// matches pages to their views.
					return view == object;
				}
			});
		}
		start_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override public void onPageScrolled(int position, float positionOffset, 
			                                     int positionOffsetPixels) {}

			@Override public void onPageSelected(int position) {
				currItem = position;
				// With three images, pages 0 and 1 hide the button and page 2 shows it; with a
				// single image it would stay visible.
				if (ids.length > 1 && currItem != ids.length - 1)
					start_but.setVisibility(View.GONE);
				else start_but.setVisibility(View.VISIBLE);
			}

			@Override public void onPageScrollStateChanged(int state) {}
		});
	}

	public void initViews() {
		// Builds one full-stretch ImageView per resource id, in the same order as ids.
		views = new View[ids.length];
		for (int i = 0; i < views.length; i++) {
			ImageView view = new ImageView(this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setImageResource(ids[i]);
			views[i] = view;
		}
	}

	@Override public String[] getPermissions() {
		return new String[0];
	}

	@Override public void requestPermissionSuccess() {}

	@Override protected void onPause() {
		super.onPause();
		// Lifecycle calls are forwarded to the JPush SDK in matching pause and resume pairs.
		JPushInterface.onPause(this);
	}

	@Override protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
}
