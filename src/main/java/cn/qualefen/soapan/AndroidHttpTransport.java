package cn.qualefen.soapan;

import cn.qualefen.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Posts SOAP envelopes to one url over HTTP. It keeps no state of a call, so threads may share it.
 */
public class AndroidHttpTransport {
	private final String url;
	private volatile String xmlVersionTag;

	public AndroidHttpTransport(String url) {
		this.url = url;
	}

	/**
	 * Sets the text written before every later request's envelope, e.g. the XML declaration.
	 */
	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	/**
	 * Posts the envelope with the given SOAPAction, reads the answer (a Fault too) into the
	 * envelope, and returns the MD5 of the body bytes sent, as 32 lower-case hex digits.
	 */
	public String call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		String tag = xmlVersionTag;
		if (tag != null) {
			bos.write(tag.getBytes("UTF-8"));
		}
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlSerializer writer = factory.newSerializer();
		writer.setOutput(bos, "UTF-8");
		envelope.write(writer);
		writer.flush();
		byte[] body = bos.toByteArray();

		ServiceConnectionSE connection = new AndroidServiceConnection(url);
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("SOAPAction", soapAction);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			OutputStream os = connection.openOutputStream();
			os.write(body);
			os.close();

			InputStream is;
			try {
				is = connection.openInputStream();
			} catch (IOException e) {
				// An HTTP 500 answer carries a Fault.
				is = connection.getErrorStream();
				if (is == null) {
					throw e;
				}
			}
			try {
				XmlPullParser parser = factory.newPullParser();
				parser.setInput(is, null);
				envelope.parse(parser);
			} finally {
				is.close();
			}
		} finally {
			connection.disconnect();
		}
		return md5(body);
	}

	private static String md5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			String md5 = new BigInteger(1, digest).toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
			return md5;
		} catch (NoSuchAlgorithmException e) {
			// MD5 is always present.
			throw new IllegalStateException(e);
		}
	}
}
