/*
 * Fills objects from JSON by reflection to rebuild log records; format just returns the record's
 * own toString. populateObject creates the target with its no-argument constructor, then for each
 * JSON key finds the declared field of that name and its public setter, converting the value
 * first: nested objects recurse with the field's type, arrays go through toArrayArgs, scalars
 * through toArgs. Keys come from a HashMap, so setters run in no set order.
 */
package com.lib.log.format;

import com.lib.log.LogDefine;
import com.lib.log.LogRecord;
import com.lib.service.ServiceManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过 setter 方法把 JSON 反射填充到对象
 */
public class SetterJsonLogFormat implements LogFormat {

    @Override
    public String format(LogRecord LogEvent) {
        String value = null;
        if (LogEvent == null) {
            value = "无效输出信息";
        } else {
            value = LogEvent.toString();
        }
        return value;
    }

    @Override
    public LogRecord parse(String message) {
        LogRecord logEvent = null;
        if (message == null) {
            return null;
        }
        try {
            // Parse errors and any failure while populating are printed and leave the result null.
            JSONObject dataMap = new JSONObject(message);
            if (dataMap == null) {
                logEvent = null;
            } else {
                ServiceManager.getLogService().develop("MainActivity_json_d",dataMap.toString());
                logEvent = (LogRecord) populateObject(new LogRecord().getClass(), dataMap);
                ServiceManager.getLogService().develop("MainActivity_logEvent_d",logEvent.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return logEvent;
    }

    public Object populateObject(Class<?> targetClass, Object jsonObject) throws Exception {
        Object target = null;
        Map<String, Object> jsonMap = null;
        // A null jsonObject gives null without creating an instance.
        if (jsonObject != null) {
            target = targetClass.newInstance();
            jsonMap = jsonToMap(jsonObject);
            for (Map.Entry<String, Object> entry : jsonMap.entrySet()) {
                String userMapKey = entry.getKey();
                Object userMapValue = entry.getValue();
                Field field = null;
                Method method = null;
                try {
                    // The field must be declared on targetClass itself, while getMethod also finds
                    // public setters on superclasses; the setter's parameter type must equal the
                    // field type exactly.
                    field = targetClass.getDeclaredField(userMapKey);
                    method = targetClass.getMethod(setterName(field.getName()), field.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userMapValue instanceof JSONObject) {
                    method.invoke(target, populateObject(field.getType(), userMapValue));
                    continue;
                }
                if (userMapValue instanceof JSONArray) {
                    method.invoke(target, toArrayArgs(field.getType(), (JSONArray) userMapValue));
                    continue;
                }
                method.invoke(target, toArgs(field.getType(), userMapValue));
            }
        }
        return target;
    }

    private Map<String, Object> jsonToMap(Object jsonObject) {
        JSONObject jo = null;
        if (jsonObject instanceof JSONObject && jsonObject != null) {
            jo = (JSONObject) jsonObject;
        }
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = jo.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt keeps a JSON null as JSONObject.NULL, which toArgs turns into a Java null for
            // String fields.
            map.put(key, jo.opt(key));
        }
        return map;
    }

    private Object[] toArgs(Class<?> targetClass, Object message) {
        Object[] args = null;
        // Class.toString gives "int" for primitives and "class java.lang.String" for classes, and
        // simpleName keeps what follows the last dot, so the checks below compare bare names.
        String className = simpleName(targetClass.toString());
        if (className != null && message != null) {
            if (className.equals("int")) {
                args = new Object[]{Integer.valueOf(message.toString())};
            } else if (className.equals("float")) {
                args = new Object[]{Float.valueOf(message.toString())};
            } else if (className.equals("double")) {
                args = new Object[]{Double.valueOf(message.toString())};
            } else if (className.equals("short")) {
                args = new Object[]{Short.valueOf(message.toString())};
            } else if (className.equals("long")) {
                args = new Object[]{Long.valueOf(message.toString())};
            } else if (className.equals("byte")) {
                args = new Object[]{Byte.valueOf(message.toString())};
            } else if (className.equals("boolean")) {
                args = new Object[]{Boolean.valueOf(message.toString())};
            } else if (className.equals("char")) {
                // Only the first character of the text is used.
                args = new Object[]{Character.valueOf(message.toString().charAt(0))};
            } else if (className.equals("String")) {
                args = new Object[]{JSONObject.NULL.equals(message) ? null : message};
            } else {
                // Any type not named above is treated as the LogDefine.LEVEL enum and resolved by
                // constant name.
                args = new Object[]{LogDefine.LEVEL.valueOf(message.toString())};
            }
        }
        return args;
    }

    private String simpleName(String className) {
        if (className == null) {
            return null;
        } else {
            if (className.contains(".")) {
                className = className.substring(className.lastIndexOf(".") + 1);
            }
            return className;
        }
    }

    private String setterName(String name) {
        if (name == null||"".equals(name)) {
            return null;
        }
        // Capitalises the first letter: uploadDate gives setUploadDate.
        return "set" + name.toUpperCase().charAt(0) + name.substring(1);
    }

    private Object[] toArrayArgs(Class<?> targetClass, JSONArray message) {
        Object[] args = null;
        Object listClass = null;
        if (message != null) {
            // With no target type, the list's elements become separate arguments instead of one
            // list argument.
            if (targetClass == null) {
                args = this.toList(message).toArray();
            } else {
                try {
                    // The field's type is instantiated only to test whether it is a Collection; an
                    // interface type such as List cannot be instantiated, so args stays null.
                    listClass = targetClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listClass instanceof Collection) {
                    ServiceManager.getLogService().develop("MainActivity_list1",this.toList(message).toString());
                    args = new Object[]{this.toList(message)};
                }
            }

        }
        return args;
    }

    /**
     * Converts recursively: nested arrays become lists and nested objects become maps. If reading
     * an element throws, the elements gathered so far are returned.
     */
    private List<Object> toList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        } else {
            List<Object> list = new ArrayList<Object>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object value = jsonArray.get(i);
                    if (value instanceof JSONArray) {
                        value = this.toList((JSONArray) value);
                    } else if (value instanceof JSONObject) {
                        value = this.jsonToMap(value);
                    }
                    list.add(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
    }
}
