/*
 * Shows a user's earned credits as a list filtered by a date range, a specialty and a credit
 * category, lets the user email a summary or detail certificate for those filters, and hosts a
 * small controller for the audio player that other screens share. Each onResume binds the views,
 * wires every listener, resets the filters to the current calendar year and fetches again.
 * BackgroundTask runs the web calls off the main thread and, when they finish, fills the list, the
 * spinners and the totals. The credit query and the certificate request both read the filter
 * fields creditScore, specialty, fromDate and toDate. The audio part works entirely through static
 * state: Constants.mediaPlayer, Constants.playingArticleList and
 * ArticleDetailActivity.currentMediaIndex.
 */
package com.renrovel.oakstone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.CreditBean;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.Bean.SpecialtyDataBean;
import com.renrovel.Bean.UserBean;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Debug;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.json.XML;
import org.ksoap2.serialization.PropertyInfo;

public class CreditActivity extends Fragment{
	private Dialog dialog;
	private ListView listView;
	private LinearLayout layoutDropdown;
	private RelativeLayout layoutSearch;
	private LinearLayout layoutEmailPDF;
	private RelativeLayout layoutSendEmail;
	private LinearLayout layoutLifeTime;
	private LinearLayout layoutThisYear;
	private CreditBean creditBean;
	private TextView textViewThisYearCreditValue;
	private TextView textViewLifeTimeCreditValue;
	private TextView textViewUserName;
	private TextView textViewEmailIDPDF;
	private Util util;
	private TextView textViewHeading;
	private LinearLayout wholeCreditLayout;
	private LinearLayout wholeEmailPDFLayout; 
	private RadioButton radioButtonDetailCertificate;
	private RadioButton radioButtonSummaryCertificate;
	/**
	 * True means the summary certificate is chosen and is sent as "summary"="yes"; false sends
	 * "no". Set only when Send Email is tapped.
	 */
	private boolean flagCertificate=false;
	private Spinner allSpecialtySpinner;
	private ArrayAdapter specialtyArrayAdapter;
	private List<String> specialtyList;
	private Spinner allCreditCategorySpinner;
	private ArrayAdapter subcreditArrayAdapter;
	private TextView textViewFromDate;
	private TextView textViewToDate;
	private int mYear;
	private int mMonth;
	private int mDay;
	private Context context;
	private TextView textViewCreditSummary;
	/**
	 * Keeps the two spinners from being rebuilt while the user filters inside one query. Every
	 * reset of the date range sets it back to false so the next successful response rebuilds them
	 * from fresh data.
	 */
	private  boolean isSpinnerCreated = false;
	/**
	 * Holds the parsed result of the certificate request, written in doInBackground and read in
	 * onPostExecute.
	 */
	private  boolean sentEmailPDFFlag = false;
	/**
	 * Credit-category filter sent as "subcreditparam"; "ALL" means no category filter and is also
	 * what the spinner's first entry maps back to.
	 */
	private String creditScore = "ALL";
	private String fromDate = "";
	private String toDate = "";
	/**
	 * Specialty filter sent as "sparecialtyparam"; "ALL" stands for the spinner's "ALL
	 * SPECIALTIES" entry.
	 */
	private  String specialty= "ALL";
	/**
	 * Summary text from the last credit response, shown inside "CREDIT SUMMARY(...)".
	 */
	private String creditSummary = "";
	//media controller
	private LinearLayout layoutMediaController;
	private TextView textViewArticleTitleName;
	private TextView textViewRewind;
	private TextView textViewForward;
	private TextView textViewPlayPause;
	private TextView textViewPlayingAudio;
	private SeekBar seekBar;
	private TextView textViewMediaTotalDuration;
	private TextView textViewMediaCurrentDuration;
	private TextView textViewUpArrow;
	private TextView textViewDownArrow;
	private LinearLayout layoutUpArrow;
	private LinearLayout layoutPlayerDetail;
	private LinearLayout layoutMediaPlayerLeftArrow;
	private LinearLayout layoutMediaPlayerRightArrow;
	private SavedArticleModel savedArticleModel;
	/**
	 * Not read or written anywhere in this class.
	 */
	public SpecialtyDataBean specialtySelected;
	private List<String> subCreditList;
	/**
	 * Items behind the specialty spinner, with "ALL SPECIALTIES" at index 0 so a spinner position
	 * indexes this list directly.
	 */
	List<Object> dataList = new ArrayList<Object>();
	/**
	 * Items behind the credit-category spinner, with "ALL CREDIT CATEGORIES" at index 0, indexed
	 * the same way.
	 */
	List<Object> creditDataList = new ArrayList<Object>();

	View rootView ;
	private String strFragment="";
	/**
	 * Reposts mUpdateSeekbar so the seek bar follows playback; every start and stop of that
	 * polling goes through this one handler.
	 */
	private Handler mSeekbarUpdateHandler = new Handler();

	public CreditActivity()
	{

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_credit, container, false);
		// The container's context is stored and later cast to Activity in CustomAdapter.getView,
		// so it must be an Activity context.
		context = container.getContext();
		util = new Util(context);
		return rootView;
	}

	// The seek bar poller stops with the screen; onResume starts it again while playing.
	@Override
	public void onStop()
	{
		super.onStop();
		mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);
	}

	@Override
	public void onResume ()
	{
		super.onResume();
		// getID must run first because nearly every later call here dereferences the views it
		// looks up. getMediaPlayerDetailID must likewise come before the arrow listeners. Since
		// all of this runs on every resume, the filters reset and a new request goes out each time
		// the fragment comes back.
		getID();
		onClickSearch();
		onClickFromDate();
		onClickToDate();
		setDefaultDataAndGetCredit();
		onClickEmailPDF();
		onClickSendEmail();
		onClickRadioButtonDetailCertificate();
		onClickRadioButtonSummaryCertificate();
		onClickLayoutLifetime();
		onClickLayoutThisYear();
		getMediaPlayerDetailID();
		onClickForward();
		onClickRewind();
		onClickPlayPause();
		onClickMediaPlayerUpArrow();
		onClickMediaPlayerDownArrow();
		onClickMediaPlayerLeftArrow();
		onClickMediaPlayerRightArrow();
		setMediaControlIfAudioPlaying();
	}

	//based on the stored fragment value, move to the article detail fragment
	private void getDataFromIntent() {
		// Reads a stored fragment value from SharedPrefsBeanClass. When it is non-null and
		// non-empty, the parent container swaps this screen for ArticleDetailActivity and adds it
		// to the back stack.
		strFragment = SharedPrefsBeanClass.getinstance().getFragmentValue(context);
		if(strFragment != null && !strFragment.equals("")){
			System.out.println(Constants.isFavoriteOrDownload);
			ArticleDetailActivity articleDetailFragment  = new ArticleDetailActivity ();
			((BaseContainerFragment)getParentFragment()).replaceFragment(
					articleDetailFragment, true);
		}

	}


	private void setDefaultDataAndGetCredit() {
		// The default range runs from the first of January of the current year to today. Only
		// month and day are changed, so the year stays the current one, and both dates are
		// formatted as MM/dd/yyyy to match what the date picker writes.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH,Calendar.JANUARY);
		calendar.set(Calendar.DAY_OF_MONTH,1);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		fromDate = sdf.format(calendar.getTime());

		Calendar today = Calendar.getInstance();
		toDate = sdf.format(today.getTime());

		textViewFromDate.setText(fromDate);
		textViewToDate.setText(toDate);

		// Clears both spinner filters and allows the spinners to be rebuilt, because a new date
		// range can return a different set of specialties and categories.
		isSpinnerCreated = false;
		creditScore = "ALL";
		specialty = "ALL";

		getCreditDataFromAPI();


	}

	private void getCreditDataFromAPI()
	{
		LinkedHashMap<String, String> textEditValueStore = new LinkedHashMap<String, String>();

		// Reads the dates back from the text views rather than trusting the fields, because
		// openCalendar changes only the text view; fromDate and toDate then also feed the
		// certificate request.
		fromDate = textViewFromDate.getText().toString();
		toDate = textViewToDate.getText().toString();
		textEditValueStore.put("From date", fromDate);
		textEditValueStore.put("To date", toDate);

		// util.validateData gets the labelled values, and an empty result means the request can go
		// ahead. Any other text is shown as the alert message and no request is sent.
		String isEmptyFlag = util.validateData(textEditValueStore);

		if (isEmptyFlag.equals(""))
		{
			createCreditSummaryRequest();
		}
		else
		{
			util.alertboxConnectivity("Alert!", isEmptyFlag);
		}
	}


	private void createCreditSummaryRequest() {
		LinkedHashMap<String, String> textEditValueStore = setRequestParameter();
		String propertyInfoList = util.createCreditRequest(textEditValueStore);
		// The method name does two jobs: it names the web method, and BackgroundTask uses it to
		// choose how to parse the response and update the UI.
		String METHOD_NAME = "GetUserCreditDetailsOakstoneFilter";
		new BackgroundTask(context,METHOD_NAME,propertyInfoList).execute();

	}

	private LinkedHashMap<String, String> setRequestParameter() {
		// A LinkedHashMap keeps the keys in the order they are put, which fixes the order in which
		// util.createCreditRequest receives them. The key spellings are passed on exactly as
		// written.
		LinkedHashMap<String, String> textEditValueStore = new LinkedHashMap<String, String>();
		textEditValueStore.put("subcreditparam", creditScore);
		textEditValueStore.put("sparecialtyparam", specialty);
		textEditValueStore.put("startdateparam", fromDate);
		textEditValueStore.put("enddateparam", toDate);
		textEditValueStore.put("custno", SharedPrefsBeanClass.getinstance().getCustomerNumber(context));
		return textEditValueStore;
	}


	/**
	 * Runs one web call in the background and applies the result on the main thread. The credit
	 * query also makes a second call for the yearly and lifetime totals. The task writes several
	 * outer fields (subCreditList, specialtyList, creditSummary, sentEmailPDFFlag) that the
	 * fragment's methods later read.
	 */
	public class BackgroundTask extends AsyncTask<Void, Void, String> {
		ProgressDialog mProgress;
		String propertyInfoList,METHOD_NAME;
		List<CreditBean> creditBeanList;
		private Util util;
		private Context mContext;

		public BackgroundTask(Context context,String method_name,String propertyInfoList) 
		{
			mContext = context;
			this.METHOD_NAME = method_name;
			this.propertyInfoList = propertyInfoList;
			util = new Util(context);

		}
		@Override
		public void onPreExecute() {
			mProgress = new ProgressDialog(mContext); 
			mProgress.setMessage("Please wait...");
			// The dialog is made non-cancelable so the user cannot dismiss it while a request is
			// running; onPostExecute dismisses it.
			mProgress.show();
			mProgress.setCancelable(false);

		}

		@Override
		protected String doInBackground(Void... params) {
			String responseObject = "";
			try {
				// The service answers in XML, which org.json's XML.toJSONObject turns into a
				// JSONObject before the util parsers see it.
				responseObject= util.connectToWebSvcCredit(propertyInfoList,METHOD_NAME);
				JSONObject jsonObj = XML.toJSONObject(responseObject);
				if(METHOD_NAME.equalsIgnoreCase("GetUserCreditDetailsOakstoneFilter"))
				{	
					// One response yields four things: the rows, the distinct categories and
					// specialties for the spinners, and the summary text. All come from the same
					// creditBeanList, so list and spinners always match.
					creditBeanList = util.parseCreditResponse(jsonObj);
					subCreditList = util.getSubCreditData(creditBeanList);
					specialtyList = util.getSpecialtyData(creditBeanList);
					creditSummary = util.getCreditSummary(creditBeanList);

					//send request again
					METHOD_NAME = "GetUserCreditSummary";
					LinkedHashMap<String, String> textEditValueStore = new LinkedHashMap<String, String>();
					textEditValueStore.put("custno", SharedPrefsBeanClass.getinstance().getCustomerNumber(context));
					List<PropertyInfo> propertyInfo = util.createRequest(textEditValueStore);
					responseObject = util.getDataFromServer(METHOD_NAME,propertyInfo,mProgress);

					//parse response
					JSONObject jsonObjThisYear = XML.toJSONObject(responseObject);
					util.parseResponseGetUserCreditSummary(jsonObjThisYear);
					// The name is set back so that onPostExecute, which branches on METHOD_NAME,
					// takes the credit-list branch instead of matching neither branch.
					METHOD_NAME = "GetUserCreditDetailsOakstoneFilter";
				}
				else if(METHOD_NAME.equalsIgnoreCase("printemailcert"))
				{
					sentEmailPDFFlag = util.parseEmailPDFResponse(responseObject);	
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
			return responseObject;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgress.dismiss();
			if(METHOD_NAME.equalsIgnoreCase("GetUserCreditDetailsOakstoneFilter")){
				// A one-row response can be a real record or a marker. A non-null error result is
				// shown as an alert, and a specialty of "0" means "no records" and hides the list.
				// Anything else, including a list of several rows, is displayed. No list at all means
				// the service could not be reached or read, and the user is told.
				if(creditBeanList == null || creditBeanList.isEmpty())
				{
					util.alertboxConnectivity("Alert!", Constants.COMMON_MESSAGE);
				}
				else if(creditBeanList.size() == 1)
				{
					if (creditBeanList.get(0).getErrorResult() != null) {

						String warningMsg = creditBeanList.get(0).getErrorResult();
						util.alertboxConnectivity("Alert!", warningMsg);

					}
					else if (creditBeanList.get(0).getSpecialty().equals("0"))
					{
						util.alertboxConnectivity("Alert!","No records found.");
						listView.setVisibility(View.GONE);
					}
					else
					{
						createAdapter(creditBeanList, listView);
						listView.setVisibility(View.VISIBLE);
						layoutDropdown.setVisibility(View.VISIBLE);
						// Spinners are built only on the first successful response after a reset.
						// Selecting a spinner item fetches again, and rebuilding here would reset
						// the user's selection.
						if(!isSpinnerCreated)
						{
							isSpinnerCreated = true;
							setSpecialtySpinnerData();
							createCreditSpinnerAdapter();
						} 
						textViewCreditSummary.setText("CREDIT SUMMARY("+creditSummary+")");
					}
				}
				else
				{
					createAdapter(creditBeanList, listView);
					listView.setVisibility(View.VISIBLE);
					layoutDropdown.setVisibility(View.VISIBLE);
					if(!isSpinnerCreated)
					{
						isSpinnerCreated = true;
						setSpecialtySpinnerData();
						createCreditSpinnerAdapter();
					} 
					textViewCreditSummary.setText("CREDIT SUMMARY("+creditSummary+")");
				}
				// The totals are read from SharedPrefsBeanClass after
				// parseResponseGetUserCreditSummary has handled the second response, so the labels
				// show the latest stored values.
				textViewThisYearCreditValue.setText(SharedPrefsBeanClass.getinstance().getThisYearCredit(context));
				textViewLifeTimeCreditValue.setText(SharedPrefsBeanClass.getinstance().getTotalCredit(context));

			}
			else if(METHOD_NAME.equalsIgnoreCase("printemailcert"))
			{


				// Both outcomes return to the credit list; a failure says so with the common message.
				if(sentEmailPDFFlag)
				{
					wholeCreditLayout.setVisibility(View.VISIBLE);
					wholeEmailPDFLayout.setVisibility(View.GONE);
					util.alertboxConnectivity("info","Certificate has been emailed successfully.");
				}
				else
				{
					wholeCreditLayout.setVisibility(View.VISIBLE);
					wholeEmailPDFLayout.setVisibility(View.GONE);
					util.alertboxConnectivity("info",Constants.COMMON_MESSAGE);
				}

			}
		}
	}



	//spinner specialty
	private void setSpecialtySpinnerData() {
		dataList = new ArrayList<Object>();
		dataList.addAll(specialtyList);
		// Inserting the "all" entry at index 0 shifts the real entries up by one. With 3
		// specialties the spinner has 4 items, and position 2 is specialtyList index 1.
		dataList.add(0, "ALL SPECIALTIES");
		createSpecialtySpinnerData(dataList);

	}

	private void createSpecialtySpinnerData(List<Object> dataList) {
		// The array only supplies the item count; its elements stay null, and the adapter is also
		// given dataList.
		String[] dataArray = new String[dataList.size()];
		specialtyArrayAdapter = new MyAdapter(context,R.layout.row_spinner,dataArray,dataList);
		allSpecialtySpinner.setAdapter(specialtyArrayAdapter);
		specialtyArrayAdapter.notifyDataSetChanged();

		onSpecialtySpinnerItemSelected();

	}

	private void onSpecialtySpinnerItemSelected() {
		// Passing false selects the first entry without animation before the listener is attached.
		allSpecialtySpinner.setSelection(0, false);
		allSpecialtySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the chosen label back to the request value and fetches again with the other
				// filter and the date range unchanged. isSpinnerCreated stays true, so the
				// spinners keep their entries.
				specialty=(String) dataList.get(position);	
				 if(specialty.equalsIgnoreCase("ALL SPECIALTIES"))
					specialty="ALL";
				 getCreditDataFromAPI();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {


			}
		});

	}


	//spinner credit categories
	private void createCreditSpinnerAdapter() {
		// Follows the same pattern as the specialty spinner: a fresh list, the "all" entry at
		// index 0, and positions that map directly onto creditDataList.
		creditDataList = new ArrayList<Object>();
		creditDataList.addAll(subCreditList);
		creditDataList.add(0, "ALL CREDIT CATEGORIES");

		String[] dataArray = new String[creditDataList.size()];
		subcreditArrayAdapter = new MyAdapter(context,R.layout.row_spinner,dataArray,creditDataList);
		allCreditCategorySpinner.setAdapter(subcreditArrayAdapter);
		subcreditArrayAdapter.notifyDataSetChanged();

		onCreditSpinnerItemSelected();

	}

	private void onCreditSpinnerItemSelected() {
		allCreditCategorySpinner.setSelection(0, false);
		allCreditCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// "ALL CREDIT CATEGORIES" is sent as "ALL"; any other label is sent exactly as
				// shown.
				creditScore=(String) creditDataList.get(position);	
				if(creditScore.equalsIgnoreCase("ALL CREDIT CATEGORIES"))
					creditScore="ALL";
				getCreditDataFromAPI();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {


			}
		});

	}


	private void onClickFromDate() {
		textViewFromDate.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				openCalendar(textViewFromDate);
			}

		});

	}

	private void onClickToDate() {

		textViewToDate.setOnClickListener (new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				openCalendar(textViewToDate);
			}

		});

	}

	private void onClickSearch() {

		layoutSearch.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) 
			{
				// Clears the static search results before opening SearchActivity, so the search
				// screen starts empty.
				SearchActivity.articlesList.clear();
				SearchActivity searchFragment = new SearchActivity();
                ((BaseContainerFragment) getParentFragment()).replaceFragment(
                		searchFragment, true);
				
			}

		});
	}

	private void onClickEmailPDF()
	{
		layoutEmailPDF.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {

				wholeCreditLayout.setVisibility(View.GONE);
				wholeEmailPDFLayout.setVisibility(View.VISIBLE);

				// Opening the email panel always preselects the summary certificate, so
				// flagCertificate ends up true unless the user switches to detail.
				radioButtonSummaryCertificate.setChecked(true);
				radioButtonDetailCertificate.setChecked(false);
			}

		});


	}

	private void onClickRadioButtonDetailCertificate() 
	{

		// Each of the two radio listeners unchecks the other radio button when its own button
		// becomes checked, so at most one certificate type stays selected.
		radioButtonDetailCertificate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{
					radioButtonDetailCertificate.setChecked(true);	
					radioButtonSummaryCertificate.setChecked(false);
				}

			}
		});



	}

	private void onClickRadioButtonSummaryCertificate() {


		radioButtonSummaryCertificate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked)
				{

					radioButtonSummaryCertificate.setChecked(true);
					radioButtonDetailCertificate.setChecked(false);
				}

			}
		});


	}

	/**
	 * Tapping either totals panel (lifetime or this year) closes the email panel and shows the
	 * credit list again.
	 */
	private void onClickLayoutLifetime() {

		layoutLifeTime.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				wholeEmailPDFLayout.setVisibility(View.GONE);
				wholeCreditLayout.setVisibility(View.VISIBLE);
			}

		});


	}

	private void onClickLayoutThisYear() {

		layoutThisYear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				wholeEmailPDFLayout.setVisibility(View.GONE);
				wholeCreditLayout.setVisibility(View.VISIBLE);
			}

		});


	}

	private void onClickSendEmail() {

		layoutSendEmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// Works out flagCertificate from whichever radio button is checked. The alert
				// branch runs only if both are unchecked, which the preselection in
				// onClickEmailPDF normally prevents.
				if(radioButtonSummaryCertificate.isChecked())
				{
					flagCertificate = true;
				}

				if(radioButtonDetailCertificate.isChecked())
				{
					flagCertificate = false;
				}

				if (!radioButtonDetailCertificate.isChecked() && !radioButtonSummaryCertificate.isChecked())
				{
					util.alertboxConnectivity("Alert!","Please select certificate type.");
				}
				else
				{
					createEmailPDFRequest();
					// The event is tracked only when a request is actually sent.
					util.trackEventOnFlurry(getString(R.string.certifcate_request));

				}
			}

		});


	}

	private void createEmailPDFRequest()
	{
		LinkedHashMap<String, String> textEditValueStore = setRequestParameterEmailPDFRequest();
		String propertyInfoList = util.createEmailPDFRequest(textEditValueStore);
		String METHOD_NAME = "printemailcert";
		System.out.println("CREDIT REQUEST:" + propertyInfoList);
		new BackgroundTask(context,METHOD_NAME,propertyInfoList).execute();

	}

	private LinkedHashMap<String, String> setRequestParameterEmailPDFRequest() {
		LinkedHashMap<String, String> textEditValueStore = new LinkedHashMap<String, String>();
		textEditValueStore.put("custno", SharedPrefsBeanClass.getinstance().getCustomerNumber(context));

		// Uses the dates and filters of the last credit query, so the certificate covers exactly
		// what the list showed after the last fetch.
		textEditValueStore.put("startDate", fromDate);
		textEditValueStore.put("endDate", toDate);

		textEditValueStore.put("Specialty", specialty);
		textEditValueStore.put("subcredit", creditScore);


		//pass value based on the selected certificate type
		if(flagCertificate)
		{
			textEditValueStore.put("summary", "yes");
		}
		else
		{
			textEditValueStore.put("summary", "no");
		}
		// "pages" is always sent as "1".
		textEditValueStore.put("pages", "1");

		return textEditValueStore;
	}

	private void getID() {
		layoutMediaController = (LinearLayout)rootView.findViewById(R.id.layout_media_detail);
		seekBar = (SeekBar) rootView.findViewById(R.id.seekbar);
		textViewMediaCurrentDuration = (TextView) rootView.findViewById(R.id.text_media_current_duration);
		textViewMediaTotalDuration = (TextView) rootView.findViewById(R.id.text_media_total_duration);
		textViewUpArrow= (TextView) rootView.findViewById(R.id.txt_player_up_arrow);
		textViewDownArrow= (TextView) rootView.findViewById(R.id.txt_player_down_arrow);
		textViewRewind= (TextView) rootView.findViewById(R.id.text_rewind);
		textViewForward= (TextView) rootView.findViewById(R.id.text_forward);
		textViewPlayPause= (TextView) rootView.findViewById(R.id.text_play_pause);
		textViewArticleTitleName = (TextView) rootView.findViewById(R.id.text_article_title_name);
		// Assigns this layout's title view to a static field on Tab_1_Activity. Code that writes
		// that field, such as setMediaDetailData, then updates this screen's player title.
		Tab_1_Activity.textViewArticleTitle = (TextView) rootView.findViewById(R.id.text_article_title_media_player);
		textViewPlayingAudio= (TextView) rootView.findViewById(R.id.text_playing_audio);
		textViewPlayPause.setTypeface(Util.typeface);
		textViewUpArrow.setTypeface(Util.typeface);
		textViewDownArrow.setTypeface(Util.typeface);

		layoutLifeTime= (LinearLayout) rootView.findViewById(R.id.layout_lifetime);
		layoutThisYear= (LinearLayout) rootView.findViewById(R.id.layout_this_year);
		layoutSendEmail= (RelativeLayout) rootView.findViewById(R.id.layout_send_email);
		wholeCreditLayout= (LinearLayout) rootView.findViewById(R.id.layout_whole_credit);
		wholeEmailPDFLayout= (LinearLayout) rootView.findViewById(R.id.layout_whole_email_pdf);
		radioButtonDetailCertificate= (RadioButton) rootView.findViewById(R.id.radio_detail_certificate);
		radioButtonSummaryCertificate= (RadioButton) rootView.findViewById(R.id.radio_summary_certificate);
		textViewEmailIDPDF= (TextView) rootView.findViewById(R.id.txt_email_id_pdf);
		layoutDropdown = (LinearLayout)rootView.findViewById(R.id.layout_dropdown);
		layoutEmailPDF = (LinearLayout)rootView.findViewById(R.id.layout_email_pdf);
		layoutSearch = (RelativeLayout)rootView.findViewById(R.id.img_search);
		listView = (ListView)rootView.findViewById(R.id.list_view_credit);
		textViewFromDate = (TextView)rootView.findViewById(R.id.text_view_from_date);
		textViewToDate = (TextView)rootView.findViewById(R.id.text_view_to_date);
		textViewThisYearCreditValue = (TextView)rootView.findViewById(R.id.text_view_this_year_credit_value);
		textViewLifeTimeCreditValue = (TextView)rootView.findViewById(R.id.text_view_life_timer_credit_value);
		textViewUserName = (TextView)rootView.findViewById(R.id.text_view_user_name);
		textViewCreditSummary= (TextView) rootView.findViewById(R.id.textView_credit_summary);
		allSpecialtySpinner = (Spinner)rootView.findViewById(R.id.spinner_all_specialty);
		allCreditCategorySpinner = (Spinner)rootView.findViewById(R.id.spinner_all_credit);
		textViewHeading = (TextView)rootView.findViewById(R.id.txt_heading);
		//set header name
		textViewHeading.setText("Credits");
		textViewHeading.setTextSize(22);
		textViewHeading.setBackgroundColor(Color.TRANSPARENT);
		textViewHeading.setTextColor(Color.parseColor("#ffffff"));
		// Shows the stored totals at once so the labels are not blank before the network response
		// arrives; onPostExecute refreshes them.
		textViewThisYearCreditValue.setText(SharedPrefsBeanClass.getinstance().getThisYearCredit(context));
		textViewLifeTimeCreditValue.setText(SharedPrefsBeanClass.getinstance().getTotalCredit(context));
		textViewUserName.setText(SharedPrefsBeanClass.getinstance().getCustomerName(context));
		UserBean userBean = SharedPrefsBeanClass.getinstance().getUserDetail(context);
		// getUserDetail's result is dereferenced directly, so a stored user is expected to be
		// present.
		textViewEmailIDPDF.setText(userBean.getEmail());

	}

	//custom adapter
	public void createAdapter(List<CreditBean> list,ListView listViewValue)
	{
		// CustomAdapter passes this array to ArrayAdapter and does not override getCount, so the
		// row count is list.size() and each row comes from the CreditBean at the same position.
		String[] dataArray = new String[list.size()];
		CustomAdapter adapter = new CustomAdapter(context,R.layout.row_favorite,dataArray,list);
		listViewValue.setAdapter(adapter);

	}


	public  class CustomAdapter extends ArrayAdapter<String>
	{
		List<CreditBean> dataList;

		public CustomAdapter (Context context,int resource,String[] dataArray,List<CreditBean> dataList)
		{
			super(context,resource,dataArray);
			this.dataList = dataList;
		}

		@Override
		public View getView (int position,View convertView,ViewGroup parent)
		{
			// A new row is inflated on every call and convertView is not reused. The shared
			// row_favorite layout is used, with its article-only widgets hidden.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			View row = inflater.inflate(R.layout.row_favorite, parent, false);

			TextView textViewCredit = (TextView)row.findViewById(R.id.row_txt_credit);
			ImageView imageViewViewed= (ImageView)row.findViewById(R.id.img_row_check);
			TextView textViewIssueName = (TextView)row.findViewById(R.id.row_txt_issue_name);
			TextView textViewViewed = (TextView)row.findViewById(R.id.row_txt_viewed);
			textViewViewed.setVisibility(View.GONE);
			textViewIssueName.setVisibility(View.GONE);
			
			TextView textViewIssueDescription = (TextView)row.findViewById(R.id.row_txt_issue_description);
			TextView textViewIssueDoctorName = (TextView)row.findViewById(R.id.row_txt_issue_doctor_name);
			TextView imgKeyArticle = (TextView)row.findViewById(R.id.row_txt_key_article);
			TextView imgMenu= (TextView)row.findViewById(R.id.img_row_menu);
			LinearLayout layoutImgMenu = (LinearLayout)row.findViewById(R.id.layout_img_row_menu);
			LinearLayout layoutViewed = (LinearLayout)row.findViewById(R.id.radio_button_viewed);
			layoutViewed.setBackgroundResource(R.drawable.row_bg_shape_taken);
			imageViewViewed.setVisibility(View.VISIBLE);
			imgMenu.setTypeface(Util.typeface);
			layoutImgMenu.setVisibility(View.GONE);


			ImageView imgKeyView = (ImageView)row.findViewById(R.id.img_row_key);
			ImageView imgRowBitmap = (ImageView)row.findViewById(R.id.img_row_bitmap);
			imgRowBitmap.setVisibility(View.GONE);
			imgKeyView.setVisibility(View.GONE);

			CreditBean creditBean = dataList.get(position);
			textViewCredit.setText(creditBean.getCredits());
			String title = creditBean.getTitle();
			String stringFrom= "-";
			title.substring(title.indexOf(stringFrom) +1);
			// The title is rendered as HTML, so markup in the service's title text appears
			// formatted.
			textViewIssueDescription.setText(Html.fromHtml(title));
			imgKeyArticle.setText(creditBean.getSpecialty());
			String dateCompleted = creditBean.getCompleteddate();
			// Keeps only the text before the first space, so a date followed by a time shows just
			// the date. A value with no space is shown unchanged.
			dateCompleted = dateCompleted.split(" ")[0];
			textViewIssueDoctorName.setText("Completed Date: "+dateCompleted);



			return row;
		}


	}

	private void createDialog() 
	{
		// Builds a full-width, bottom-anchored dialog with no title bar from download_popup and
		// shows it straight away.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.download_popup);
		dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
	}
	private void openCalendar(final TextView textView)
	{
		String dateFromTextView = textView.getText().toString();

		// Seeds the picker with the date currently shown in the tapped text view, so it opens on
		// that date.
		Calendar calendar = util.setDateToCalendar(dateFromTextView);
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = 	new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						try{
							// DatePicker months are zero-based, hence the +1. Picking day 5 of
							// month index 2 gives "5-3-<year>", which is parsed as dd-MM-yyyy and
							// reformatted to "03/05/<year>".
							String date = dayOfMonth+"-"+(monthOfYear+1)+"-"+year;
							SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
							Date finalDate = formatter.parse(date);
							SimpleDateFormat formatterReq = new SimpleDateFormat("MM/dd/yyyy");
							String dateFinal = formatterReq.format(finalDate);
							textView.setText(dateFinal);

							// A new date resets both spinner filters and allows the spinners to be
							// rebuilt, just like the default setup.
							isSpinnerCreated = false;
							creditScore = "ALL";
							specialty = "ALL";

							SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
							Date date1 = format.parse(textViewFromDate.getText().toString());
							Date date2 = format.parse(textViewToDate.getText().toString());
							// The fetch runs only when From is strictly before To. Equal dates
							// also trigger the alert, and the chosen date stays in the text view
							// either way.
							if(date1.before(date2))
							{
								getCreditDataFromAPI();
							}
							else
							{
								util.alertboxConnectivity("Alert!","From date should be samller than To date.");
							}
						}
						catch (Exception e)
						{

							e.printStackTrace();
						}


					}
				} ,mYear,mMonth,mDay);

		datePickerDialog.show();
	}

	//media controller
	private void setMediaControlIfAudioPlaying()
	{
		// The controller is shown only while a shared player exists. If none exists it is hidden,
		// and the other media listeners then do nothing.
		if(Constants.mediaPlayer != null)
		{
			layoutMediaController.setVisibility(View.VISIBLE);
			if(Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying())
			{
				textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
			}
			else
			{
				textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
			}
			//seek progress bar
			if(Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying())
			{
				mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
				textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
				onChangeSeekBar();

			}
			else
			{
				textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
				mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

			}
			//get data from shared pref
			String duration =	SharedPrefsBeanClass.getinstance().getMediaCurrentDuration(context);
			seekBar.setProgress(0);
			// Restores the seek bar from the position and total that onChangeSeekBar last saved.
			// Both stored values must be numeric strings or the parse throws.
			int maxDuration = Integer.parseInt(SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context));
			seekBar.setMax(maxDuration);
			int i = Integer.parseInt(duration);
			seekBar.setProgress(i);

			String totalDuration = SharedPrefsBeanClass.getinstance().getMediaTotalDuration(context);
			String currentDuration = util.convertLongIntoTime(Long.parseLong(duration));
			String totalDur = util.convertLongIntoTime(Long.parseLong(totalDuration));
			textViewMediaTotalDuration.setText("(" + totalDur + ")");
			textViewMediaCurrentDuration.setText("(" + currentDuration + ")");

		}
		else
		{
			layoutMediaController.setVisibility(View.GONE);
		}

	}

	//getMediaPlayerDetailID
	private void getMediaPlayerDetailID() {
		// Looks up the expand/collapse and track-arrow views and forces both track arrows visible.
		// Runs after getID, and it must run before the arrow click listeners are attached.
		textViewUpArrow = (TextView)rootView.findViewById(R.id.txt_player_up_arrow);
		textViewDownArrow = (TextView)rootView.findViewById(R.id.txt_player_down_arrow);
		layoutUpArrow = (LinearLayout)rootView.findViewById(R.id.layout_up_arrow);
		layoutPlayerDetail = (LinearLayout)rootView.findViewById(R.id.layout_player_detail);
		layoutMediaPlayerLeftArrow = (LinearLayout)rootView.findViewById(R.id.layout_media_player_left_arrow);
		layoutMediaPlayerRightArrow = (LinearLayout)rootView.findViewById(R.id.layout_media_player_right_arrow);
		layoutMediaPlayerLeftArrow.setVisibility(View.VISIBLE);
		layoutMediaPlayerRightArrow.setVisibility(View.VISIBLE);
		textViewUpArrow.setTypeface(Util.typeface);
		textViewDownArrow.setTypeface(Util.typeface);
	}
	// click up for show player 
	private void onClickMediaPlayerUpArrow() 
	{
		layoutUpArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				// Expanding only works while a player exists, and it refreshes the title from the
				// current playlist entry.
				if(Constants.mediaPlayer != null)
				{
					layoutPlayerDetail.setVisibility(View.VISIBLE);
					layoutUpArrow.setVisibility(View.GONE);
					setMediaDetailData(savedArticleModel);
				}
			}
		});
	}
	// click down for hide player 
	private void onClickMediaPlayerDownArrow() 
	{
		textViewDownArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) 
			{
				if(Constants.mediaPlayer != null)
				{
					layoutPlayerDetail.setVisibility(View.GONE);
					layoutUpArrow.setVisibility(View.VISIBLE);
					setMediaDetailData(savedArticleModel);
				}
			}
		});
	}	

	//set data in media detail
	private void setMediaDetailData(SavedArticleModel savedArticleModel) 
	{
		if(Constants.mediaPlayer != null)
		{
			// While a player exists, the title always comes from the playlist entry at
			// currentMediaIndex and the argument is ignored. The argument is used only when there
			// is no player.
			SavedArticleModel articleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
			String headline = articleModel.getArticleIssueName();
			if(headline != null)
			{
				textViewArticleTitleName.setText(headline.trim());
				// Constants.issueTrackName gets the trimmed headline, while the shared title view
				// shows Constants.trackName rendered as HTML.
				Constants.issueTrackName = headline.trim();
			}
		}
		else
		{
			System.out.println(savedArticleModel.getArticleIssueName());
			String headline = savedArticleModel.getArticleIssueName();
			if(headline != null)
			{
				textViewArticleTitleName.setText(headline.trim());
				Constants.issueTrackName = headline.trim();
			}

		}
		Tab_1_Activity.textViewArticleTitle.setText(Html.fromHtml(Constants.trackName));
	}

	//click on forward
	private void onClickForward()
	{
		textViewForward.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				util.mediaForward();

			}
		});

	}

	//click on rewind
	private void onClickRewind()
	{
		textViewRewind.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				util.mediaRewind();

			}
		});

	}

	//play_pause audio
	private void onClickPlayPause() {
		textViewPlayPause.setOnClickListener (new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Pausing also stops polling. Resuming restarts polling and resets the seek bar
				// maximum to the track duration. Without a player the tap does nothing.
				if(Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying())
				{
					Constants.mediaPlayer.pause();
					textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
					mSeekbarUpdateHandler.removeCallbacks(mUpdateSeekbar);

				}
				else
				{
					if(Constants.mediaPlayer != null && !Constants.mediaPlayer.isPlaying())
					{
						Constants.mediaPlayer.start();
						textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));
						mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
						seekBar.setMax(Constants.mediaPlayer.getDuration());
						onChangeSeekBar();

					}

				}
			}
		});


	}

	/**
	 * Copies the player position to the seek bar every 50 ms while audio plays. It stops
	 * rescheduling itself once playback pauses, ends or the player is gone.
	 */
	private Runnable mUpdateSeekbar = new Runnable() 
	{
		@Override
		public void run() 
		{
			if(Constants.mediaPlayer != null) 
			{
				if(Constants.mediaPlayer.isPlaying())
				{
					int p = Constants.mediaPlayer.getCurrentPosition();
					seekBar.setProgress(p);
					mSeekbarUpdateHandler.postDelayed(this,50);
				}
			}
		}
	};

	//on change seek bar
	private void onChangeSeekBar()
	{
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) 
			{
				// A user drag seeks to the chosen position. Dragging to or past the duration
				// restarts the track at 0.
				if (fromUser)
				{
                    if(position < Constants.mediaPlayer.getDuration())
                    {
                            Constants.mediaPlayer.seekTo(position);

					}
                    else
                    {
                            position = 0;
                            Constants.mediaPlayer.seekTo(0);

					}

				}

				// While playing, saves position and duration to SharedPrefsBeanClass, which
				// setMediaControlIfAudioPlaying reads on the next resume, and refreshes the
				// labels.
				if(Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying())
				{

					seekBar.setProgress(position);
					SharedPrefsBeanClass.getinstance().setMediaCurrentDuration(context, String.valueOf(position));
					SharedPrefsBeanClass.getinstance().setMediaTotalDuration(context, String.valueOf(Constants.mediaPlayer.getDuration()));
					textViewMediaCurrentDuration.setText("(" + util.convertLongIntoTime(position)  + ")");
					textViewPlayingAudio.setText("PLAYING AUDIO");
					textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime((long) Constants.mediaPlayer.getDuration()) + ")");
				}
				// Called on every progress change so that the current player, including one just
				// created for a new track, has the completion listener attached.
				onAudioComplete();
			}
		});

	}

	//click on left arrow
	private void onClickMediaPlayerLeftArrow()
	{
		layoutMediaPlayerLeftArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Moves back one track and restarts playback with it. At index 0 the index simply
				// stays 0 and nothing changes.
				if(ArticleDetailActivity.currentMediaIndex > 0)
				{

					ArticleDetailActivity.currentMediaIndex -= 1;
					savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
					resetMediaPlayerPosition();
					util.killMediaPlayer();
					changeMediaTrack();
					setMediaDetailData(savedArticleModel);

				}
				else
				{
					ArticleDetailActivity.currentMediaIndex = 0;
				}

			}
		});

	}

	//click on right arrow
	private void onClickMediaPlayerRightArrow()
	{
		System.out.println("PLAYING LIST SIZE: " + Constants.playingArticleList);
		layoutMediaPlayerRightArrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The index of the last track. With 3 tracks it is 2, so the arrow advances only
				// from index 0 or 1.
				int playingListSize =  Constants.playingArticleList.size() - 1;
				if(ArticleDetailActivity.currentMediaIndex < playingListSize)
				{

					ArticleDetailActivity.currentMediaIndex += 1;
					savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
					resetMediaPlayerPosition();
					// The old player is released before changeMediaTrack puts a new one into
					// Constants.mediaPlayer.
					util.killMediaPlayer();
					changeMediaTrack();
					setMediaDetailData(savedArticleModel);

				}

			}
		});


	}

	//change media track
	private void changeMediaTrack() 
	{

		try
		{


			Constants.trackName = savedArticleModel.getHeadline();
			Constants.mediaPlayer = new MediaPlayer();
			String mediaUrl = "";
			if(savedArticleModel != null)
			{
				// With Constants.networkFlag set, the file is streamed from the audio host, with
				// spaces encoded as %20 (so "a b.mp3" becomes "a%20b.mp3"). Otherwise the saved
				// local path is used.
				if(Constants.networkFlag){
					mediaUrl = "http://www.audio-host.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20");
				}
				else{
					mediaUrl = savedArticleModel.getArticleAudioFilePath();
				}
			}


			if(!mediaUrl.equals(""))
			{
				Debug.out("AUDIO FILE :" + mediaUrl);
				Constants.mediaPlayer.setDataSource(mediaUrl);
				Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// prepare() is synchronous, so start() runs only once the source is ready.
				Constants.mediaPlayer.prepare();

				Constants.mediaPlayer.start();
				textViewPlayPause.setText(getResources().getString(R.string.font_awesome_pause));

				if(Constants.mediaPlayer.isPlaying())
				{
					textViewMediaTotalDuration.setText("("+util.convertLongIntoTime((long) Constants.mediaPlayer.getDuration()) + ")");
				}

				seekBar.setMax(Constants.mediaPlayer.getDuration());
				mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
				onChangeSeekBar();

				// Leaves exactly one entry in the shared play state map, marking the new article
				// as "PLAY".
				Constants.playPauseStateMap.clear();
				Constants.playPauseStateMap.put(savedArticleModel.getArticleID(), "PLAY");
			}
			else
			{
				// An empty media path leaves the new player without a source and shows the
				// connection message instead.
				Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	private void resetMediaPlayerPosition() 
	{
		if(Constants.mediaPlayer != null)
		{
			// Clears the time labels, status text and seek bar before a track change; does nothing
			// if there is no player.
			textViewMediaCurrentDuration.setText("(00:00)");
			textViewMediaTotalDuration.setText("(00:00)");
			textViewPlayingAudio.setText("PLAY AUDIO");
			textViewPlayPause.setText(getResources().getString(R.string.font_awesome_play));
			seekBar.setProgress(0);

		}

	}

	//click for auto play audio
	public void onAudioComplete()
	{
		if(Constants.mediaPlayer != null)
		{
			Constants.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer player) {

					// When a track ends, the index moves to the next entry and that track plays.
					// Past the end the index wraps to 0 without starting playback: with 3 tracks,
					// finishing index 2 gives 3, which is not below 3, so it resets to 0.
					ArticleDetailActivity.currentMediaIndex += 1;
					
					if(ArticleDetailActivity.currentMediaIndex < Constants.playingArticleList.size())
					{
					util.killMediaPlayer();
					autoPlayAudioOnComplete();

					}
					else
					{
						ArticleDetailActivity.currentMediaIndex = 0;
					}


				}
			});

		}


	}

	//auto play audio on complete
	private void autoPlayAudioOnComplete()
	{
		try
		{
			savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
			Constants.trackName = savedArticleModel.getHeadline();
			// Like changeMediaTrack, streams when Constants.networkFlag is set and plays the saved
			// file otherwise. It then restarts polling and refreshes the title for the new track.
			String url = Constants.networkFlag ? "http://www.audio-host.example" + savedArticleModel.getAudioFile().replaceAll(" ", "%20") : savedArticleModel.getArticleAudioFilePath();
			Constants.mediaPlayer = new MediaPlayer();
			Constants.mediaPlayer.setDataSource(url);
			Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Constants.mediaPlayer.prepare();
			Constants.mediaPlayer.start();
			seekBar.setMax(Constants.mediaPlayer.getDuration());
			textViewMediaTotalDuration.setText("(" + util.convertLongIntoTime((long) Constants.mediaPlayer.getDuration()) + ")");
			mSeekbarUpdateHandler.postDelayed(mUpdateSeekbar, 0);
			setMediaDetailData(savedArticleModel);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}



}
