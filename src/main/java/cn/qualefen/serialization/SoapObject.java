package cn.qualefen.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * A SOAP element with ordered, named properties: the request's method and parameters, or a
 * parsed element of the response. Names may repeat; values are SoapObjects, texts or null.
 */
public class SoapObject {
	String namespace;
	String name;
	List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/**
	 * Appends a property; a request sends a String, Integer, Boolean or null.
	 */
	public void addProperty(String name, Object value) {
		PropertyInfo info = new PropertyInfo();
		info.name = name;
		info.value = value;
		properties.add(info);
	}

	/**
	 * Returns the value of the first property with this name; throws a RuntimeException when
	 * there is none.
	 */
	public Object getProperty(String name) {
		for (PropertyInfo info : properties) {
			if (name.equals(info.name)) {
				return info.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	/**
	 * Prints name{prop=value; ...}; a parsed empty element prints anyType{}.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(name).append('{');
		for (PropertyInfo info : properties) {
			sb.append(info.name).append('=').append(info.value).append("; ");
		}
		return sb.append('}').toString();
	}
}
