package cn.qualefen.serialization;

/**
 * The name and value of one property of a SoapObject.
 */
public class PropertyInfo {
	public String name;
	public Object value;
}
