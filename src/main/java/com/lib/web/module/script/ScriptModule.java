/*
 * Forwards events 1003, 1006, 1007 and 1008 to the page by calling its execCommonEvent(type,
 * value) JavaScript function through loadUrl, turning the parameter string into a script literal;
 * other types are ignored and every query returns "".
 */
package com.lib.web.module.script;

import com.lib.web.module.WebModule;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import com.lib.web.view.FocusWebManagerLayout;

public class ScriptModule extends WebModule {

	private FocusWebManagerLayout layout;

	public ScriptModule(FocusWebManagerLayout layout) {
		this.layout = layout;
	}

	@Override
	public void executeAction(int type, String jsonParams) {
		switch (type) {
		case 1003:
		case 1006:
		case 1007:
		case 1008:
			layout.getWebView().loadUrl("javascript:execCommonEvent(" + type + "," + toScriptLiteral(jsonParams) + ")");
			break;
		}
	}

	private static String toScriptLiteral(String jsonParams) {
		if (jsonParams == null) {
			return "null";
		}
		try {
			// Parsed JSON objects, arrays, numbers, booleans and null go into the call as they
			// are; a parsed string or text that does not parse is passed as a quoted string, and a
			// null parameter becomes the literal null.
			Object value = new JSONTokener(jsonParams).nextValue();
			if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Number
					|| value instanceof Boolean || value == JSONObject.NULL) {
				return value.toString();
			}
			if (value instanceof String) {
				return JSONObject.quote((String) value);
			}
		} catch (JSONException e) {
			// not a JSON value, passed on as text
		}
		return JSONObject.quote(jsonParams);
	}

	@Override
	public String queryValue(int type) {
		return "";
	}

}
