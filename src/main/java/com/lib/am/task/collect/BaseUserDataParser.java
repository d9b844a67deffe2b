/*
 * Shared base for the JSON response parsers in this package. It holds a user id that subclasses
 * copy into parsed records. It reads the HTTP task result message into a JSONObject and converts
 * date strings into epoch milliseconds in the default time zone. The time helpers handle failure
 * differently: two return 0 and one throws, so callers must know which one they use.
 */
package com.lib.am.task.collect;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonParseTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class BaseUserDataParser extends JsonParseTask {
    
    private static final String TAG = "BaseUserDataParser";
    
    /**
     * Success code that subclasses compare with the response's "status" field.
     */
    protected static final int STATUS_OK = 200;
    
    /**
     * Operation codes passed to a subclass constructor; ChannelLiveReservationParser handles every
     * code except OPETION_UPDATE.
     */
    public static final int OPETION_ADD = 0x00;
    public static final int OPETION_DEL = 0x01;
    public static final int OPETION_DEL_ALL = 0x02;
    public static final int OPETION_QUERY_ALL = 0x03;
    public static final int OPETION_UPDATE = 0x04;
    
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Starts empty rather than null, so records parsed before setUserId is called carry an empty
     * user id.
     */
    private String userId = "";
    
    public void setUserId(String id) {
        userId = id;
    }
    
    public String getUserId() {
        return userId;
    }
    
    /**
     * Returns null when the message is not valid JSON; the error is logged, and callers must cope
     * with the null.
     */
    protected JSONObject getRootJsonObj() {
        JSONObject obj = null;
        try {
            String jsonString = mHttpTaskResult.getMessage();
            obj = new JSONObject(jsonString);
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "getRootJsonObj exception = " + e.toString());
        }
        return obj;
    }

    /**
     * Returns 0 when the date does not match or the pattern itself is invalid, so 0 doubles as the
     * failure value.
     */
    protected long parseTime(String date, String format) {
        long time = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Date date2 = dateFormat.parse(date);
            time = date2.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return time;
    }

    /**
     * Unlike parseTime, this lets ParseException reach the caller; the pattern has no seconds
     * field.
     */
    protected long parseDefaultTime(String date) throws ParseException {
        String dateFormat = "yyyy-MM-dd HH:mm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        Date date2;
        date2 = simpleDateFormat.parse(date);
        return date2.getTime();
    }
    
    /**
     * Joins date and time with a space and parses with minute precision, so "05-20" from playDate
     * becomes a year-prefixed date plus "19:30". On failure it logs and returns 0, which is why
     * callers treat 0 as no value.
     */
    protected long getTimestamp(String date, String time) {
        long timestamp  = 0;
        try {
            String startTime = date + " " + time;
            Date currentTime = new Date();
            String format = "yyyy-MM-dd HH:mm";
            SimpleDateFormat dateFormat = new SimpleDateFormat(format);
            Date parseTime = dateFormat.parse(startTime);
            timestamp = parseTime.getTime(); 
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "getTimestamp, exception: " + e.toString());
        }
        return timestamp;
    }
}
