package ru.garnelix.easysoap.marshallers;

import java.io.IOException;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Performs marshalling and unmarshalling Date object when working with SOAP
 * 
 * 
 */
public class MarshalDate implements Marshal {
	/**
	 * Date format defined by Xml-datatype "dateTime"; the time zone offset
	 * is written and read with a colon between hours and minutes.
	 */	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") {
		@Override
		public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			StringBuffer dateBuffer = super.format(date, toAppendTo, pos);
			// Adds a colon two characters from the end of the offset, so "+0300" becomes "+03:00".
			return dateBuffer.insert(dateBuffer.length() - 2, ':');
		}
		
		@Override
		public Date parse(String string, ParsePosition position) {
			// "Z" is the offset +00:00, and a time without an offset is read in this format's zone.
			if (string.endsWith("Z")) {
				string = string.substring(0, string.length() - 1) + "+00:00";
			}
			if (! string.matches(".*[+-]\\d\\d:\\d\\d")) {
				SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				local.setTimeZone(getTimeZone());
				return local.parse(string, position);
			}
			// Drops the character three from the end, so "+03:00" reads as "+0300".
			return super.parse(string.substring(0, string.length() - 3) + string.substring(string.length() - 2), position);
		}
	};

    public MarshalDate() {
    	// Written offsets follow the JVM default zone as it was when this marshaller was built.
    	sdf.setTimeZone(Calendar.getInstance().getTimeZone());
    }
    
    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name,
                               PropertyInfo expected) throws IOException, XmlPullParserException {
        // A non-matching text yields null, because parsing with a ParsePosition does not throw.
        return sdf.parse(parser.nextText(), new ParsePosition(0));
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        writer.text(sdf.format(obj));
    }

    @Override
    public void register(SoapSerializationEnvelope cm) {
        // Maps xsd:dateTime to java.util.Date in both directions.
        cm.addMapping(cm.xsd, "dateTime", Date.class, this);
    }
}
