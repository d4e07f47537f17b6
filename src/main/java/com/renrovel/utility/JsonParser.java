/*
 * Fills a new instance of a given class from a JSONObject by reflection, copying each value whose
 * key equals a declared field name into that field as a String. parseJsonArrayObject does the same
 * but leaves fields whose JSON value is an array or nested object unset.
 */
package com.renrovel.utility;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class will parse json object into our bean class
 */

public class JsonParser {

	/**
	 * This method will return object of bean class from the response JSONObject
	 * received
	 */
	public Object parseJsonObject(Class className, JSONObject jObj)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		// The class needs an accessible no-argument constructor; otherwise newInstance throws to
		// the caller.
		Object object = className.newInstance();

		// Only fields declared on this class are seen, not inherited ones.
		Field field[] = className.getDeclaredFields();

		for (int i = 0; i < field.length; i++) {
			try {
				Field field1 = field[i];
				String strFieldName = field1.getName();
				if (jObj.has(strFieldName)) {
					String strValue = jObj.getString(strFieldName);
					field1.setAccessible(true);
					// A field whose type is not String throws here; the catch logs it and moves
					// on, so one bad field leaves the rest filled.
					field1.set(object, strValue);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return object;
	}

	public Object parseJsonArrayObject(Class className, JSONObject jObj)
			throws ClassNotFoundException, InstantiationException,
			IllegalAccessException {
		Object object = className.newInstance();

		Field field[] = className.getDeclaredFields();

		for (int i = 0; i < field.length; i++) {
			try {
				Field field1 = field[i];
				String strFieldName = field1.getName();
				if (jObj.has(strFieldName)) {
					Object o = jObj.get(strFieldName);

					// arrays and nested objects are skipped
					if (o instanceof JSONArray) {
						JSONArray array = (JSONArray) o;
					} else if (o instanceof JSONObject) {
						JSONObject jsonObj = (JSONObject) o;
					} else {
						String strValue = jObj.getString(strFieldName);
						field1.setAccessible(true);
						field1.set(object, strValue);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return object;
	}

}
