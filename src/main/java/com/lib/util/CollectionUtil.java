/*
 * Null-tolerant helpers for lists, varargs membership tests and JSON arrays. The map and forEach
 * helpers take one of the two callback interfaces and treat a null source or a null callback as
 * empty. They catch and print an exception from any single element, so the remaining elements
 * still run. The mapping helpers leave out null results.
 */
package com.lib.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 集合类工具类
 * */
public class CollectionUtil {

    public static <T> T getItemAt(List<T> list, int index) {
        int size = size(list);
        // A null list (size 0) and an out-of-range index both return null, so null is also what a
        // stored null element looks like.
        if (index >= 0 && index < size) {
            return list.get(index);
        }
        return null;
    }


    /**
     * 判断list为空
     */
    public static boolean isEmpty(List list) {
        return (list == null || list.size() == 0);
    }

    /**
     * 集合大小
     */
    public static <T> int size(Collection<T> col) {
        return col == null ? 0 : col.size();
    }


    public interface IForeach<Item> {
        void foreach(Item item);
    }

    public interface IForeachTrans<Item, Result> {
        Result foreachTrans(Item item);
    }


    /*判断字符串是否在指定的数组内*/
    public static boolean containsString(String item, String... strings) {
        // TextUtils.equals treats two nulls as equal, so a null item matches a null entry.
        if (strings == null || strings.length <= 0)
            return false;
        for (String s : strings) {
            if (TextUtils.equals(item, s))
                return true;
        }
        return false;
    }

    public static boolean containsInt(int item, int... ints) {
        // A null or empty array gives false without looping.
        if (ints == null || ints.length <= 0)
            return false;
        for (int i : ints) {
            if (item == i)
                return true;
        }
        return false;
    }

    public static <T> boolean contains(T item, T... items) {
        if (items == null || items.length <= 0)
            return false;
        for (T t : items) {
            // A null item never matches, not even a null entry, unlike containsString.
            if (item != null && item.equals(t))
                return true;
        }
        return false;
    }

    public static List<String> toStringList(JSONArray jsonArray) {
        List<String> strings = new ArrayList<>();

        if (jsonArray != null) {
            int len = jsonArray.length();

            for (int i = 0; i < len; ++i) {
                try {
                    // optString converts each element to text rather than skipping elements that
                    // are not strings.
                    String item = jsonArray.optString(i);
                    strings.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return strings;
    }

    public static <T> List<T> mapObjects(JSONArray jSONArray, IForeachTrans<JSONObject, T> foreachTrans) {
        List<T> mList = new ArrayList<>();
        if (jSONArray != null && foreachTrans != null) {
            int len = jSONArray.length();

            for (int i = 0; i < len; ++i) {
                try {
                    // optJSONObject gives null for an element that is not an object, and that null
                    // is still passed to the callback, which must handle it.
                    JSONObject jSONObject = jSONArray.optJSONObject(i);
                    T t = foreachTrans.foreachTrans(jSONObject);
                    if (t != null) {
                        mList.add(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mList;
    }

    public static <T> List<T> mapArrays(JSONArray jSONArray, IForeachTrans<JSONArray, T> foreachTrans) {
        List<T> mList = new ArrayList<>();
        if (jSONArray != null && foreachTrans != null) {
            int len = jSONArray.length();

            for (int i = 0; i < len; ++i) {
                try {
                    // Same shape as mapObjects, with optJSONArray yielding null for elements that
                    // are not arrays.
                    JSONArray jSONObject = jSONArray.optJSONArray(i);
                    T t = foreachTrans.foreachTrans(jSONObject);
                    if (t != null) {
                        mList.add(t);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mList;
    }

    public static <I, R> List<R> mapCollection(Collection<I> list, IForeachTrans<I, R> foreachTrans) {
        List<R> mList = new ArrayList<>();
        if (list != null && foreachTrans != null) {
            Iterator<I> iterator = list.iterator();
            while (iterator.hasNext()) {
                try {
                    // Results keep the iteration order of the source collection, minus null
                    // results and failed items.
                    R r = foreachTrans.foreachTrans(iterator.next());
                    if (r != null) {
                        mList.add(r);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mList;
    }

    //对List进行遍历操作
    public static <T> void forEachSafe(List<T> list, IForeach<T> callback) {
        if (list != null && callback != null) {
            for (T item : list) {
                try {
                    // Only the callback is guarded; an exception raised by iterating the list
                    // itself still propagates.
                    callback.foreach(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
