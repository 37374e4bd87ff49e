/*
 * Contract for custom XML codecs. readInstance builds an object from a pull parser given a
 * namespace, name and expected PropertyInfo, writeInstance writes an object out, and register
 * attaches the codec to an envelope.
 */
package cn.qualefen.serialization;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface Marshal{
    public Object readInstance(XmlPullParser parser, String namespace, String name, PropertyInfo expected) 
    throws IOException, XmlPullParserException;
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException;
    public void register(SoapSerializationEnvelope cm);
}
