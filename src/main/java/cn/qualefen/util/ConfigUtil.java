/*
 * Reads settings from the config resource bundle, which is loaded once. A missing key yields null,
 * 0 or an empty base path rather than an exception.
 */
package cn.qualefen.util;

import java.util.ResourceBundle;

/**
 * 配置文件操作类
 * 
 */
public class ConfigUtil {
	private static ResourceBundle config = ResourceBundle.getBundle("config");

	/**
	 * 获取配置值
	 * 
	 * @param key
	 *            名称
	 * @return 配置值
	 */
	public static String getValue(String key) {
		String valueString = null;
		try {
			// getString throws for a missing key, and the catch turns that into null.
			valueString = config.getString(key);
		} catch (Exception e) {
		}
		return valueString;
	}

	/**
	 * 获取int型配置值
	 * 
	 * @param key
	 *            名称
	 * @return 配置值
	 */
	public static int getIntValue(String key) {
		String value = getValue(key);
		if (value != null) {
			// Non-numeric text such as "12a" still throws NumberFormatException.
			return Integer.parseInt(value);
		}else{
			return 0;
		}
	}

	/**
	 * 获取base根目录地址
	 * 
	 * @return base根目录地址
	 */
	public static String getBaseProjectPath() {
		String pathString = getValue("baseProjectPath");
		if (pathString == null) {
			return "";
		} else {
			return pathString;
		}
	}
}
