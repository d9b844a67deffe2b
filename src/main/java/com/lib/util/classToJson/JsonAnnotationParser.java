/*
 * Maps objects to and from org.json trees by reflection. Field-level JsonAnnotation gives each
 * field's JSON key and value kind, and class-level JsonAnnotation gives a class id. Reading starts
 * at fromJsonObject: it resolves the class from the object's "classID" through the ITypeProvider,
 * falls back to a caller-given class, instantiates it and fills each annotated field. Nested
 * arrays and objects recurse through fromJsonArray and fromJsonObject. Writing mirrors this
 * through the three put overloads. Only fields declared on the runtime class itself are visited,
 * not inherited ones.
 */
package com.lib.util.classToJson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnnotationParser {

	private static final String CLASS_ID = "classID";
	
	/**
	 * May be null, in which case classID is ignored and only the caller-given class is used.
	 */
	private ITypeProvider mProvider;
	
	public JsonAnnotationParser(ITypeProvider aProvider){
		mProvider = aProvider;
	}
	
	/**
	 * With no fallback class this returns null unless the provider resolves the object's classID.
	 */
	public <T> T fromJsonObject(JSONObject jsonObject)throws InstantiationException, IllegalAccessException {
		return fromJsonObject(jsonObject,null);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T fromJsonObject(JSONObject jsonObject,Class<? extends T> clazz)throws InstantiationException, IllegalAccessException {
		T result = null;

		// A provider match wins over clazz, so a field typed as a base class can still yield the
		// subclass named by classID.
		clazz = (Class<? extends T>)getJsonType(jsonObject,clazz);
		
		if (clazz != null) {
			// Needs an accessible no-arg constructor, or newInstance throws to the caller.
			result = (T) clazz.newInstance();
			Field[] fields = result.getClass().getDeclaredFields();
			for (Field field : fields) {
				get(jsonObject, result, field);
			}
		}
		return result;
	}

	/**
	 * Returns a raw list of nested lists, typed objects and plain JSON values; a JSONObject whose
	 * class cannot be resolved is kept as the JSONObject itself.
	 */
	public List fromJsonArray(JSONArray jsonArray) throws InstantiationException, IllegalAccessException {
		List result = new ArrayList();
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			Object obj = jsonArray.opt(i);
			if(obj instanceof JSONArray) {
				result.add(fromJsonArray((JSONArray) obj));
			} else if (obj instanceof JSONObject) {
				JSONObject jo = (JSONObject)obj;
				Class<?> type = getJsonType(jo);
				if(type == null)
					result.add(obj);
				else
					result.add(fromJsonObject(jo,type));
			} else {
				result.add(obj);
			}
		}
		return result;
	}

	/**
	 * Unannotated fields and keys absent from the JSON are skipped, leaving constructor values.
	 * setAccessible is never called, so fields must already be accessible here.
	 */
	private void get(JSONObject jsonObject, Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException, InstantiationException {
		JsonAnnotation annotation = field.getAnnotation(JsonAnnotation.class);

		if (annotation == null)
			return;
		String name = annotation.name();
		if (jsonObject.has(name)) {
			switch (annotation.type()) {
			case Bool:
				// opt getters default instead of throwing: an unreadable value gives false, 0 or
				// NaN.
				field.setBoolean(parent, jsonObject.optBoolean(name));
				break;
			case Short:
				// The narrowing cast keeps the low 16 bits, so 70000 becomes 4464.
				field.setShort(parent, (short) jsonObject.optInt(name));
				break;
			case Int:
				field.setInt(parent, jsonObject.optInt(name));
				break;
			case Long:
				field.setLong(parent, jsonObject.optLong(name));
				break;
			case Float:
				field.setFloat(parent, (float) jsonObject.optDouble(name));
				break;
			case Double:
				field.setDouble(parent, jsonObject.optDouble(name));
				break;
			case String:
				// An explicit JSON null becomes a Java null before optString is consulted.
				field.set(parent, jsonObject.isNull(name) ? null : jsonObject.optString(name));
				break;
			case Array: {
				JSONArray array = jsonObject.optJSONArray(name);
				field.set(parent, array == null ? null : fromJsonArray(array));
				break;
			}
			case Object:
				JSONObject object = jsonObject.optJSONObject(name);
				field.set(parent,
						object == null ? null : fromJsonObject(object, field.getType()));
				break;

			default:
				break;
			}
		}
	}
	
	public String toJsonString(Object obj) throws IllegalArgumentException, IllegalAccessException, JSONException {
		JSONObject jsonObject = new JSONObject();
		put(jsonObject,obj);
		return jsonObject.toString();
	}

	private void put(JSONObject json, Object parent)
			throws IllegalArgumentException, IllegalAccessException, JSONException {
		if (parent == null)
			return;
		Field[] fields = parent.getClass().getDeclaredFields();
		for (Field field : fields) {
			put(json, parent, field);
		}

		// The id written here is what getJsonType later hands to the provider when reading back.
		JsonAnnotation annotation = parent.getClass().getAnnotation(JsonAnnotation.class);
		if (annotation != null) {
			json.put(CLASS_ID, annotation.classID());
		}
	}

	/**
	 * Chooses the JSON form by each element's runtime type; anything other than a boxed primitive,
	 * String or List becomes a nested object of its annotated fields, and a null element becomes
	 * an empty object.
	 */
	private void put(JSONArray json, List parent)
			throws JSONException, IllegalArgumentException, IllegalAccessException {
		if (parent == null)
			return;
		for (Object obj : parent) {
			if (obj instanceof Boolean) {
				json.put(((Boolean) obj).booleanValue());
			} else if (obj instanceof Short) {
				json.put(((Short) obj).shortValue());
			} else if (obj instanceof Integer) {
				json.put(((Integer) obj).intValue());
			} else if (obj instanceof Long) {
				json.put(((Long) obj).longValue());
			} else if (obj instanceof Float) {
				json.put(((Float) obj).floatValue());
			} else if (obj instanceof Double) {
				json.put(((Double) obj).doubleValue());
			} else if (obj instanceof String) {
				json.put((String) obj);
			} else if (obj instanceof List) {
				List list = (List) obj;
				JSONArray ja = new JSONArray();
				put(ja, list);
				json.put(ja);
			} else {
				JSONObject sub = new JSONObject();
				put(sub, obj);
				json.put(sub);
			}
		}
	}

	private void put(JSONObject json, Object parent, Field field)
			throws IllegalArgumentException, IllegalAccessException, JSONException {
		JsonAnnotation annotation = field.getAnnotation(JsonAnnotation.class);

		if (annotation == null)
			return;
		String name = annotation.name();

		// The annotation's type, not the Java type, picks the getter; a mismatch makes Field.getX
		// throw IllegalArgumentException.
		switch (annotation.type()) {
		case Bool:
			json.put(name, field.getBoolean(parent));
			break;
		case Short:
			json.put(name, field.getShort(parent));
			break;
		case Int:
			json.put(name, field.getInt(parent));
			break;
		case Long:
			json.put(name, field.getLong(parent));
			break;
		case Float:
			json.put(name, field.getFloat(parent));
			break;
		case Double:
			json.put(name, field.getDouble(parent));
			break;
		case String:
			String value = (String) field.get(parent);
			// JSONObject.NULL keeps the key present, and the reader maps it back to null.
			if (value == null) 
				json.put(name, JSONObject.NULL);
			else
				json.put(name, value);
			break;
		case Array: {
			JSONArray jArray = new JSONArray();
			// A null list still produces an empty array, so it reads back as an empty list.
			put(jArray, (List) field.get(parent));
			json.put(name, jArray);
			break;
		}
		case Object:
			JSONObject jo = new JSONObject();
			// A null value likewise becomes an empty object rather than a JSON null.
			put(jo, field.get(parent));
			json.put(name, jo);
			break;

		default:
			break;
		}

	}

	private Class getJsonType(JSONObject jsonObject){
		String classId = jsonObject.optString(CLASS_ID);
		return mProvider != null ? mProvider.get(classId) : null;
	}
	
	/**
	 * Prefers the provider's class; parameter, possibly null, is the fallback.
	 */
	private Class getJsonType(JSONObject jsonObject,Class parameter){
		Class result = getJsonType(jsonObject);
		if(result != null)
			return result;
		else
			return parameter;
	}
}
