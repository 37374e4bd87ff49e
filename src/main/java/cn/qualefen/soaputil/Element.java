package cn.qualefen.soaputil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * An XML element with a namespace, a name and ordered children (text or elements), written out
 * by the envelope, for example as a SOAP header.
 */
public class Element {
	/** Child type of a text node. */
	public static final int TEXT = 4;
	/** Child type of an element node. */
	public static final int ELEMENT = 2;

	private String namespace;
	private String name;
	private List<Integer> types = new ArrayList<Integer>();
	private List<Object> children = new ArrayList<Object>();

	/**
	 * Returns a new element with the given namespace and name; this one is left unchanged.
	 */
	public Element createElement(String namespace, String name) {
		Element element = new Element();
		element.namespace = namespace;
		element.name = name;
		return element;
	}

	/**
	 * Appends a child: type TEXT is a text (a String, null adds no text), ELEMENT an Element.
	 */
	public void addChild(int type, Object child) {
		types.add(type);
		children.add(child);
	}

	/**
	 * Writes this element and its children to the serializer.
	 */
	public void write(XmlSerializer writer) throws IOException {
		writer.startTag(namespace, name);
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (types.get(i) == TEXT && child != null) {
				writer.text((String) child);
			} else if (types.get(i) == ELEMENT) {
				((Element) child).write(writer);
			}
		}
		writer.endTag(namespace, name);
	}
}
