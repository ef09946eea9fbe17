// A small stand-in for ksoap2 (org.ksoap2, not on Maven Central), holding just what the app calls of it.
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** .NET services: the parameters are qualified by the method's namespace. */
	public boolean dotNet;
	MarshalBase64 base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first value of the answer, or null. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).values.isEmpty())
			return null;
		return ((SoapObject) bodyIn).values.get(0);
	}

	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		if (dotNet)
			xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
		else
			xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.names.size(); i++) {
			Object value = request.values.get(i);
			String text = value == null ? "" : base64 != null && value instanceof byte[] ? base64.writeInstance(value) : value.toString();
			xml.append('<').append(request.names.get(i)).append('>').append(escape(text))
					.append("</").append(request.names.get(i)).append('>');
		}
		xml.append(dotNet ? "</" : "</n0:").append(request.name).append('>');
		return xml.append("</soap:Body></soap:Envelope>").toString();
	}

	/** Reads an answer envelope into bodyIn; a SOAP fault becomes an IOException. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if ("Header".equals(parser.getName())) {
			readElement(parser, true);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
			SoapObject body = (SoapObject) readElement(parser, true);
			if (fault) {
				int at = body.names.indexOf("faultstring");
				throw new IOException("SOAP fault: " + (at < 0 ? body : body.values.get(at)));
			}
			bodyIn = body;
		}
	}

	/** An element with child elements becomes a SoapObject, one with text only a String. */
	private Object readElement(XmlPullParser parser, boolean object) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				object = true;
				String name = parser.getName();
				element.addProperty(name, readElement(parser, false));
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of answer");
			}
		}
		// In this stub, text-only elements become plain Strings, whereas ksoap2 returns a
		// SoapPrimitive that holds the text, so getResponse here yields a String where ksoap2
		// would give a SoapPrimitive.
		return object ? element : text.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
