/*
 * Writes an object's toString to the info log under a fixed tag.
 */
package com.renrovel.utility;

import android.util.Log;

/**
 * Logging helper
 */

final public class Debug {

	private Debug(){}

	public static void out(Object object) {
		Log.i("info DEVELOPER", object.toString());
	}

}
