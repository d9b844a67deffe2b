/*
 * Serialises a log record to JSON by calling the getters it declares, and parses JSON back into a
 * record by delegating to SetterJsonLogFormat.populateObject. Nested non-simple getter results
 * become nested JSON objects; simple values and nulls become strings.
 */
package com.lib.log.format;

import com.lib.log.LogDefine;
import com.lib.log.LogRecord;
import com.lib.service.ServiceManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 通过 getter 方法把对象转为 JSON
 */
public class GetterJsonLogFormat implements LogFormat {

    @Override
    public String format(LogRecord LogEvent) {
        String value = null;
        if (LogEvent == null) {
            value = "无效输出信息";
            return value;
        } else {
            // Every simple value is stored as its toString and null as an empty string, so the
            // JSON holds no numbers, booleans or JSON nulls.
            JSONObject jo = new JSONObject(toGetterMap(LogEvent));
            return jo.toString();
        }
    }

    @Override
    public LogRecord parse(String message) {
        LogRecord logEvent = null;
        if (message == null) {
            return null;
        }
        try {
            JSONObject dataMap = new JSONObject(message);
            if (dataMap == null) {
                logEvent = null;
            } else {
                // Logs the input and the built record on the service manager's develop channel;
                // any exception, including one from populateObject, is printed and null is
                // returned.
                ServiceManager.getLogService().develop("MainActivity_json_J",dataMap.toString());
                logEvent = (LogRecord) new SetterJsonLogFormat().populateObject(new LogRecord().getClass(), dataMap);
                ServiceManager.getLogService().develop("MainActivity_logEvent_J",logEvent.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return logEvent;
    }

    private Map<String, Object> toGetterMap(Object javaBean) {
        Map<String, Object> json = new HashMap<String, Object>();
        // Declared methods only, so getters inherited from superclasses are not serialised.
        Method[] methods = javaBean.getClass().getDeclaredMethods();
        if (methods == null || methods.length <= 0) {
            return json;
        }
        for (Method method : methods) {
            try {
                if (method.getName().startsWith("get")) {
                    String field = method.getName();
                    // Strips up to the first "get" and lowercases the next letter: getUploadDate
                    // gives key uploadDate. A method named just get throws here and is skipped by
                    // the catch, as is any get method needing arguments.
                    field = field.substring(field.indexOf("get") + 3);
                    field = field.toLowerCase().charAt(0) + field.substring(1);
                    Object value = method.invoke(javaBean, (Object[]) null);
                    if (value == null || !isComplex(value)) {
                        json.put(field, value == null ? "" : value.toString());
                    } else {
                        json.put(field, this.toGetterMap(value));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    private boolean isComplex(Object message) {
        if (message instanceof Integer || message instanceof String || message instanceof Boolean
                || message instanceof Long || message instanceof Float || message instanceof Double
                || message instanceof Short || message instanceof Byte || message instanceof Character
                || message instanceof LogDefine.LEVEL) {
            return false;
        } else {
            return true;
        }
    }

}
