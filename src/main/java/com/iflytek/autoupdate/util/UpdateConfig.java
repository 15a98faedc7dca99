/*
 * Holds string settings in a HashMap, filled from a comma-separated key=value string or by put,
 * and read back with typed getters. The getters fall back to a default when a key is missing or
 * its value can't be parsed. toString writes the same comma format, so loadFromString(toString())
 * rebuilds the entries as long as no key contains = and no key or value contains a comma.
 */
package com.iflytek.autoupdate.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 以key-value形式保存的配置信息
 */
public class UpdateConfig {
	HashMap<String, String> values = new HashMap<String, String>();

	public UpdateConfig() {

	}

	public int getInt(String key, int defaultValue) {
		String str = values.get(key);
		if (str != null) {
			try {
				// A value that is not an integer, such as 12a, leaves the default in place.
				defaultValue = Integer.parseInt(str);
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	public UpdateConfig copy() {
		UpdateConfig uc = new UpdateConfig();
		// The map clone holds the same String references. Because strings are immutable, later
		// puts on either config don't affect the other.
		uc.values = (HashMap<String, String>) values.clone();
		return uc;
	}

	/**
	 * 从字符串初始化配置信息
	 * 
	 * @param configstr
	 *            配置信息
	 */
	public void loadFromString(String configstr) {
		if (!TextUtils.isEmpty(configstr)) {
			String[] parms = configstr.split(",");
			for (String kv : parms) {
				// Each pair is split at its first =. For example, a=1,b=x=y,=z,c gives a→1 and
				// b→x=y, while =z (d is 0) and c (d is -1) are skipped. A pair like k= stores an
				// empty value, which putValue would refuse, and a repeated key keeps its last
				// value.
				int d = kv.indexOf("=");
				if (d > 0 && d < kv.length()) {
					String key = kv.substring(0, d);
					String value = kv.substring(d + 1);
					values.put(key, value);
				}
			}
		}
	}

	/**
	 * 添加或更新一个key
	 * 
	 * @param strKey
	 *            key
	 * @param strValue
	 *            相应的value
	 */
	public void put(String strKey, String strValue) {
		putValue(strKey, strValue, true);
	}

	/**
	 * 添加或更新一个Key，如果覆盖为false，那么只有在key不存在的情况下，才会添加
	 * 
	 * @param strKey
	 *            key
	 * @param strValue
	 *            value
	 * @param override
	 *            是否覆盖相同的key，false不覆盖，true覆盖。
	 */
	public void putValue(String strKey, String strValue, boolean override) {
		if (!TextUtils.isEmpty(strKey) && !TextUtils.isEmpty(strValue)) {
			// Empty keys or values are dropped silently. With override set to false, an existing
			// key keeps its value.
			if (!override && values.containsKey(strKey)) {
				return;
			} else {
				values.put(strKey, strValue);
			}
		}
	}

	/**
	 * 获取一个值，并转为boolean类型。当key存在时，区分大小写对比， true值为:"true","1"; false值为："false","0";
	 * 当无法找对对应key，或者值不是以上的几个值时，返回默认值
	 * 
	 * @param strKey
	 *            key
	 * @param defaultvalue
	 *            默认值
	 * @return 返回值
	 */
	public boolean getBoolean(String strKey, boolean defaultvalue) {
		boolean result = defaultvalue;
		String str = values.get(strKey);
		if (str != null) {
			// Matching is exact, so values such as TRUE or yes keep the default.
			if (str.equals("true") || str.equals("1")) {
				result = true;
			} else if (str.equals("false") || str.equals("0")) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 获取一个字符串，当key不存在时，返回null
	 * 
	 * @param strKey
	 *            key
	 * @return 相应值，如果key不存在那么返回值为null
	 */
	public String getString(String strKey) {
		return values.get(strKey);
	}

	/**
	 * 获取一个值，当key不存在是，返回默认值
	 * 
	 * @param strKey
	 *            key
	 * @param defaultValue
	 *            默认值
	 * @return 返回结果
	 */
	public String getStringOrDefault(String strKey, String defaultValue) {
		String strValue = values.get(strKey);
		return strValue == null ? defaultValue : strValue;
	}

	/**
	 * 返回配置信息的map集合
	 * 
	 * @return key-value Map
	 */
	public HashMap<String, String> getMap() {
		// Returns the live map, so changes made through it change this config.
		return values;
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * 重载toString方法，将配置信息组装为字符串，格式为： key1=value1,key2=value2,key3=value3...
	 * 以key=value的形式组织，key和value之间使用“=”连接，key之间使用“,”分隔
	 * 
	 * @return 字符串表示
	 */
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		Iterator<?> iter = values.entrySet().iterator();
		while (iter.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
			stringBuffer.append(entry.getKey());
			stringBuffer.append("=");
			stringBuffer.append(entry.getValue());
			stringBuffer.append(",");
		}
		// Removes the trailing comma. Entry order follows HashMap iteration, not insertion order.
		if (stringBuffer.length() > 0) {
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		}

		return stringBuffer.toString();
	}
}
