package com.calbevel.ARRISHomeAssure.login;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.StringReader;

/**
 * Reads the status token of a router reply: RESPONSE.STATUS of a JSON reply, or the text of the
 * first STATUS element of an XML reply ("Ok", "Login-OK", "SessionInvalid", ...).
 */
public class StatusExtractor {

    public String sendRequest(String reply, String tag, String contentType) throws Exception {
        if (reply == null) {
            return "";
        }
        if (contentType != null && contentType.contains("json")) {
            return new JSONObject(reply).getJSONObject("RESPONSE").optString("STATUS", "");
        }
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(reply));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "STATUS".equals(parser.getName())) {
                return parser.nextText().trim();
            }
        }
        return "";
    }
}
