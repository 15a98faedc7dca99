/*
 * Resolves resource ids by name and type in the host app's package through
 * Resources.getIdentifier, so layouts, strings and view ids can be found without compile-time R
 * references. One instance is shared across the process.
 */
package com.iflytek.autoupdate.util;

import android.content.Context;
import android.content.res.Resources;

import com.iflytek.autoupdate.info.AutoUpdateInfo;

/**
 * 根据资源名称来获取相应的资源Id
 */
public class ResourceUtils
{
	private final String idType = "id";
	private final String layoutType = "layout";
	private final String drawableType = "drawable";
	private final String styleType = "style";
	private final String animType = "anim";
	private final String stringType = "string";
	private final String arrayType = "array";

	private final String packageName;
	private Resources resources;
	private static ResourceUtils instance;

	private ResourceUtils(Context context)
	{
		resources = context.getResources();
		packageName = context.getPackageName();
	}

	private int getResId(String name, String type)
	{
		int resId = resources.getIdentifier(name, type, packageName);
		// getIdentifier returns 0 for an unknown name. That 0 is logged and passed through, so
		// callers must tolerate it.
		if (resId == 0)
		{
			Logger.debug(AutoUpdateInfo.TAG, "getRes(" + type + "/ "
					+ name + ")");
			Logger.debug(AutoUpdateInfo.TAG, "Error getting resource. ");
			return 0;
		}

		return resId;
	}

	public static synchronized ResourceUtils getInstance(Context context)
	{
		// The first call fixes the application context, and later calls ignore their context
		// argument. synchronized keeps two first calls from creating separate instances.
		if (instance == null)
		{
			instance = new ResourceUtils(context.getApplicationContext());
		}
		return instance;
	}

	public int getIdResId(String name)
	{
		return this.getResId(name, idType);
	}

	public int getLayoutResId(String name)
	{
		return this.getResId(name, layoutType);
	}

	public int getStringResId(String name)
	{
		return this.getResId(name, stringType);
	}
}
