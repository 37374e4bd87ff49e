package cn.qualefen.serialization;

import cn.qualefen.soaputil.Element;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * A SOAP 1.1 envelope: writes the header elements and the request object, and reads the response
 * body into SoapObjects.
 */
public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String ENC = "http://schemas.xmlsoap.org/soap/encoding/";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Writes the method element unprefixed with its own default namespace, as .NET services expect. */
	public boolean dotNet;
	/** Elements written into the Header. */
	public Element[] headerOut;

	private SoapObject bodyOut;
	private Object bodyIn;
	private IOException fault;

	/**
	 * Creates an envelope; the version is 110 (SOAP 1.1), the only one written.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Returns the first child of the response body element (the method's result), or null when
	 * there is none; throws when the service answered with a Fault.
	 */
	public Object getResponse() throws IOException {
		if (fault != null) {
			throw fault;
		}
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	/**
	 * Writes the whole envelope; parameters are typed String, Integer or Boolean, or marked null.
	 */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("d", XSD);
		writer.setPrefix("c", ENC);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		if (dotNet) {
			writer.startTag("", bodyOut.name);
			writer.attribute(null, "xmlns", bodyOut.namespace);
		} else {
			writer.startTag(bodyOut.namespace, bodyOut.name);
		}
		writer.attribute(null, "id", "o0");
		writer.attribute(ENC, "root", "1");
		for (PropertyInfo info : bodyOut.properties) {
			writer.startTag("", info.name);
			if (info.value == null) {
				writer.attribute(XSI, "null", "true");
			} else {
				String type = "d:string";
				if (info.value instanceof Integer) {
					type = "d:int";
				} else if (info.value instanceof Boolean) {
					type = "d:boolean";
				}
				writer.attribute(XSI, "type", type);
				writer.text(info.value.toString());
			}
			writer.endTag("", info.name);
		}
		if (dotNet) {
			writer.endTag("", bodyOut.name);
		} else {
			writer.endTag(bodyOut.namespace, bodyOut.name);
		}
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	/**
	 * Reads a response envelope: skips the Header and keeps the first element of the Body, or
	 * the Fault it holds.
	 */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		fault = null;
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, null, "Body");
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
			Object body = read(parser);
			String message = "SOAP Fault";
			if (body instanceof SoapObject) {
				for (PropertyInfo info : ((SoapObject) body).properties) {
					if ("faultstring".equals(info.name)) {
						message = String.valueOf(info.value);
					}
				}
			}
			fault = new SoapFault(message);
		} else {
			bodyIn = read(parser);
		}
	}

	/**
	 * Reads the element at the parser: null when nil, a SoapObject when it has child elements or
	 * is empty, else its text as it stands.
	 */
	private Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"))
				|| "true".equals(parser.getAttributeValue(XSI, "null"));
		SoapObject so = new SoapObject(XSD, "anyType");
		StringBuilder text = new StringBuilder();
		int type;
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type == XmlPullParser.START_TAG) {
				String name = parser.getName();
				so.addProperty(name, read(parser));
			} else if (type == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document", parser, null);
			}
		}
		if (nil) {
			return null;
		}
		if (so.getPropertyCount() > 0 || text.length() == 0) {
			return so;
		}
		return text.toString();
	}

	private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int type = parser.next();
			if (type == XmlPullParser.START_TAG) {
				depth++;
			} else if (type == XmlPullParser.END_TAG) {
				depth--;
			} else if (type == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of document", parser, null);
			}
		}
	}

	/**
	 * The Fault the service answered with; the message is its faultstring.
	 */
	static class SoapFault extends IOException {
		private static final long serialVersionUID = 1L;

		SoapFault(String message) {
			super(message);
		}
	}
}
