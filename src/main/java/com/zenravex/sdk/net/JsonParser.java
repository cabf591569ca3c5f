/*
 * Turns reply text into JsonModel objects. Each model class names the key, its tag, under which
 * its data sits in the top-level object; the class is created by reflection and filled by its own
 * fromJson. Every failure, from empty text to bad JSON to a class that cannot be instantiated,
 * gives null rather than an exception.
 */
package com.zenravex.sdk.net;

import android.text.TextUtils;

import com.zenravex.sdk.base.JsonModel;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具类
 *
 */
public class JsonParser {

    /**
     * 解析单个信息<br>
     *
     * @param classType
     * @param json
     * @return
     */
    public static JsonModel parseBean(Class classType, String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The class needs an accessible no-argument constructor; an instance is made first so
            // that its tag can be read, and it is filled only if that key holds a non-null value.
            JsonModel result = (JsonModel) classType.newInstance();
            if (!jsonObject.isNull(result.getTag())) {
                result.fromJson(jsonObject.getJSONObject(result.getTag()));
                return result;
            }
        } catch (JSONException e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
        // Also reached when the tag key is missing or null.
        return null;
    }

    /**
     * 解析数组信息
     *
     * @param classType
     * @param json
     * @return
     */
    public static JsonModel[] parseBeanArray(Class classType, String json) {

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            JsonModel result = (JsonModel) classType.newInstance();
            if (!jsonObject.isNull(result.getTag())) {
                String jsonArrayName = result.getTag();
                JSONArray jsonArray = jsonObject.getJSONArray(jsonArrayName);
                if (jsonArray != null) {
                    // Array.newInstance creates an array of the concrete class, which lets callers
                    // cast the result to, for example, AppInfo[].
                    JsonModel[] resultArray = (JsonModel[]) Array.newInstance(classType, jsonArray.length());
                    for (int j = 0; j < jsonArray.length(); j++) {
                        // Each element gets a new instance; an element that is not an object makes
                        // the whole call return null rather than a partial array.
                        result = (JsonModel) classType.newInstance();
                        result.fromJson(jsonArray.getJSONObject(j));
                        resultArray[j] = result;
                    }
                    return resultArray;
                }
            }
        } catch (JSONException e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        } catch (InstantiationException e) {
            if (Logger.debug) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
