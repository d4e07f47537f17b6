/*
 * Persists login, customer, credit, quiz and media-playback values as strings in the app's default
 * SharedPreferences, with one setter and getter per key. Every method takes a Context and looks
 * the preferences up again on each call, so any instance, including ones from separate getinstance
 * calls, reads and writes the same stored data. Setters write through an editor and commit, which
 * saves before returning; getters return "" for a key that was never set. The user detail is the
 * one non-string value, stored as Gson JSON and rebuilt on read.
 */
package com.renrovel.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrovel.Bean.UserBean;
import com.google.gson.Gson;

public class SharedPrefsBeanClass {
	private SharedPreferences sharedPreferences;
	private static SharedPrefsBeanClass spbc;
	/**
	 * These fields hold the last value set or read through this instance; each getter overwrites
	 * its field from the preferences before returning it.
	 */
	private String token;
	private String userName;
	private String customerNumber;
	private String customerName;
	private String creditSummary;
	private String primarySpecialty;
	private String thisYearCredit;
	private String totalCredit;
	private String password;
	private String currentDuration;
	private String total_Duration;

	/**
	 * Private, so instances come only from getinstance.
	 */
	private SharedPrefsBeanClass() {
	}

	/**
	 * Returns spbc when it is non-null and otherwise a new object; because values live in the
	 * preferences, callers see the same data either way.
	 */
	public static SharedPrefsBeanClass getinstance() {
		if (spbc != null) {
			return spbc;
		} else {
			return new SharedPrefsBeanClass();
		}
	}

	// Get The Token
	public String getToken(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing token yields "", so callers test for empty rather than null.
		token = sharedPreferences.getString("token", "");
		return token;
	}

	// Set The Token
	public void setToken(Context context, String token) {
		// The field is set before the write, but later getToken calls read the stored value, not
		// this field.
		this.token = token;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("token", token);
		// commit writes synchronously and returns whether it succeeded; the result is ignored
		// here.
		editor.commit();
	}

	// Set Media Current Duration
	public void setMediaCurrentDuration(Context context, String currentDuration) {
		this.currentDuration = currentDuration;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Key "Current_Duration" must match the one read in getMediaCurrentDuration; the value is
		// stored as given, with no unit conversion.
		editor.putString("Current_Duration", currentDuration);
		editor.commit();
	}

	// Set Media Total Duration
	public void setMediaTotalDuration(Context context, String total_Duration) {
		this.total_Duration = total_Duration;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Paired with getMediaTotalDuration through the key "Total_Duration".
		editor.putString("Total_Duration", total_Duration);
		editor.commit();
	}

	// Get Media Total Duration
	public String getMediaTotalDuration(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		total_Duration = sharedPreferences.getString("Total_Duration", "");
		return total_Duration;
	}

	// Get Current Time
	public String getMediaCurrentDuration(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// No parsing happens: durations come back as the caller's strings, so comparing them needs
		// conversion by the caller.
		currentDuration = sharedPreferences.getString("Current_Duration", "");
		return currentDuration;
	}

	// Get The UserName
	public String getUserName(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		userName = sharedPreferences.getString("userName", "");
		return userName;
	}

	// Set The UserName
	public void setUserName(Context context, String userName) {
		this.userName = userName;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("userName", userName);
		editor.commit();
	}

	// Get The Password
	public String getPassword(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		password = sharedPreferences.getString("password", "");
		return password;
	}

	// Set The Password
	public void setPassword(Context context, String password) {
		this.password = password;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("password", password);
		editor.commit();
	}

	// Set The CustomerNumber
	public void setCustomerNumber(Context context, String customerNumber) {
		this.customerNumber = customerNumber;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		// Stored under "CUSTOMER_NUMBER"; key names in this class mix cases, so a getter must use
		// exactly the setter's spelling.
		editor.putString("CUSTOMER_NUMBER", customerNumber);
		editor.commit();
	}

	// Get The CustomerNumber
	public String getCustomerNumber(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		customerNumber = sharedPreferences.getString("CUSTOMER_NUMBER", "");
		return customerNumber;
	}

	// Get The UserDetail
	public UserBean getUserDetail(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// "" doubles as the absent marker: when nothing is saved yet, null is returned below
		// instead of an empty UserBean.
		String json = preferences.getString("USER_DETAIL", "");

		if ("".equals(json))
			return null;
		else {
			Gson gson = new Gson();
			// Gson maps JSON keys to UserBean fields by name; renaming a field makes values saved
			// earlier load as unset.
			UserBean user = gson.fromJson(json, UserBean.class);
			return user;
		}
	}

	// Set The UserDetail
	public void setUserDetail(Context context, UserBean userDetail) {
		Gson gson = new Gson();
		// Serializes the whole bean, replacing any earlier USER_DETAIL; a null bean becomes the
		// text "null", which getUserDetail then reads back as null.
		String json = gson.toJson(userDetail);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("USER_DETAIL", json);
		editor.commit();
	}

	// Set The CustomerName
	public void setCustomerName(Context context, String customerName) {
		this.customerName = customerName;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("CUSTOMER_NAME", customerName);
		editor.commit();
	}

	// Get The CustomerName
	public String getCustomerName(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		customerName = sharedPreferences.getString("CUSTOMER_NAME", "");
		return customerName;
	}

	// Set The CreditSummary
	public void setCreditSummary(Context context, String creditSummary) {
		this.creditSummary = creditSummary;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("CREDIT_SUMMARY", creditSummary);
		// Each setter opens its own editor and commits once, so saving several values means
		// several separate writes.
		editor.commit();
	}

	// Get The CreditSummary
	public String getCreditSummary(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		creditSummary = sharedPreferences.getString("CREDIT_SUMMARY", "");
		return creditSummary;
	}

	// Set The PrimarySpecialty
	public void setPrimarySpecialty(Context context, String primarySpecialty) {
		this.primarySpecialty = primarySpecialty;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("PRIMARY_SPECIALTY", primarySpecialty);
		editor.commit();
	}

	// Get The PrimarySpecialty
	public String getPrimarySpecialty(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		primarySpecialty = sharedPreferences.getString("PRIMARY_SPECIALTY", "");
		return primarySpecialty;
	}

	// Set The TotalCredit
	public void setTotalCredit(Context context, String totalCredit) {
		this.totalCredit = totalCredit;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("TOTAL_CREDIT", totalCredit);
		editor.commit();
	}

	// Get The TotalCredit
	public String getTotalCredit(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		totalCredit = sharedPreferences.getString("TOTAL_CREDIT", "");
		// Credits come back exactly as stored, e.g. "12.5" stays "12.5"; numeric use needs parsing
		// by the caller.
		return totalCredit;
	}

	// Set The ThisYearCredit
	public void setThisYearCredit(Context context, String thisYearCredit) {
		this.thisYearCredit = thisYearCredit;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("THIS_YEAR_CREDIT", thisYearCredit);
		editor.commit();
	}

	// Get The ThisYearCredit
	public String getThisYearCredit(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		thisYearCredit = sharedPreferences.getString("THIS_YEAR_CREDIT", "");
		return thisYearCredit;
	}

	// Set FragmentTag
	public void setFragmentValue(Context context, String value) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saves the current fragment under "CURRENT_FRAGMENT"; getFragmentValue returns "" until
		// this is called.
		editor.putString("CURRENT_FRAGMENT", value);
		editor.commit();
	}

	// Get Current Tag
	public String getFragmentValue(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Unlike the getters above, this one does not cache the value in a field.
		return sharedPreferences.getString("CURRENT_FRAGMENT", "");
	}

	public void setTabClick(Context context, String tabClick) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Read back by getTabClick, which returns "" before the first call here.
		editor.putString("TAB_CLICK", tabClick);
		editor.commit();

	}

	public String getTabClick(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString("TAB_CLICK", "");

	}

	/**
	 * The caller supplies the preference key, which shares one namespace with the fixed keys here;
	 * passing a key such as "token" would overwrite that entry.
	 */
	public void setCreditTaken(Context context, String key, String creditTaken) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, creditTaken);
		editor.commit();

	}

	public String getCreditTaken(Context context, String key) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" for any key never written, so an unset key and one set to "" look the same.
		return sharedPreferences.getString(key, "");

	}

	public void setAllQuizCreditTaken(Context context, String allQuizCreditTaken) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stored separately from ALL_QUIZ_CREDIT_VALUE below; both are free-form strings with no
		// format checked here.
		editor.putString("TAKEN_ALL_QUIZ", allQuizCreditTaken);
		editor.commit();

	}

	public String getAllQuizCreditTaken(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString("TAKEN_ALL_QUIZ", "");

	}

	public void setAllQuizCreditTakenValue(Context context, String allQuizCreditTakenValue) {

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("ALL_QUIZ_CREDIT_VALUE", allQuizCreditTakenValue);
		editor.commit();

	}

	public String getAllQuizCreditTakenValue(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		return sharedPreferences.getString("ALL_QUIZ_CREDIT_VALUE", "");

	}

}
