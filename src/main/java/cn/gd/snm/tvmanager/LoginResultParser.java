/*
 * Reads the login reply as XML with a pull parser and copies the text of known elements into a
 * LoginResult supplied by the caller. Element names are matched case-sensitively at any depth, and
 * a repeated element overwrites the earlier value. Parse errors propagate as exceptions, which
 * LoginManager turns into the "000" outcome.
 */
package cn.gd.snm.tvmanager;

import android.util.Log;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class LoginResultParser {
	private static final String UNI_TAG = "UniUtils";
	
	/**
	 * Fills the given LoginResult in place; it must not be null.
	 */
	public static void parseLoginResult(String contentAppMgr,
			LoginResult loginResult) throws Exception {
		String xmlInfo = contentAppMgr;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser testXmlPullParser = factory.newPullParser();
		testXmlPullParser.setInput(new StringReader(xmlInfo));

		int eventType = testXmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// getName is null for text and document events, so the string comparisons below simply
			// fail for them.
			String strName = testXmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:

				break;
			case XmlPullParser.START_TAG:
				if ("UserId".equals(strName)) {
					// nextText consumes the element's text and leaves the parser on its end tag,
					// so the next() at the loop end moves past the element.
					loginResult.setUserId(testXmlPullParser.nextText());
				} else if ("ExpireTime".equals(strName)) {
					loginResult.setExpireTime(testXmlPullParser.nextText());
				} else if ("UserToken".equals(strName)) {
					loginResult.setUserToken(testXmlPullParser.nextText());
				} else if ("Result".equals(strName)) {
					loginResult.setResult(testXmlPullParser.nextText());
				} else if ("Message".equals(strName)) {
					loginResult.setMessage(testXmlPullParser.nextText());
				} else if ("UserChannel".equals(strName)) {
					loginResult.setUserChannel(testXmlPullParser.nextText());
				} 
				// Unrecognised elements are skipped, but their children are still visited, so a
				// known name nested inside them is picked up.
				break;
			case XmlPullParser.END_TAG:
				if ("app".equals(strName)) {
				}
				break;

			default:
				break;
			}
			eventType = testXmlPullParser.next();
		}
		// the token itself is masked in the log
		Log.i(UNI_TAG, "Kim,parseResultContent:UserId="
				+ loginResult.getUserId() + " ExpireTime="
				+ loginResult.getExpireTime() + " UserToken = "
				+ (loginResult.getUserToken() == null ? null : "***") + " Result="
				+ loginResult.getResult() + " Message="
				+ loginResult.getMessage() + "UserChannel="
				+ loginResult.getUserChannel());
	}
}
