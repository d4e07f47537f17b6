/*
 * A callback with one method that receives a finished task's response as a single string.
 */
package com.renrovel.asyncinterface;

public interface ResponseListener {

	void onTaskComplete(String xmlResponse);
}
