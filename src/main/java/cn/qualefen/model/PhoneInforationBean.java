/*
 * Collects device and network details as public string fields with no accessors. Code fills and
 * reads them directly, and each starts as null.
 */
package cn.qualefen.model;

public class PhoneInforationBean {

	public String model;
	public String maxVersion;//android版本
	public String product;
	public String tag;
	public String mac;
	public String builderNumber;
	public String networkMode;
	public String screen;
	public String imei;//串号
	public String device;//设备品牌
	public String type;//设备型号
	public String versionRelease;//软件版本
	public String number;
	public String camier;
	public String brand;
	public String httpProxy;
	public String locale;
}
