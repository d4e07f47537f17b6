/*
 * Runs one server call whose parameters are given as ksoap2 PropertyInfo entries, off the UI
 * thread while a progress dialog is shown, then reports a single string back to the launching
 * screen. The constructor casts the context to ResponseListener, so the context must implement it.
 * doInBackground fetches the reply through Util, converts its XML to JSON and parses it according
 * to METHOD_NAME, keeping any parsed result in fields. onPostExecute then reads those fields on
 * the UI thread, dismisses the dialog and picks which string to deliver.
 */
package com.renrovel.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.renrovel.Bean.CreditBean;
import com.renrovel.Bean.QuestionSubmitResponse;
import com.renrovel.asyncinterface.ResponseListener;

import java.util.List;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.serialization.PropertyInfo;

public class AsyncComplex extends AsyncTask<Void, Void, String> {

	private Context mContext;
	String METHOD_NAME,ceInformation;
	String questionID = "";
	ProgressDialog mProgress;
	List<PropertyInfo> propertyInfoList;
	private Util util;
	private ResponseListener responseListener;

	QuestionSubmitResponse questionSubmitResponse;
	private CreditBean creditBean;


	public AsyncComplex(Context context, String METHOD_NAME,
			List<PropertyInfo> propertyInfoList) {
		this.mContext = context;
		this.responseListener = (ResponseListener) context;
		this.METHOD_NAME = METHOD_NAME;
		this.propertyInfoList = propertyInfoList;
		this.util = new Util(context);
		// Starts as empty so a failed GetCurrentIssueDetails parse delivers "" to the listener
		// rather than null.
		ceInformation="";

	}

	@Override
	public void onPreExecute() {

		mProgress = new ProgressDialog(mContext);
		mProgress.setMessage("Please wait...");
		mProgress.show();
		// Non-cancelable, so the user cannot close it before onPostExecute dismisses it.
		mProgress.setCancelable(false);

	}

	@Override
	protected String doInBackground(Void... params) {

		String resultString = util.getDataFromServer(METHOD_NAME,
				propertyInfoList, mProgress);

		try {

			JSONObject resultJson = XML.toJSONObject(resultString);

			// Method names match case-insensitively; any name other than the two handled goes to
			// the general parser, whose result is not kept here.
			if (METHOD_NAME
					.equalsIgnoreCase("GetCurrentIssueDetails"))

				ceInformation = util.parseCEInformationResponse(resultJson);
			else if (METHOD_NAME.equalsIgnoreCase("UserAnswerResults")) {
				questionSubmitResponse = util
						.parseQuestionSubmitResponse(resultJson);
			} else {
				util.parseResponse(resultJson);
			}
		} catch (Exception e) {
			// Parse errors are only logged; the raw reply is still returned and becomes the result
			// handed to onPostExecute.
			e.printStackTrace();
		}

		return resultString;
	}

	@Override 
	protected void onPostExecute(String result) {
		
		mProgress.dismiss();

		if (METHOD_NAME.equalsIgnoreCase("UserAnswerResults")) {

			// If parsing failed, questionSubmitResponse is still null and the raw result is passed
			// on; when both error and quiz result are null, no callback fires.
			if (questionSubmitResponse == null) {
				responseListener.onTaskComplete(result);
			}
			else if (questionSubmitResponse.getErrorResult() != null) {

				String errorResult = questionSubmitResponse.getErrorResult();

				responseListener.onTaskComplete(errorResult);
			}
			else if (questionSubmitResponse.getQuizResult() != null) {
				String credits = questionSubmitResponse.getCredits();
				
				// Example: credits "2" and score "80" produce "You have recieved 2 credits and
				// your total score is 80".
				responseListener.onTaskComplete("You have recieved " + credits
						+ " credits and your total score is "
						+ questionSubmitResponse.getScore());

			}
		
		}
		else if (METHOD_NAME
				.equalsIgnoreCase("GetCurrentIssueDetails")) {

			responseListener.onTaskComplete(ceInformation);

		}
		else
		{
			responseListener.onTaskComplete(result);

		}
		
	}

}
