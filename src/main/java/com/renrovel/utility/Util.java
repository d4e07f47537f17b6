/*
 * Collects the app's shared helpers: SOAP and JSON calls to the portal service, parsers that turn
 * replies into article, user, credit and quiz beans, local saving of downloaded, credited and
 * favorite articles, audio downloads with a progress notification, media-player track control,
 * dialogs, a PDF export and Flurry events. A typical call runs a create...Request method to build
 * an escaped envelope, then connectToWebSvc or sendSoapRequest to post it, then a parse... method
 * to read the reply. The parsers share tagId and valueText across events, saving reads
 * isFavoriteOrDownload, and the download threads share the file list, byte counters and
 * notification builder. Methods that use context need the Context constructor.
 */
package com.renrovel.utility;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.renrovel.Bean.AudioDownloadServiceModel;
import com.renrovel.Bean.CorrectAnswerBean;
import com.renrovel.Bean.CreditBean;
import com.renrovel.Bean.FavoriteArticleModel;
import com.renrovel.Bean.IssuesDetail;
import com.renrovel.Bean.QuestionSubmitResponse;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.Bean.SpecialtyDataBean;
import com.renrovel.Bean.UserBean;
import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.oakstone.ArticleDetailActivity;
import com.renrovel.oakstone.LoginActivity;
import com.renrovel.oakstone.R;
import com.renrovel.oakstone.SearchActivity;
import com.flurry.android.FlurryAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Util {

    /**
     * Shared by every instance: each call to the Context constructor replaces it with the icon
     * font loaded through FontManager, so it stays null until one Util has been built with a
     * Context.
     */
    public static Typeface typeface;
    public static String BASEURL_FOR_TAKE_QUIZ = "https://api.quiz.example/";

    /**
     * Set only by the Context constructor; dialogs, toasts, notifications, shared preferences,
     * service checks and the PDF viewer all go through it, so those methods need an instance built
     * with Util(Context).
     */
    private Context context;
    /**
     * Last TEXT event seen by parseResponseArticles; it is reset to the empty string at each
     * property start tag and read when the value element closes.
     */
    private String valueText;
    private XmlPullParserFactory xmlFactoryObject;
    private boolean parsingComplete = true;
    /**
     * SOAP target namespace: SOAP_ACTION is built as this prefix plus the method name, and
     * getDataFromServer also stamps it on each property it sends.
     */
    private String NAMESPACE="http://localhost/";
    /**
     * Id attribute of the property element being parsed. parseResponseArticles,
     * parseResponseCurrentArticleDetail and parseResponseUserAnswerResult all read and write it,
     * and nothing resets it when a parse starts, so a value left by one parse on this instance is
     * still there when the next begins.
     */
    private String tagId = "";
    /**
     * Rewritten by each SOAP call just before it is used; calls running at the same time on one
     * instance share this one field.
     */
    private String SOAP_ACTION;
    /**
     * Names the list an article is being saved to, as "Download", "Credit" or "Favorite";
     * saveDownloadArticle, isIssueExists and saveFavoriteArticle set it, and saveArticleDetails,
     * saveFavoriteArticleDetails and updateArticleDetails read it to choose which flag to set.
     */
    private String isFavoriteOrDownload = "";
    /**
     * Endpoint used by getDataFromServer, connectToWebSvc and connectToWebSvcCredit;
     * sendSoapRequest takes its address as a parameter instead.
     */
    private String BASEURL = "https://www.cme-portal.example/WebServices/my_cme/my_cmemobile.asmx";

    /**
     * Queue built by downloadOffline. Each download thread reads only its own index, and the list
     * size is the count that filesDownloaded must reach before the completion message is sent.
     */
    private List<AudioDownloadServiceModel> audioDownloadModelList;
    public static final String MSG_KEY = "ANSWER";
    /**
     * Status codes stored on saved articles: saving for download writes DOWNLOAD_INPROGRESS (1)
     * and downloadFile writes DOWNLOAD_COMPLETE (2) once the file is on disk.
     */
    public static int DOWNLOAD_PENDING = 0;
    public static int DOWNLOAD_INPROGRESS = 1;
    public static int DOWNLOAD_COMPLETE = 2;
    /**
     * Host prefix joined to the relative AudioFile path of an article to form the full download
     * address.
     */
    public String fileURL="http://www.cme-portal.example";
    private String filePath;
    private String audioFileURL;
    /**
     * Private app directory for downloaded audio, resolved once by the Context constructor.
     */
    public File FILEDIRECTORY;
    /**
     * Holds only the most recently started download thread; earlier threads are not tracked.
     */
    Thread thread;
    /**
     * Count of finished downloads; downloadFile raises it under the instance lock and compares it
     * with the queue size to decide when to send the completion message.
     */
    int filesDownloaded=0;
    /**
     * Running byte sums across all download threads for the notification progress: totalFileSize
     * adds each reported content length, and downloadedFileSize adds each chunk written.
     */
    long totalFileSize = 0;
    long downloadedFileSize = 0;
    /**
     * The manager and builder are recreated by every showProgress call, so all download threads
     * update whichever builder was created last.
     */
    private NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    Notification status;
    int listenModuleInitiated=0;

    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates this
     * Util, so the completion message from a download thread is handled on that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            msg.getData().getString("message");

            mBuilder.setContentTitle("Download complete.");
            mBuilder.setContentText("Files Downloaded Sucessfully...");
            mNotifyManager.notify(progressNotificationID, mBuilder.build());
            mNotifyManager.cancel(progressNotificationID);
        }
    };


    /**
     * One id for every download notification, so each notify call replaces the previous
     * notification instead of adding another.
     */
    int progressNotificationID = 101;
    public Util(){}

    /**
     * Besides keeping the Context, loads the shared icon typeface and resolves the private audio
     * directory; getDir creates that directory when it does not exist yet.
     */
    public Util(Context context){
        this.context = context;
        typeface = FontManager.getTypeface(context, "fonts/fontawesome-webfont.ttf");
        FILEDIRECTORY=context.getDir("OakstoneArticle", Context.MODE_PRIVATE);
    }

    /**
     * Builds a dialog with no title bar from R.layout.popup, full screen width, wrapped height and
     * pinned to the bottom of the screen; the caller fills in the content and shows it.
     */
    public Dialog createDialog(){
        final Dialog dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);
        //Set Animation For Dialog
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // The window animation style is set on the dialog's own window attributes, so it applies
        // to this dialog only.
        wlp.windowAnimations = R.style.PauseDialogAnimation;
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Shows an alert that cannot be dismissed by back or outside touch; its single OK button
     * starts the given intent, so the only way out of the dialog is that navigation.
     */
    public void alertboxForActivity(String title, String mymessage, final Intent intent) {


        TextView titleTV = new TextView(context);
        titleTV.setText(title);

        // A custom title view lets the title be bold and padded instead of using the default title
        // style; the same block repeats in the other alert helpers.
        titleTV.setPadding(70, 20, 10, 10);
        titleTV.setTypeface(null, Typeface.BOLD);
        titleTV.setTextSize(18);

        new AlertDialog.Builder(context)
                .setMessage(mymessage)
                .setCustomTitle(titleTV)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                context.startActivity(intent);
                            }
                        }).show();

    }

    /**
     * Same layout as alertboxForActivity, but the OK button has an empty handler, so pressing it
     * only closes the dialog.
     */
    public void alertboxConnectivity(String title, String mymessage) {


        TextView titleTV = new TextView(context);
        titleTV.setText(title);

        titleTV.setPadding(70, 20, 10, 10);
        titleTV.setTypeface(null, Typeface.BOLD);
        titleTV.setTextSize(18);

        new AlertDialog.Builder(context)
                .setMessage(mymessage)
                .setCustomTitle(titleTV)
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();

    }

    /**
     * Posts the JSON object's text with JSON content-type and accept headers and returns the whole
     * response body as one string with its line breaks removed. Any exception, including the
     * IOException that getInputStream throws for an HTTP error status, is logged and the empty
     * string is returned.
     */
    public String httpPostJsonRequest(String urlParam, JSONObject jsonObject)
    {
        String result = "";
        try
        {
            //Connect
            HttpURLConnection urlConnection = (HttpURLConnection) ((new URL(urlParam).openConnection()));
            // 10-second read and 15-second connect timeouts bound how long the calling thread
            // waits. The call blocks, and Android refuses network calls on the main thread, so
            // callers run it in the background.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            urlConnection.setRequestProperty("Accept", "application/json");

            urlConnection.connect();

            //Write
            OutputStream outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
            // getBytes without a charset uses the platform default, which is UTF-8 on Android and
            // so matches the charset in the Content-Type header.
            outputStream.write(jsonObject.toString().getBytes());
            outputStream.flush();

            //Read
            InputStream inputStream = urlConnection.getInputStream();

            if ( inputStream != null ){
                result = convertInputStreamToString(inputStream);
            }else{
                result = "Did not work!";
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Plain GET of the given address that returns the body with its lines joined and no
     * separators; any failure is logged and gives the empty string.
     */
    public String callAPI(String urlRequest){

        // URL does not percent-encode, so spaces are replaced by hand; other characters that need
        // encoding are passed through as they are.
        urlRequest = urlRequest.replaceAll(" ", "%20");
        String response="";
        try {
            URL url = new URL(urlRequest);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();

            InputStream is = conn.getInputStream();

            BufferedReader in =new BufferedReader((new InputStreamReader(is)));
            String temp;
            StringBuffer stringBuffer=new StringBuffer();
            while((temp=in.readLine()) != null)
            {
                stringBuffer.append(temp);
            }
            response=stringBuffer.toString();
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * ksoap2 path: each PropertyInfo is added to a SoapObject for METHOD_NAME under NAMESPACE, the
     * envelope is posted to BASEURL as SOAP 1.1, and the raw reply XML is returned from the
     * transport's debug dump rather than a parsed body. Any failure gives the empty string.
     */
    public String getDataFromServer(String METHOD_NAME, List<PropertyInfo> list, ProgressDialog pd){

        String responseString = "";
        SOAP_ACTION = NAMESPACE + METHOD_NAME;
        Log.d("SOAP_BASE_URL","Base URL = "+BASEURL);
        Log.d("SOAP_BASE_URL","METHOD_NAME = "+METHOD_NAME);
        SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);

        for(int index=0; index<list.size(); index++){
            PropertyInfo propertyInfo = list.get(index);
            propertyInfo.setNamespace(NAMESPACE);
            soapObject.addProperty(propertyInfo);
        }

        try {

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // dotNet mode makes ksoap2 write the envelope in the form an ASP.NET ASMX service
            // expects.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransport = new HttpTransportSE(BASEURL);
            // responseDump, which is the value returned below, is only filled in while debug is
            // on, so this line is required for the method to return anything.
            httpTransport.debug = true;
            httpTransport.call(SOAP_ACTION, envelope);

            responseString = httpTransport.responseDump;

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return responseString;
    }

    /**
     * Reads every line and joins them with no separator, so the returned text contains no line
     * breaks; it closes the stream it was given.
     */
    private String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while ((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }

    /**
     * Turns each map entry into a PropertyInfo with the key as name and the value as a String,
     * keeping the map's insertion order so getDataFromServer sends the parameters in the order the
     * caller put them. Keys and values must be Strings or the casts throw.
     */
    public List<PropertyInfo> createRequest(LinkedHashMap<String, String> requestParams){

        List<PropertyInfo> list = new ArrayList<>();
        Iterator it = requestParams.entrySet().iterator();

        while (it.hasNext()) {
            PropertyInfo propertyInfo = new PropertyInfo();
            Map.Entry item = (Map.Entry) it.next();
            String name = (String) item.getKey();
            String value = (String) item.getValue();

            propertyInfo.setValue(value);
            propertyInfo.setName(name);

            list.add(propertyInfo);
        }

        return list;
    }

    /**
     * Returns a fixed UserLogin envelope whose values are literals rather than parameters.
     */
    private String loginRequest(){
        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><UserLogin xmlns='http://localhost/'><username>user@mail.example</username><password>PASSWORD_PLACEHOLDER</password></UserLogin></soap:Body></soap:Envelope>";
        return request;
    }

    /**
     * Builds the GetCurrentIssueArticlewithCustNo envelope from the issueid and custno entries,
     * each passed through escapeXml. A missing key yields the text "null" inside the element,
     * because escapeXml returns null and string concatenation prints it.
     */
    public String createArticleRequest(LinkedHashMap<String, String> requestParams){

        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><GetCurrentIssueArticlewithCustNo xmlns='http://localhost/'><issueid>"+escapeXml(requestParams.get("issueid"))+"</issueid><custno>"+escapeXml(requestParams.get("custno"))+"</custno></GetCurrentIssueArticlewithCustNo></soap:Body></soap:Envelope>";
        return request;
    }

    /**
     * Builds the UserAnswerResults envelope from six escaped entries in the order of the element
     * names; the missing-key rule of the other builders applies here too.
     */
    public String createQuizSubmitRequest(LinkedHashMap<String, String> requestParams){

        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><UserAnswerResults xmlns='http://localhost/'><custno>"+escapeXml(requestParams.get("custno"))+"</custno><quizcode>"+escapeXml(requestParams.get("quizcode"))+"</quizcode><UserAnswers>"+escapeXml(requestParams.get("UserAnswers"))+"</UserAnswers><Singlequestion>"+escapeXml(requestParams.get("Singlequestion"))+"</Singlequestion><QuizLetter>"+escapeXml(requestParams.get("QuizLetter"))+"</QuizLetter><usercredits>"+escapeXml(requestParams.get("usercredits"))+"</usercredits></UserAnswerResults></soap:Body></soap:Envelope>";
        return request;
    }

    /**
     * Posts a prepared envelope to baseUrl with implementation as the SOAPAction header and
     * returns the reply with line breaks removed. While reading it moves pd toward 100 from the
     * characters read against the declared Content-Length. Any failure is logged and gives the
     * empty string.
     */
    public String sendSoapRequest(String baseUrl, String reqString,String implementation, ProgressDialog pd){

        String response = "";

        try {

            URL url = new URL(baseUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Content-Length is the UTF-8 byte count of the body, not its character count, so an
            // envelope with non-ASCII text is sized correctly.
            conn.setRequestProperty("Content-Length", String.valueOf(reqString.getBytes("UTF-8").length));
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", implementation);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
            wr.write(reqString.getBytes("UTF-8"));
            wr.flush();
            wr.close();
            // getOutputStream above has already opened the connection, so this call adds nothing
            // further.
            conn.connect();

            //get the filesize
            InputStream is = conn.getInputStream();
            BufferedReader in =new BufferedReader((new InputStreamReader(is)));
            String temp;
            StringBuffer stringBuffer=new StringBuffer();
            // getContentLength returns -1 when the server sends no length, for example in a
            // chunked reply; the check below then skips every progress update.
            int file_size = conn.getContentLength();
            long downloaded = 0;
            while((temp=in.readLine()) != null)
            {
                stringBuffer.append(temp);
                downloaded+=temp.length();
                if(file_size>0){
                    // Example: 2,500 characters read of 10,000 declared gives 2500*100/10000 = 25.
                    // downloaded is a long, so the product cannot overflow before the division.
                    pd.setProgress((int) (downloaded*100/file_size));
                }
            }

            response=stringBuffer.toString();
            Debug.out("RESPONSE :"+response);
            in.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Walks an issue's article list: an article start tag opens a new model, each property's id
     * goes into tagId, the text seen last is given to the matching setter when that property's
     * value element closes, and the article end tag completes the model. Articles whose quiz
     * question is "NA" are left out of the returned list, and any exception ends parsing with the
     * articles gathered so far.
     */
    public List<SavedArticleModel> parseResponseArticles(XmlPullParser myParser) {
        List<SavedArticleModel> savedArticleModelList = new ArrayList<SavedArticleModel>();
        SavedArticleModel savedArticleModel = null;
        try {
            int event;
            event = myParser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events; the name is only used inside the START_TAG and
                // END_TAG branches.
                String name = myParser.getName();
                switch (event){
                    case XmlPullParser.START_TAG:
                        if(name.equalsIgnoreCase("article")){
                            savedArticleModel = new SavedArticleModel();
                        }
                        if (name.equalsIgnoreCase("property")) {
                            tagId = myParser.getAttributeValue(null, "id");
                            // Clearing valueText at each property start keeps the previous
                            // property's text from leaking into one whose value is empty.
                            valueText = "";
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Only the last text before the closing tag is kept. Whitespace between
                        // tags also arrives as TEXT, so an empty value element can leave
                        // indentation in valueText, which is why the Image branch trims before
                        // testing.
                        valueText = myParser.getText();

                        break;
                    case XmlPullParser.END_TAG:
                        // articleid is a separate element rather than a property, so it is matched
                        // by element name instead of tagId.
                        if (name.equals("articleid")) {
                            savedArticleModel.setArticleID(valueText);
                        }
                        else if(name.equals("value")){
                            if (tagId.equals("CreditTaken"))
                                savedArticleModel.setCreditTaken(valueText);
                            else if (tagId.equals("Deck"))
                                savedArticleModel.setDeck(valueText);
                            else if (tagId.equals("Credit"))
                                savedArticleModel.setCredit(valueText);
                            else if (tagId.equals("CreditTerminationDate"))
                                savedArticleModel.setCreditTerminationDate(valueText);
                            else if (tagId.equals("EndDate"))
                                savedArticleModel.setEndDate(valueText);
                            else if (tagId.equals("AlternativeUrl"))
                                savedArticleModel.setAlternativeUrl(valueText);
                            else if (tagId.equals("Caption"))
                                savedArticleModel.setCaption(valueText);
                            else if (tagId.equals("IntegrationId"))
                                savedArticleModel.setIntegrationId(valueText);
                            else if (tagId.equals("TaxonomySubset1"))
                                savedArticleModel.setTaxonomySubset1(valueText);
                            else if (tagId.equals("TaxonomySubset3"))
                                savedArticleModel.setTaxonomySubset3(valueText);
                            else if (tagId.equals("TaxonomySubset2"))
                                savedArticleModel.setTaxonomySubset2(valueText);
                            else if(tagId.equals("Title"))
                                savedArticleModel.setTitle(valueText);
                            else if(tagId.equals("Issue"))
                                savedArticleModel.setIssue(valueText);
                            else if(tagId.equals("Summary"))
                                savedArticleModel.setSummary(valueText);
                            else if(tagId.equals("LegacyData"))
                                savedArticleModel.setLegacyData(valueText);
                            else if(tagId.equals("QuizCode"))
                                savedArticleModel.setQuizCode(valueText);
                            else if(tagId.equals("Authors"))
                                savedArticleModel.setAuthors(valueText);
                            else if(tagId.equals("Keywords"))
                                savedArticleModel.setKeywords(valueText);
                            else if(tagId.equals("Audiences"))
                                savedArticleModel.setAudiences(valueText);
                            else if(tagId.equals("PubMedId"))
                                savedArticleModel.setPubMedId(valueText);
                            else if(tagId.equals("MeshCodes"))
                                savedArticleModel.setMeshCodes(valueText);
                            else if(tagId.equals("IsKey")){
                                // The comparison ignores case, so "True" and "true" both set the
                                // flag; any other text clears it.
                                if(valueText.equalsIgnoreCase("true"))
                                    savedArticleModel.setIsKey(true);
                                else
                                    savedArticleModel.setIsKey(false);
                            }
                            else if(tagId.equals("ArticleAuthorEmail"))
                                savedArticleModel.setArticleAuthorEmail(valueText);
                            else if(tagId.equals("Byline"))
                                savedArticleModel.setByline(valueText);
                            else if(tagId.equals("QuizQuestionNumber")) {
                                // Text containing a line break, as whitespace-only content does,
                                // is replaced by "NA"; anything else is stored as it is.
                                if (valueText.contains("\n")){
                                    savedArticleModel.setQuizQuestionNumber("NA");
                                }else{
                                    savedArticleModel.setQuizQuestionNumber(valueText);
                                }
                            }
                            else if(tagId.equals("Taxonomy"))
                                savedArticleModel.setTaxonomy(valueText);
                            else if(tagId.equals("Subcredit"))
                                savedArticleModel.setSubcredit(valueText);
                            else if(tagId.equals("Roles"))
                                savedArticleModel.setRoles(valueText);
                            else if(tagId.equals("AudioFile"))
                                savedArticleModel.setAudioFile(valueText);
                            else if(tagId.equals("Image")) {
                                // Blank or whitespace-only image text is stored as the "NA" marker
                                // instead of an empty path.
                                if (valueText.trim().equals("")){
                                    savedArticleModel.setImage("NA");
                                } else {
                                    savedArticleModel.setImage(valueText);
                                }
                            }
                            else if(tagId.equals("Headline"))
                                savedArticleModel.setHeadline(valueText);
                            else if(tagId.equals("ArticleAuthor"))
                                savedArticleModel.setArticleAuthor(valueText);
                            else if(tagId.equals("RelatedQuestions"))
                                savedArticleModel.setRelatedQuestions(valueText);
                            else if(tagId.equals("CardIdNumber"))
                                savedArticleModel.setCardIdNumber(valueText);
                            else if(tagId.equals("QuizQuestion")) {
                                Debug.out("QUIZ QUESTION: "+valueText);
                                // Only the exact empty string becomes "NA", and that marker is
                                // what the article end tag tests to drop the article from the
                                // result.
                                if (valueText.equals("")){
                                    savedArticleModel.setQuizQuestion("NA");
                                } else {
                                    savedArticleModel.setQuizQuestion(valueText);
                                }
                            }
                            else if(tagId.equals("IsEnabled")) {
                                // Only the exact text "1" enables the article; "true" or any other
                                // text counts as false.
                                if (valueText.equals("1"))
                                    savedArticleModel.setIsEnabled(true);
                                else
                                    savedArticleModel.setIsEnabled(false);
                            }
                            else if(tagId.equals("Pearl"))
                                savedArticleModel.setPearl(valueText);
                            else if(tagId.equals("Citation"))
                                savedArticleModel.setCitation(valueText);
                            else if(tagId.equals("Document"))
                                savedArticleModel.setDocument(valueText);
                            else if(tagId.equals("BodyCopy"))
                                savedArticleModel.setBodyCopy(valueText);
                            else if(tagId.equals("CopyRight"))
                                savedArticleModel.setCopyRight(valueText);
                            else if(tagId.equals("TaxonomySubsetFormat"))
                                savedArticleModel.setTaxonomySubsetFormat(valueText);
                            else if(tagId.equals("VideoFile"))
                                savedArticleModel.setVideoFile(valueText);
                            else if(tagId.equals("AGDCode"))
                                savedArticleModel.setAGDCode(valueText);
                            else if(tagId.equals("StartDate"))
                                savedArticleModel.setStartDate(valueText);

                        }else if (name.equalsIgnoreCase("article"))
                        {
                            // These two fields are not in the reply, so every parsed article gets
                            // the same defaults: no local audio path and "NA" as the question id.
                            savedArticleModel.setArticleAudioFilePath("");
                            savedArticleModel.setArticleQuestionId("NA");
                            if(!savedArticleModel.getQuizQuestion().equals("NA"))
                                savedArticleModelList.add(savedArticleModel);
                        }
                        break;
                }
                event = myParser.next();
            }
            parsingComplete = false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return savedArticleModelList;

    }

    /**
     * Fills a single model straight from TEXT events while tagId names the open property, and
     * clears tagId when the property closes. The StartDate property is where the model is
     * completed and added to the list; since the same object is added, properties that come later
     * in the reply still change the entry already in the list.
     */
    public List<SavedArticleModel> parseResponseCurrentArticleDetail(XmlPullParser myParser) {
        List<SavedArticleModel> savedArticleModelList = new ArrayList<SavedArticleModel>();
        SavedArticleModel savedArticleModel = new SavedArticleModel();
        try {
            int event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT)
            {
                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (myParser.getName().equals("property")) {
                            tagId = myParser.getAttributeValue(null, "id");
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String text = myParser.getText();
                        // Every TEXT event inside the open property reaches its setter, including
                        // whitespace between child tags, so the last text seen inside the property
                        // is the one that stays.
                        if (tagId.equals("CreditTaken"))
                            savedArticleModel.setCreditTaken(text);
                        else if (tagId.equals("Deck"))
                            savedArticleModel.setDeck(text);
                        else if (tagId.equals("Credit"))
                            savedArticleModel.setCredit(text);
                        else if (tagId.equals("CreditTerminationDate"))
                            savedArticleModel.setCreditTerminationDate(text);
                        else if (tagId.equals("EndDate"))
                            savedArticleModel.setEndDate(text);
                        else if (tagId.equals("AlternativeUrl"))
                            savedArticleModel.setAlternativeUrl(text);
                        else if (tagId.equals("Caption"))
                            savedArticleModel.setCaption(text);
                        else if (tagId.equals("IntegrationId"))
                            savedArticleModel.setIntegrationId(text);
                        else if (tagId.equals("TaxonomySubset1"))
                            savedArticleModel.setTaxonomySubset1(text);
                        else if (tagId.equals("TaxonomySubset3"))
                            savedArticleModel.setTaxonomySubset3(text);
                        else if (tagId.equals("TaxonomySubset2"))
                            savedArticleModel.setTaxonomySubset2(text);
                        else if(tagId.equals("Title"))
                            savedArticleModel.setTitle(text);
                        else if(tagId.equals("Issue"))
                            savedArticleModel.setIssue(text);
                        else if(tagId.equals("Summary"))
                            savedArticleModel.setSummary(text);
                        else if(tagId.equals("LegacyData"))
                            savedArticleModel.setLegacyData(text);
                        else if(tagId.equals("QuizCode"))
                            savedArticleModel.setQuizCode(text);
                        else if(tagId.equals("Authors"))
                            savedArticleModel.setAuthors(text);
                        else if(tagId.equals("Keywords"))
                            savedArticleModel.setKeywords(text);
                        else if(tagId.equals("Audiences"))
                            savedArticleModel.setAudiences(text);
                        else if(tagId.equals("PubMedId"))
                            savedArticleModel.setPubMedId(text);
                        else if(tagId.equals("MeshCodes"))
                            savedArticleModel.setMeshCodes(text);
                        else if(tagId.equals("IsKey")){
                            if(text.equalsIgnoreCase("true"))
                                savedArticleModel.setIsKey(true);
                            else
                                savedArticleModel.setIsKey(false);
                        }
                        else if(tagId.equals("ArticleAuthorEmail"))
                            savedArticleModel.setArticleAuthorEmail(text);
                        else if(tagId.equals("Byline"))
                            savedArticleModel.setByline(text);
                        else if(tagId.equals("QuizQuestionNumber")) {
                            if (text.contains("\n")){
                                savedArticleModel.setQuizQuestionNumber("NA");
                            }else{
                                savedArticleModel.setQuizQuestionNumber(text);
                            }
                        }
                        else if(tagId.equals("Taxonomy"))
                            savedArticleModel.setTaxonomy(text);
                        else if(tagId.equals("Subcredit"))
                            savedArticleModel.setSubcredit(text);
                        else if(tagId.equals("Roles"))
                            savedArticleModel.setRoles(text);
                        else if(tagId.equals("AudioFile"))
                            savedArticleModel.setAudioFile(text);
                        else if(tagId.equals("Image")) {
                            // A null or blank image is stored as "NA"; this parser also tests for
                            // null, unlike parseResponseArticles.
                            if (text != null && !text.trim().equals("")){
                                savedArticleModel.setImage(text);
                            } else {
                                savedArticleModel.setImage("NA");
                            }
                        }
                        else if(tagId.equals("Headline"))
                            savedArticleModel.setHeadline(text);
                        else if(tagId.equals("ArticleAuthor"))
                            savedArticleModel.setArticleAuthor(text);
                        else if(tagId.equals("RelatedQuestions"))
                            savedArticleModel.setRelatedQuestions(text);
                        else if(tagId.equals("CardIdNumber"))
                            savedArticleModel.setCardIdNumber(text);
                        else if(tagId.equals("QuizQuestion")) {
                            Debug.out("QUIZ QUESTION: "+text);
                            if (text.equals("")){
                                savedArticleModel.setQuizQuestion("NA");
                            } else {
                                savedArticleModel.setQuizQuestion(text);
                            }
                        }
                        else if(tagId.equals("IsEnabled")) {
                            if (text.equals("1"))
                                savedArticleModel.setIsEnabled(true);
                            else
                                savedArticleModel.setIsEnabled(false);
                        }
                        else if(tagId.equals("Pearl"))
                            savedArticleModel.setPearl(text);
                        else if(tagId.equals("Citation"))
                            savedArticleModel.setCitation(text);
                        else if(tagId.equals("Document"))
                            savedArticleModel.setDocument(text);
                        else if(tagId.equals("BodyCopy"))
                            savedArticleModel.setBodyCopy(text);
                        else if(tagId.equals("CopyRight"))
                            savedArticleModel.setCopyRight(text);
                        else if(tagId.equals("TaxonomySubsetFormat"))
                            savedArticleModel.setTaxonomySubsetFormat(text);
                        else if(tagId.equals("VideoFile"))
                            savedArticleModel.setVideoFile(text);
                        else if(tagId.equals("AGDCode"))
                            savedArticleModel.setAGDCode(text);
                        else if(tagId.equals("StartDate")) {
                            // Sets the audio path and question id defaults and adds the model to
                            // the list unless its quiz question is null or "NA". Each TEXT event
                            // under StartDate runs this branch, so a StartDate property carrying
                            // more than one text event adds the same model more than once.
                            savedArticleModel.setStartDate(text);
                            savedArticleModel.setArticleAudioFilePath("");
                            savedArticleModel.setArticleQuestionId("NA");

                            if(savedArticleModel.getQuizQuestion() != null){
                                if(!savedArticleModel.getQuizQuestion().equals("NA"))
                                    savedArticleModelList.add(savedArticleModel);
                            }
                        } else if(tagId.equals("Answer")){
                            // Stored in lower case, so "True" from the reply is kept as "true".
                            savedArticleModel.setAnswerFromAPI(text.toLowerCase());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (myParser.getName().equals("property")) {
                            // Clearing tagId stops text between properties from reaching the
                            // setter of the property that just closed.
                            tagId = "";
                        }
                        break;
                }
                event = myParser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return savedArticleModelList;

    }

    /**
     * Parses an ArticleSearch reply: an ArticleRecord start tag opens a model, text under the
     * listed child tags fills it, and the ArticleRecord end tag adds it to the list. The
     * TotalNumberofRecords end tag writes the total hit count to the static
     * SearchActivity.totalNumberofRecords, which the search screen reads.
     */
    public List<SavedArticleModel> parseResponseSearchArticles(XmlPullParser myParser) {
        List<SavedArticleModel> savedArticleModelList = new ArrayList<SavedArticleModel>();
        SavedArticleModel savedArticleModel = null;
        String currentTag = "";
        String text = "";
        try {
            int event = myParser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT){

                switch (event){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = myParser.getName();

                        if (currentTag.equals("ArticleRecord"))
                            savedArticleModel = new SavedArticleModel();

                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();

                        if (currentTag.equals("DataId"))
                            savedArticleModel.setArticleID(text);

                        if (currentTag.equals("StartDate"))
                            savedArticleModel.setStartDate(text);

                        if (currentTag.equals("Specialty"))
                            savedArticleModel.setSpecialty(text);

                        if (currentTag.equals("Title"))
                            savedArticleModel.setHeadline(text);

                        if (currentTag.equals("IssueTitle"))
                            savedArticleModel.setArticleIssueName(text);

                        if (currentTag.equals("Credit"))
                            savedArticleModel.setCredit(text);

                        // Blank CreditTaken becomes "NA", whereas Credit is stored exactly as
                        // received.
                        if (currentTag.equals("CreditTaken")){
                            if (text.trim().equals("")){
                                savedArticleModel.setCreditTaken("NA");
                            } else {
                                savedArticleModel.setCreditTaken(text);
                            }
                        }

                        if (currentTag.equals("Subcredit"))
                            savedArticleModel.setSubcredit(text);

                        if (currentTag.equals("Image")) {
                            if (text.trim().equals("")){
                                savedArticleModel.setImage("NA");
                            } else {
                                savedArticleModel.setImage(text);
                            }
                        }

                        if (currentTag.equals("IsKey")) {
                            // Exact "True" after trimming; lower-case "true" counts as false here,
                            // unlike the case-insensitive test in parseResponseArticles.
                            if (text.trim().equals("True"))
                                savedArticleModel.setIsKey(true);
                            else
                                savedArticleModel.setIsKey(false);
                        }
                        if (currentTag.equals("Byline"))
                            savedArticleModel.setByline(text);

                        break;
                    case XmlPullParser.END_TAG:
                        String endTagname = myParser.getName();
                        if (endTagname.equals("ArticleRecord")){
                            savedArticleModelList.add(savedArticleModel);
                        }
                        if (endTagname.equals("TotalNumberofRecords")){
                            // text still holds the count because it was the last TEXT event before
                            // this end tag. A non-numeric count throws, and the catch below
                            // returns the records gathered so far.
                            SearchActivity.totalNumberofRecords = Integer.parseInt(text);


                        }
                        break;
                }

                event = myParser.next();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return savedArticleModelList;

    }

    /**
     * Walks the JSON form of the MyAccount reply, whose keys keep the SOAP prefixes such as
     * soap:Envelope, and copies name, company, address and email into the shared
     * LoginActivity.userBean before saving the bean to shared preferences. It expects userBean to
     * exist already, unlike parseResponseGetUserCreditSummary, which creates it; without
     * cpsys_Users nothing changes.
     */
    public void parseResponseMyAccount(JSONObject object) {

        try {

            JSONObject responseObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("MyAccountResponse").getJSONObject("MyAccountResult").getJSONObject("root");

            if(responseObject.has("cpsys_Users")){
                // The record is nested twice under the same key, so it takes two lookups to reach
                // the fields.
                JSONObject dataObject = responseObject.getJSONObject("cpsys_Users").getJSONObject("cpsys_Users");

                if (dataObject.has("FirstName")){
                    String FNAME = dataObject.getString("FirstName");
                    LoginActivity.userBean.setFirstName(FNAME);
                }

                if (dataObject.has("LastName")){
                    String LNAME = dataObject.getString("LastName");
                    LoginActivity.userBean.setLastName(LNAME);
                }

                if (dataObject.has("Company")){
                    String COMPANY = dataObject.getString("Company");
                    LoginActivity.userBean.setCompany(COMPANY);
                }

                if (dataObject.has("Address")){
                    String ADDRESS = dataObject.getString("Address");
                    LoginActivity.userBean.setAddress(ADDRESS);
                }

                if (dataObject.has("Email")){
                    String EMAIL = dataObject.getString("Email");
                    LoginActivity.userBean.setEmail(EMAIL);
                }

                // save in shared preference
                SharedPrefsBeanClass.getinstance().setUserDetail(context, LoginActivity.userBean);
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }


    }

    /**
     * Copies the total, this-year and other-source credit figures into LoginActivity.userBean,
     * creating the bean first if there is none, and also saves the first two to shared
     * preferences. The returned list is always empty; the results reach callers through userBean
     * and the preferences.
     */
    public List<IssuesDetail> parseResponseGetUserCreditSummary(JSONObject object) {
        if(LoginActivity.userBean == null){
            LoginActivity.userBean = new UserBean();
        }
        List<IssuesDetail> issuesDetailList = new ArrayList<>();

        try {

            JSONObject responseObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetUserCreditSummaryResponse").getJSONObject("GetUserCreditSummaryResult").getJSONObject("root").getJSONObject("cpsys_dataCurrent").getJSONObject("cpsys_dataCurrent");

            if (responseObject.has("OakstoneTotalCredits")){
                String CREDITS = responseObject.getString("OakstoneTotalCredits");
                LoginActivity.userBean.setOakstoneTotalCredits(CREDITS);
                SharedPrefsBeanClass.getinstance().setTotalCredit(context, CREDITS);
            }

            if (responseObject.has("OakstoneYeartotalCredits")){
                String CREDITS = responseObject.getString("OakstoneYeartotalCredits");
                LoginActivity.userBean.setOakstoneYeartotalCredits(CREDITS);
                SharedPrefsBeanClass.getinstance().setThisYearCredit(context, CREDITS);
            }

            if (responseObject.has("OtherSourcesTotalCredits")){
                String CREDITS = responseObject.getString("OtherSourcesTotalCredits");
                LoginActivity.userBean.setOtherSourcesTotalCredits(CREDITS);
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }


        return issuesDetailList;
    }

    /**
     * Scans the issue's property array for the ids FacultyAffiliation or FrontMatter, ignoring
     * case, and returns the value of whichever of the two comes last. If neither is present, or
     * property is a single object rather than an array so that getJSONArray throws, the empty
     * string is returned.
     */
    public String parseCEInformationResponse(JSONObject object){

        String ceInfoString = "";
        try {
            JSONArray resultArray = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").
                    getJSONObject("GetCurrentIssueDetailsResponse").getJSONObject("GetCurrentIssueDetailsResult")
                    .getJSONObject("root").getJSONArray("property");

            for (int i=0; i<resultArray.length(); i++) {
                String idValue;
                JSONObject property = resultArray.getJSONObject(i);
                idValue = property.optString("id");

                if (idValue.equalsIgnoreCase("FacultyAffiliation")){
                    ceInfoString = property.optString("value");
                } else if(idValue.equalsIgnoreCase("FrontMatter")){
                    ceInfoString = property.optString("value");
                }
            }

        } catch (Exception exception){
            exception.printStackTrace();
        }

        return ceInfoString;
    }

    /**
     * Returns the value of the last property whose id is Questionid, ignoring case, from a
     * property array nested inside a property object; a missing envelope or any other structure
     * gives the empty string.
     */
    public String parseQuestionIDResponse(JSONObject object){

        String questionID = "";
        try {

            if(object.has("soap:Envelope")){
                JSONArray resultArray = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                        .getJSONObject("GetCurrentCourseQuestionInfoResponse").getJSONObject("GetCurrentCourseQuestionInfoResult")
                        .getJSONObject("root").getJSONObject("property").getJSONArray("property");

            for (int i=0; i<resultArray.length(); i++) {
                String idValue;
                JSONObject property = resultArray.getJSONObject(i);
                idValue = property.optString("id");
                if(idValue.equalsIgnoreCase("Questionid")){
                    questionID = property.optString("value");
                }
            }
        }

        } catch (Exception exception){
            exception.printStackTrace();
        }

        return questionID;
    }

    /**
     * Returns "start####end####credits" from the StartDate, EndDate and Credits properties, with
     * "####" as the separator callers split on. A field that is absent stays empty, so a reply
     * with only EndDate X gives "####X####".
     */
    public String parseReleaseAndExpireDateResponse(JSONObject object){

        String ceInfoString = "";
        try {

            if(object.has("soap:Envelope")){
                JSONArray resultArray = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                        .getJSONObject("GetCurrentCourseInfoResponse").getJSONObject("GetCurrentCourseInfoResult")
                        .getJSONObject("root").getJSONArray("property");

                if(resultArray != null){
                    String startDate = "";
                    String endDate = "";
                    String credits = "";
                    for (int i=0; i<resultArray.length(); i++) {
                        String idValue;
                        JSONObject property = resultArray.getJSONObject(i);
                        idValue = property.optString("id");

                        if(idValue.equalsIgnoreCase("EndDate"))
                            endDate = property.optString("value");

                        if(idValue.equalsIgnoreCase("StartDate"))
                            startDate = property.optString("value");

                        if(idValue.equalsIgnoreCase("Credits"))
                            credits = property.optString("value");
                        // Rebuilt on every pass, so after the loop it holds all three fields; an
                        // empty array never enters the loop and leaves the result as "" rather
                        // than "########".
                        ceInfoString = startDate+"####"+endDate+"####"+credits;
                    }
                }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return ceInfoString;
    }

    /**
     * Pull-parses the raw XML reply and returns Boolean.parseBoolean of the text seen before the
     * first closing value tag, which ignores case, so "True" and "true" both give true. A reply
     * with no value element, or a parse error, gives false.
     */
    public boolean parseEmailPDFResponse(String response){
        boolean emailSent = false;
        try {
            XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParserFactory.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlPullParserFactory.newPullParser();
            xmlPullParser.setInput(new StringReader(response));
            int event = xmlPullParser.getEventType();
            String val = "";
            while (event != XmlPullParser.END_DOCUMENT){

                if (event == XmlPullParser.TEXT){
                    val = xmlPullParser.getText();
                }
                if (event == XmlPullParser.END_TAG){
                    if ("value".equalsIgnoreCase(xmlPullParser.getName())){
                        Log.d("value of emailSent:", val);
                        emailSent = Boolean.parseBoolean(val);
                        break;
                    }
                }
                event = xmlPullParser.next();
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return emailSent;
    }

    /**
     * Reads the JSON form of a UserAnswerResults reply into a QuestionSubmitResponse. A non-empty
     * ErrorResult on the root is copied as the error; otherwise property is either an array, whose
     * QuizInsertion entry gives result, score and credits, or a single object whose id ErrorResult
     * carries the error text under content. A missing envelope returns an empty response.
     */
    public QuestionSubmitResponse parseQuestionSubmitResponse(JSONObject object){
        QuestionSubmitResponse questionSubmitResponse = new QuestionSubmitResponse();
        try {
            if(object.has("soap:Envelope")){
               JSONObject rootObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body")
                        .getJSONObject("UserAnswerResultsResponse").getJSONObject("UserAnswerResultsResult")
                        .getJSONObject("root");

               String errorResult = rootObject.optString("ErrorResult");
               if(errorResult.equals("")){

                   // In the JSON form one repeated element comes out as an object and several as
                   // an array, so both shapes are checked.
                   Object propertyValue = rootObject.get("property");

                   if(propertyValue instanceof JSONArray){
                       JSONArray resultArray = rootObject.getJSONArray("property");
                       for (int i=0; i<resultArray.length(); i++) {
                           String idValue;
                           idValue = resultArray.getJSONObject(i).getString("id");
                           if(idValue.equalsIgnoreCase("QuizInsertion")){

                               JSONObject property = resultArray.getJSONObject(i);
                               String quizResult = property.optString("quizresult");
                               // optDouble gives NaN when the key is absent or not numeric, so the
                               // stored string becomes "NaN"; a numeric 80 is stored as "80.0".
                               Double score = property.optDouble("score");
                               Double credit = property.optDouble("credits");

                               questionSubmitResponse.setQuizResult(quizResult);
                               questionSubmitResponse.setScore(String.valueOf(score));
                               questionSubmitResponse.setCredits(String.valueOf(credit));
                           }
                       }
                   } else if(propertyValue instanceof JSONObject){


                       JSONObject resultObject = (JSONObject) propertyValue;
                       String IdKey = resultObject.getString("id");
                       if(IdKey.equalsIgnoreCase("ErrorResult")){
                           questionSubmitResponse.setErrorResult(resultObject.optString("content"));
                       }
                   }
               } else {
                   questionSubmitResponse.setErrorResult(errorResult);
               }
            }
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return questionSubmitResponse;
    }

    /**
     * Handles the login reply: LoginActivity.userBean is always replaced by a fresh bean, then the
     * error message, customer number, specialty, type and address fields that are present are
     * copied, and each Cpsys_Audience entry becomes a SpecialtyDataBean through JsonParser. A
     * failure part-way leaves the new bean partly filled.
     */
    public void parseResponse(JSONObject object) {

        try {
            JsonParser jsonParser = new JsonParser();
            LoginActivity.userBean = new UserBean();

            List<SpecialtyDataBean> specialtyDataBeanList = new ArrayList<>();
            JSONObject responseObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("UserLoginResponse").getJSONObject("UserLoginResult").getJSONObject("root");

            if(responseObject.has("ErrorResult")){
                // ErrorResult is an object here, with the message text under value.
                String message = responseObject.getJSONObject("ErrorResult").getString("value");
                LoginActivity.userBean.setMessage(message);
            }

            if(responseObject.has("CustNo")){
                String customerNumber = responseObject.getString("CustNo");
                LoginActivity.userBean.setCustNo(customerNumber);
            }

            if(responseObject.has("PrimarySpecialty")){
                String primarySpecialty = responseObject.getString("PrimarySpecialty");
                LoginActivity.userBean.setPrimarySpecialty(primarySpecialty);
            }

            if(responseObject.has("TYPE")){
                String type = responseObject.getString("TYPE");
                LoginActivity.userBean.setTYPE(type);
            }

            if(responseObject.has("Street")){
                String STREET = responseObject.getString("Street");
                LoginActivity.userBean.setStreet(STREET);
            }

            if(responseObject.has("City")){
                String CITY = responseObject.getString("City");
                LoginActivity.userBean.setCity(CITY);
            }

            if(responseObject.has("State")){
                String STATE = responseObject.getString("State");
                LoginActivity.userBean.setState(STATE);
            }

            if(responseObject.has("Zip")){
                String ZIP = responseObject.getString("Zip");
                LoginActivity.userBean.setZip(ZIP);
            }

            if(responseObject.has("Country")){
                String COUNTRY = responseObject.getString("Country");
                LoginActivity.userBean.setCountry(COUNTRY);
            }

            if(responseObject.has("Cpsys_Audience")){
                // A user with one specialty has one Cpsys_Audience, which comes out as an object.
                Object audiences = responseObject.get("Cpsys_Audience");
                // Wrapping a single object in a one-element array lets the same loop handle one
                // specialty or several.
                JSONArray cpsys_audienceJSONArray = audiences instanceof JSONArray ? (JSONArray) audiences : new JSONArray().put(audiences);
                for (int i=0; i<cpsys_audienceJSONArray.length(); i++ )
                    specialtyDataBeanList.add((SpecialtyDataBean) jsonParser.parseJsonObject(SpecialtyDataBean.class, (JSONObject) cpsys_audienceJSONArray.get(i)));

                LoginActivity.userBean.setSpecialtyDataBeanList(specialtyDataBeanList);
            }

        } catch (Exception exception){
            exception.printStackTrace();
        }

    }

    /**
     * Posts reqString to BASEURL with SOAPAction NAMESPACE plus implementation, then gives the
     * reply stream to the parser that implementation selects: ArticleSearch and
     * GetCurrentArticleDetails have their own, and every other name uses the issue-article parser.
     * It returns null, not an empty list, when the request or stream setup throws.
     */
    public List<SavedArticleModel> connectToWebSvc(String reqString,String implementation) {
        List<SavedArticleModel> articleList = null;
        SOAP_ACTION = NAMESPACE + implementation;
        try {

            URL url = new URL(BASEURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[reqString.length()];
            // getBytes without a charset uses the platform default, UTF-8 on Android, and
            // Content-Length is taken from these bytes rather than from the character count.
            bos.write(reqString.getBytes());
            byte[] b1 = bos.toByteArray();

            conn.setRequestProperty("Content-Length", String.valueOf(b1.length));
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", SOAP_ACTION);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStream os = conn.getOutputStream();
            os.write(b1);
            os.close();

            InputStream is = conn.getInputStream();
            xmlFactoryObject = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = xmlFactoryObject.newPullParser();

            // With namespace processing off, getName returns each tag exactly as written, prefix
            // included, and the parsers compare against unprefixed names.
            myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take the encoding from the XML declaration or detect
            // it itself.
            myParser.setInput(is, null);

            if (implementation.equalsIgnoreCase("ArticleSearch"))
                articleList = parseResponseSearchArticles(myParser);
            else if (implementation.equalsIgnoreCase("GetCurrentArticleDetails"))
                articleList = parseResponseCurrentArticleDetail(myParser);
            else
                articleList = parseResponseArticles(myParser);

            is.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return articleList;
    }

    /**
     * Builds the download queue from the stored articles returned by getDownloadInProgressArticle,
     * records each article's remote audio address on its stored model, and starts one background
     * thread per file. The audio directory is created first when it is missing.
     */
    public void downloadOffline(){
        audioDownloadModelList = new ArrayList<>();
        if(!FILEDIRECTORY.exists()){
            createDirectory();
        }

        SavedArticleModel model = new SavedArticleModel();
        List<SavedArticleModel> articles = new ArrayList<>();
        articles = model.getDownloadInProgressArticle();

        // exists is checked again because mkdirs can fail; without the directory nothing is queued
        // or downloaded.
        if(articles.size() > 0 && FILEDIRECTORY.exists()){

            audioDownloadModelList.clear();
            for(int index=0; index<articles.size(); index++){
                AudioDownloadServiceModel audioDownloadServiceModel = new AudioDownloadServiceModel();

                SavedArticleModel savedArticleModel = articles.get(index);
                // Characters | ? * < " : > + [ ] / and ' become underscores, so headline "A/B: C?"
                // gives "A_B_ C_" and the file "A_B_ C_audiofile.mp3". Two headlines that differ
                // only in those characters map to the same file.
                String audioName = savedArticleModel.getHeadline().replaceAll("[|?*<\":>+\\[\\]/']", "_");
                String audioFileName = audioName + "audiofile.mp3";
                filePath = FILEDIRECTORY+"/"+audioFileName;
                // Spaces are percent-encoded because URL does not do it; the relative path is then
                // joined to the host prefix in fileURL.
                audioFileURL = savedArticleModel.getAudioFile().replaceAll(" ","%20");

                audioFileURL = fileURL+audioFileURL;

                audioDownloadServiceModel.setArticleID(savedArticleModel.getArticleID());
                audioDownloadServiceModel.setAudioName(audioName);
                audioDownloadServiceModel.setAudioFilePath(filePath);
                audioDownloadServiceModel.setAudioURL(audioFileURL);

                // The stored path is the remote address for now; downloadFile replaces it with the
                // local file path once the file is written.
                savedArticleModel.setArticleAudioFilePath(audioFileURL);
                savedArticleModel.save();
                audioDownloadModelList.add(audioDownloadServiceModel);

            }

            if(audioDownloadModelList.size() > 0){
                downloadInBackground();
            }

        }
    }

    /**
     * Deletes everything inside the directory, recursing into subdirectories, and keeps the
     * directory itself; listFiles returns null on an I/O error or when the path is not a
     * directory, and that case deletes nothing.
     */
    public void emptyDirectory(File file){
        if(file.exists()){
            File[] files = file.listFiles();
            if(files != null){
                for(int i=0;i<files.length;i++){
                    if(files[i].isDirectory()){
                        deleteDirectory(files[i]);
                    }else{
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Removes the contents depth-first and then the path itself, because File.delete refuses a
     * directory that still has entries. Only the top-level delete decides the result, so a file
     * that could not be removed inside shows up as false here.
     */
    public boolean deleteDirectory(File path) {
        if( path.exists() ) {
            File[] files = path.listFiles();
            if (files != null) {
                for(int i=0; i<files.length; i++) {
                    if(files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    }
                    else {
                        files[i].delete();
                    }
                }
            }
        }
        return( path.delete() );
    }

    /**
     * Leaves FILEDIRECTORY present and empty: it is created when missing and cleared when it
     * already exists.
     */
    public void createDirectory(){
        if(!FILEDIRECTORY.exists()){
            createNewDirectory(FILEDIRECTORY);
        }else{
            emptyDirectory(FILEDIRECTORY);
        }
    }

    /**
     * mkdirs also creates any missing parent directories; it returns false when nothing was
     * created, including when the directory already exists.
     */
    public void createNewDirectory(File file){
        try{
            boolean isDirectoryCreated = file.mkdirs();
            if (isDirectoryCreated) {
                Log.e("File Created","OakstoneArticle Directory created");
            } else {
                Log.e("File Created","OakstoneArticle Directory not created");
            }
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }

    /**
     * Starts one thread per queued file with no limit, so all files download at the same time.
     * Each thread captures its own index through the final copy m, because the loop variable
     * cannot be used inside the anonymous class.
     */
    public void downloadInBackground(){
        for (int index=0; index<audioDownloadModelList.size(); index++){
            final int m = index;
            thread = new Thread() {
                public void run() {
                    downloadFile(m);
                }
            };
            thread.start();
        }
    }

    /**
     * Copies one queued file over HTTP to its path in 4 KB chunks, overwriting any file already
     * there; it touches no counters, notification or stored article.
     */
    private void downloadFileUsingLibrary(int position){
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            String AID = audioDownloadModelList.get(position).getArticleID();
            String Aname = audioDownloadModelList.get(position).getAudioName();
            String FPath = audioDownloadModelList.get(position).getAudioFilePath();
            String  FURL = audioDownloadModelList.get(position).getAudioURL();
            Log.e("File Downloading **** ", "File Downloaded &&&&&&&&  ***** " + Aname);
            Log.e("File Downloading **** ", "File Downloading URL"+FURL);

            URL url = new URL(FURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            Log.i("DownloadTask","Response "+connection.getResponseCode());

            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // The false argument means overwrite rather than append.
            output = new FileOutputStream(FPath,false);

            byte data[] = new byte[4096];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Body of each download thread: shows the progress notification, copies the file in 4 KB
     * chunks, adds to the shared byte counters, marks the stored download record complete with its
     * local path, and posts the completion message when the finished count reaches the queue size.
     * A failure is logged and the file is not counted, so that batch never reaches the completion
     * message.
     */
    private void downloadFile(int position){

        String AID = audioDownloadModelList.get(position).getArticleID();
        String Aname = audioDownloadModelList.get(position).getAudioName();
        String FPath = audioDownloadModelList.get(position).getAudioFilePath();
        String  FURL = audioDownloadModelList.get(position).getAudioURL();
        showProgress();

        try
        {
            URL url = new URL(FURL);
            URLConnection connection = url.openConnection();
            // 10*60*1000 = 600,000 ms, a ten-minute connect timeout.
            connection.setConnectTimeout(10*60*1000);
            connection.connect();

            int file_size = connection.getContentLength();
            InputStream inputStream = new BufferedInputStream(url.openStream());
            FileOutputStream fileOutputStream = new FileOutputStream(FPath);
            byte data[] = new byte[4096];
            int count;

            totalFileSize += file_size;

            while ((count = (inputStream.read(data))) != -1)
            {
                fileOutputStream.write(data, 0, count);
                downloadedFileSize += count;
            }

            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();

            updateProgressBar();
            // All threads call this on the same Util, so the instance lock serialises the
            // increment.
            synchronized (this) {
                filesDownloaded++;
            }

            Log.e("File Downloaded **** ", "File Downloaded &&&&&&&&  ***** "+filesDownloaded);
            SavedArticleModel articleModel = new SavedArticleModel();
            // Looks up the stored record flagged for download by article id, so the saved row
            // itself receives the completed status and local path.
            articleModel = articleModel.searchArticleByID(AID,Constants.IS_DOWNLOAD_KEY,Constants.IS_DOWNLOAD_VALUE);
            articleModel.setDownloadArticleAudioStatus(DOWNLOAD_COMPLETE);
            articleModel.setArticleAudioFilePath(FPath);
            articleModel.setDownloadArticleAudio(true);
            articleModel.save();

            // When the finished count equals the queue size the completion text goes through
            // threadMsg to the handler.
            if(filesDownloaded == audioDownloadModelList.size() ){
                listenModuleInitiated++;
                threadMsg("file download complete.");
            }

        }

        catch (Exception e){
            e.printStackTrace();
            Log.e("File Downloading **** ", "File Downloaded &&&&&&&&  ***** "+Aname);
            Log.e("File Downloading **** ","File Downloading URL"+FURL);
        }

    }

    /**
     * Creates a fresh builder and posts or replaces the download notification with the finished
     * count so far, for example "Downloading audio files.1/3"; the package name serves as the
     * channel id, and errors are logged and ignored.
     */
    public void showProgress(){
        try {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(context,context.getPackageName());
            mBuilder.setContentTitle("Downloading audio files."+filesDownloaded+"/"+audioDownloadModelList.size())
                    .setContentText("In progress...")
                    .setSmallIcon(R.drawable.app_logo)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            mNotifyManager.notify(progressNotificationID, mBuilder.build());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateProgressBar(){

        // Percent is downloaded kilobytes divided by one hundredth of the total kilobytes: three 5
        // MB files total 15,728,640 bytes, which is 15,360 KB and 153 after dividing by 100;
        // 7,864,320 bytes downloaded is 7,680 KB, and 7680/153 gives 50.
        int totalSize = (int)(totalFileSize/1024/100);
        // total below 100 KB or an unknown length leaves no percentage to show
        int downloaded = totalSize > 0 ? (int)(downloadedFileSize/1024)/totalSize : 0;

        mBuilder.setProgress(100, downloaded, false);
        // downloadFile calls this before raising filesDownloaded, so adding one shows the file
        // that just finished, for example 1/3 after the first.
        mBuilder.setContentTitle("Downloading audio files."+(filesDownloaded+1)+"/"+audioDownloadModelList.size());
        mBuilder.setContentText("In progress...");
        mNotifyManager.notify(progressNotificationID, mBuilder.build());

    }

    /**
     * Wraps the text in a Bundle under "message" and sends it to handler, which updates the
     * notification on the handler's thread; empty text sends nothing.
     */
    private void threadMsg(String msg) {

        if (!msg.equals(null) && !msg.equals("")) {
            Message msgObj = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("message", msg);
            msgObj.setData(b);
            handler.sendMessage(msgObj);
        }
    }

    /**
     * Keeps isDownload for saveArticleDetails, but the existence check uses the key and value
     * chosen from the static Constants.isFavoriteOrDownload, so both must name the same list.
     * Saves a copy when that list lacks the article and returns a user-facing message either way.
     */
    public String saveDownloadArticle(String isDownload, SavedArticleModel savedArticleModelObj){
        this.isFavoriteOrDownload = isDownload;
        String download_key = "";
        String value = "";
        String response = "";
        download_key = this.getKeyForArticleExists();
        value = this.getValueForArticleExists();

        if(!savedArticleModelObj.isArticleExist(savedArticleModelObj.getArticleID(),download_key, value)){
            saveArticleDetails(savedArticleModelObj);
            response = "Article has been added successfully.";
        } else{
            response = "Article already exists.";
        }
        return  response;
    }


    /**
     * Returns "Article already exists." when the article is in the Download or Favorite list named
     * by articleFor, ignoring case, and the empty string otherwise; any other articleFor passes an
     * empty key and value to isArticleExist.
     */
    public String isArticleExists(String articleFor, SavedArticleModel modelObject){
        String download_key = "";
        String value = "";
        String response = "";

        if(articleFor.equalsIgnoreCase("Download")){
            value = Constants.IS_DOWNLOAD_VALUE;
            download_key = Constants.IS_DOWNLOAD_KEY;
        }

        if(articleFor.equalsIgnoreCase("Favorite")){
            value = Constants.IS_FAVORITE_VALUE;
            download_key = Constants.IS_FAVORITE_KEY;
        }

        if(modelObject.isArticleExist(modelObject.getArticleID(),download_key, value))
            response = "Article already exists.";

        return response;
    }

    /**
     * Returns "Article does not exists." as soon as one article of the issue is missing from the
     * list chosen by Constants.isFavoriteOrDownload, "Article already exists." when every one is
     * present, and the empty string for a null or empty list.
     */
    public String isIssueExists(String isDownload, List<SavedArticleModel> savedArticleModel){
        this.isFavoriteOrDownload = isDownload;
        String download_key = "";
        String value = "";
        String response = "";

        if (savedArticleModel != null && !savedArticleModel.isEmpty()){
            for (int i=0; i<savedArticleModel.size(); i++){
                SavedArticleModel savedArticleModelObj = savedArticleModel.get(i);
                download_key = this.getKeyForArticleExists();
                value = this.getValueForArticleExists();
                if(!savedArticleModelObj.isArticleExist(savedArticleModelObj.getArticleID(),download_key, value)){
                    response = "Article does not exists.";
                    return response;
                } else{
                    response = "Article already exists.";
                }
            }
        }

        return  response;
    }

    /**
     * Sets the flag that matches isFavoriteOrDownload on the given model itself and saves it,
     * unlike saveArticleDetails, which saves a new copy.
     */
    private void updateArticleDetails(SavedArticleModel savedArticleModel){

        if (isFavoriteOrDownload.equalsIgnoreCase("Download"))
            savedArticleModel.setIsDownload(isFavoriteOrDownload);
        if(isFavoriteOrDownload.equalsIgnoreCase("Credit"))
            savedArticleModel.setIsCredit(isFavoriteOrDownload);
        if(isFavoriteOrDownload.equalsIgnoreCase("Favorite"))
            savedArticleModel.setIsFavorite(isFavoriteOrDownload);
        savedArticleModel.save();

    }

    /**
     * Saves a copy of the favorite unless the list for articleFor is non-empty and already holds
     * this article id; when that list is empty the existence check is skipped.
     */
    public void saveFavoriteArticle(String articleFor, FavoriteArticleModel favoriteArticleModel){

        this.isFavoriteOrDownload = articleFor;
        List<FavoriteArticleModel> list = new ArrayList<>();
        list = favoriteArticleModel.getSavedArticleList(articleFor);
        if(list.size() > 0){
            if(!favoriteArticleModel.isArticleExist(favoriteArticleModel.getArticleID()))
                saveFavoriteArticleDetails(favoriteArticleModel);
        } else
            saveFavoriteArticleDetails(favoriteArticleModel);

    }

    /**
     * Saves a new record built field by field from the given article rather than saving the
     * caller's object. The list flag comes from isFavoriteOrDownload, where Download also sets
     * DOWNLOAD_INPROGRESS; audio is marked not yet downloaded and the record gets an expiry one
     * day from now.
     */
    public void saveArticleDetails(SavedArticleModel savedArticleModel){

        SavedArticleModel articleDetail = new SavedArticleModel();
        articleDetail.setArticleID(savedArticleModel.getArticleID());
        articleDetail.setCreditTaken(savedArticleModel.getCreditTaken());
        articleDetail.setDeck(savedArticleModel.getDeck());
        articleDetail.setCredit(savedArticleModel.getCredit());
        articleDetail.setEndDate(savedArticleModel.getEndDate());
        articleDetail.setCreditTerminationDate(savedArticleModel.getCreditTerminationDate());
        articleDetail.setAlternativeUrl(savedArticleModel.getAlternativeUrl());
        articleDetail.setCaption(savedArticleModel.getCaption());
        articleDetail.setIntegrationId(savedArticleModel.getIntegrationId());
        articleDetail.setTaxonomySubset1(savedArticleModel.getTaxonomySubset1());
        articleDetail.setTaxonomySubset2(savedArticleModel.getTaxonomySubset2());
        articleDetail.setTaxonomySubset3(savedArticleModel.getTaxonomySubset3());
        articleDetail.setTitle(savedArticleModel.getTitle());
        articleDetail.setIssue(savedArticleModel.getIssue());
        articleDetail.setSummary(savedArticleModel.getSummary());
        articleDetail.setLegacyData(savedArticleModel.getLegacyData());
        articleDetail.setQuizCode(savedArticleModel.getQuizCode());
        articleDetail.setAuthors(savedArticleModel.getAuthors());
        articleDetail.setKeywords(savedArticleModel.getKeywords());
        articleDetail.setAudiences(savedArticleModel.getAudiences());
        articleDetail.setPubMedId(savedArticleModel.getPubMedId());
        articleDetail.setMeshCodes(savedArticleModel.getMeshCodes());
        articleDetail.setArticleAuthorEmail(savedArticleModel.getArticleAuthorEmail());
        articleDetail.setByline(savedArticleModel.getByline());
        articleDetail.setQuizQuestionNumber(savedArticleModel.getQuizQuestionNumber());
        articleDetail.setTaxonomy(savedArticleModel.getTaxonomy());
        articleDetail.setRoles(savedArticleModel.getRoles());
        articleDetail.setAudioFile(savedArticleModel.getAudioFile());
        articleDetail.setImage(savedArticleModel.getImage());
        articleDetail.setHeadline(savedArticleModel.getHeadline());
        articleDetail.setArticleAuthor(savedArticleModel.getArticleAuthor());
        articleDetail.setRelatedQuestions(savedArticleModel.getRelatedQuestions());
        articleDetail.setCardIdNumber(savedArticleModel.getCardIdNumber());
        articleDetail.setQuizQuestion(savedArticleModel.getQuizQuestion());
        articleDetail.setPearl(savedArticleModel.getPearl());
        articleDetail.setCitation(savedArticleModel.getCitation());
        articleDetail.setDocument(savedArticleModel.getDocument());
        articleDetail.setBodyCopy(savedArticleModel.getBodyCopy());
        articleDetail.setTaxonomySubsetFormat(savedArticleModel.getTaxonomySubsetFormat());
        articleDetail.setCopyRight(savedArticleModel.getCopyRight());
        articleDetail.setVideoFile(savedArticleModel.getVideoFile());
        articleDetail.setAGDCode(savedArticleModel.getAGDCode());
        articleDetail.setStartDate(savedArticleModel.getStartDate());
        articleDetail.setIsEnabled(savedArticleModel.isEnabled());
        articleDetail.setIsKey(savedArticleModel.isKey());
        // A null subcredit is stored as empty text.
        if(savedArticleModel.getSubcredit() != null)
            articleDetail.setSubcredit(savedArticleModel.getSubcredit());
        else
            articleDetail.setSubcredit("");
        articleDetail.setCredit(savedArticleModel.getCredit());
        articleDetail.setAnswer(savedArticleModel.isAnswer());
        articleDetail.setCode(savedArticleModel.getCode());
        articleDetail.setFacultyAffiliation(savedArticleModel.getFacultyAffiliation());
        articleDetail.setDental(savedArticleModel.getDental());
        articleDetail.setArticleAdded(savedArticleModel.isArticleAdded());
        articleDetail.setArticleQuizAnswer(savedArticleModel.isArticleQuizAnswer());
        articleDetail.setCurrentlyPlaying(savedArticleModel.isCurrentlyPlaying());
        articleDetail.setArticleQuestionAnswered(savedArticleModel.isArticleQuestionAnswered());
        articleDetail.setArticleQuestionId(savedArticleModel.getArticleQuestionId());
        articleDetail.setArticleAudioFilePath(savedArticleModel.getArticleAudioFilePath());
        // Audio always starts as not downloaded here; downloadFile sets it to true once the file
        // is stored locally.
        articleDetail.setDownloadArticleAudio(false);
        articleDetail.setSpecialty(savedArticleModel.getSpecialty());

        // Only the Download list marks the audio status in progress, which is the state
        // downloadOffline's source list is built from on later runs.
        if (isFavoriteOrDownload.equalsIgnoreCase("Download")) {
            articleDetail.setIsDownload(isFavoriteOrDownload);
            articleDetail.setDownloadArticleAudioStatus(DOWNLOAD_INPROGRESS);
        }
        if(isFavoriteOrDownload.equalsIgnoreCase("Credit"))
            articleDetail.setIsCredit(isFavoriteOrDownload);
        if(isFavoriteOrDownload.equalsIgnoreCase("Favorite"))
            articleDetail.setIsFavorite(isFavoriteOrDownload);

        articleDetail.setArticleIssueName(savedArticleModel.getArticleIssueName());
        articleDetail.setSingleQuiz(false);
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, one day past the current time; the int product fits
        // before it is added to the long.
        articleDetail.setArticleExpiredAt(Calendar.getInstance().getTimeInMillis()+ 24 * 60 * 60 * 1000);
        articleDetail.save();
    }

    /**
     * Same field copy as saveArticleDetails for FavoriteArticleModel, except that it always sets
     * the favorite flag from isFavoriteOrDownload and always sets DOWNLOAD_INPROGRESS, copies
     * subcredit even when null, and does not copy credit-taken, termination date or specialty.
     */
    public void saveFavoriteArticleDetails(FavoriteArticleModel favoriteArticleModel){

        FavoriteArticleModel articleDetail = new FavoriteArticleModel();
        articleDetail.setArticleID(favoriteArticleModel.getArticleID());
        articleDetail.setDeck(favoriteArticleModel.getDeck());
        articleDetail.setCredit(favoriteArticleModel.getCredit());
        articleDetail.setEndDate(favoriteArticleModel.getEndDate());
        articleDetail.setAlternativeUrl(favoriteArticleModel.getAlternativeUrl());
        articleDetail.setCaption(favoriteArticleModel.getCaption());
        articleDetail.setIntegrationId(favoriteArticleModel.getIntegrationId());
        articleDetail.setTaxonomySubset1(favoriteArticleModel.getTaxonomySubset1());
        articleDetail.setTaxonomySubset2(favoriteArticleModel.getTaxonomySubset2());
        articleDetail.setTaxonomySubset3(favoriteArticleModel.getTaxonomySubset3());
        articleDetail.setTitle(favoriteArticleModel.getTitle());
        articleDetail.setIssue(favoriteArticleModel.getIssue());
        articleDetail.setSummary(favoriteArticleModel.getSummary());
        articleDetail.setLegacyData(favoriteArticleModel.getLegacyData());
        articleDetail.setQuizCode(favoriteArticleModel.getQuizCode());
        articleDetail.setAuthors(favoriteArticleModel.getAuthors());
        articleDetail.setKeywords(favoriteArticleModel.getKeywords());
        articleDetail.setAudiences(favoriteArticleModel.getAudiences());
        articleDetail.setPubMedId(favoriteArticleModel.getPubMedId());
        articleDetail.setMeshCodes(favoriteArticleModel.getMeshCodes());
        articleDetail.setArticleAuthorEmail(favoriteArticleModel.getArticleAuthorEmail());
        articleDetail.setByline(favoriteArticleModel.getByline());
        articleDetail.setQuizQuestionNumber(favoriteArticleModel.getQuizQuestionNumber());
        articleDetail.setTaxonomy(favoriteArticleModel.getTaxonomy());
        articleDetail.setRoles(favoriteArticleModel.getRoles());
        articleDetail.setAudioFile(favoriteArticleModel.getAudioFile());
        articleDetail.setImage(favoriteArticleModel.getImage());
        articleDetail.setHeadline(favoriteArticleModel.getHeadline());
        articleDetail.setArticleAuthor(favoriteArticleModel.getArticleAuthor());
        articleDetail.setRelatedQuestions(favoriteArticleModel.getRelatedQuestions());
        articleDetail.setCardIdNumber(favoriteArticleModel.getCardIdNumber());
        articleDetail.setQuizQuestion(favoriteArticleModel.getQuizQuestion());
        articleDetail.setPearl(favoriteArticleModel.getPearl());
        articleDetail.setCitation(favoriteArticleModel.getCitation());
        articleDetail.setDocument(favoriteArticleModel.getDocument());
        articleDetail.setBodyCopy(favoriteArticleModel.getBodyCopy());
        articleDetail.setTaxonomySubsetFormat(favoriteArticleModel.getTaxonomySubsetFormat());
        articleDetail.setCopyRight(favoriteArticleModel.getCopyRight());
        articleDetail.setVideoFile(favoriteArticleModel.getVideoFile());
        articleDetail.setAGDCode(favoriteArticleModel.getAGDCode());
        articleDetail.setStartDate(favoriteArticleModel.getStartDate());
        articleDetail.setIsEnabled(favoriteArticleModel.isEnabled());
        articleDetail.setIsKey(favoriteArticleModel.isKey());
        articleDetail.setSubcredit(favoriteArticleModel.getSubcredit());
        articleDetail.setCredit(favoriteArticleModel.getCredit());
        articleDetail.setAnswer(favoriteArticleModel.isAnswer());
        articleDetail.setCode(favoriteArticleModel.getCode());
        articleDetail.setFacultyAffiliation(favoriteArticleModel.getFacultyAffiliation());
        articleDetail.setDental(favoriteArticleModel.getDental());
        articleDetail.setArticleAdded(favoriteArticleModel.isArticleAdded());
        articleDetail.setArticleQuizAnswer(favoriteArticleModel.isArticleQuizAnswer());
        articleDetail.setCurrentlyPlaying(favoriteArticleModel.isCurrentlyPlaying());
        articleDetail.setArticleQuestionAnswered(favoriteArticleModel.isArticleQuestionAnswered());
        articleDetail.setArticleQuestionId(favoriteArticleModel.getArticleQuestionId());
        articleDetail.setArticleAudioFilePath(favoriteArticleModel.getArticleAudioFilePath());
        articleDetail.setDownloadArticleAudio(false);
        articleDetail.setDownloadArticleAudioStatus(DOWNLOAD_INPROGRESS);
        articleDetail.setIsFavorite(isFavoriteOrDownload);
        articleDetail.setArticleIssueName(favoriteArticleModel.getArticleIssueName());
        articleDetail.setSingleQuiz(false);
        articleDetail.setArticleExpiredAt(Calendar.getInstance().getTimeInMillis()+ 24 * 60 * 60 * 1000);
        articleDetail.save();
    }

    /**
     * Yes sends the user to the home screen and then ends the whole process with System.exit(0);
     * No only closes the dialog.
     */
    public void alertboxExitFromApp(String title, String mymessage) {


        TextView titleTV = new TextView(context);
        titleTV.setText(title);

        titleTV.setPadding(70, 20, 10, 10);
        titleTV.setTypeface(null, Typeface.BOLD);
        titleTV.setTextSize(18);

        new AlertDialog.Builder(context)
                .setMessage(mymessage)
                .setCustomTitle(titleTV)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // context that is not an Activity.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                                System.exit(0);
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }).show();

    }

    /**
     * Formats milliseconds as minutes:seconds with no zero padding and no hours, so 125,000 ms
     * gives "2:5" and 3,720,000 ms gives "62:0".
     */
    public String convertLongIntoTime(long millis){
        return TimeUnit.MILLISECONDS.toMinutes(millis) + ":" +
                (TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    /**
     * Maps the static Constants.isFavoriteOrDownload to the database key of that list, ignoring
     * case; any other value gives the empty string.
     */
    public String getKeyForArticleExists(){
        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download"))
            return Constants.IS_DOWNLOAD_KEY;
        else if(Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit"))
            return Constants.IS_CREDIT_KEY;
        else if(Constants.isFavoriteOrDownload.equalsIgnoreCase("Favorite"))
            return Constants.IS_FAVORITE_KEY;
        return "";
    }

    /**
     * Companion of getKeyForArticleExists: the flag value stored for the same list, or the empty
     * string for any other setting.
     */
    public String getValueForArticleExists(){
        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download"))
            return Constants.IS_DOWNLOAD_VALUE;
        else if(Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit"))
            return Constants.IS_CREDIT_VALUE;
        else if(Constants.isFavoriteOrDownload.equalsIgnoreCase("Favorite"))
            return Constants.IS_FAVORITE_VALUE;
        return "";
    }

    /**
     * Draws a single page with a red circle, the quiz question and the user's answer, writes it to
     * test.pdf under files/mydir, overwriting the previous export, and opens it in a PDF viewer
     * through FileProvider. A write failure is logged and the viewer is still opened.
     */
    public void createPdf(SavedArticleModel savedArticleModel){
        PdfDocument document = new PdfDocument();
        // Page size is 300 by 600 PostScript points, that is 1/72 inch each.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300, 600, 1).create(); //1 - page number
        PdfDocument.Page page = document.startPage(pageInfo);

        Canvas canvas = page.getCanvas();

        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawCircle(50, 50, 30, paint);

        paint.setColor(Color.BLACK);
        canvas.drawText(savedArticleModel.getQuizQuestion(), 80, 50, paint);

        canvas.drawText("Your Answer: "+savedArticleModel.isArticleQuizAnswer(), 80, 70, paint);

        document.finishPage(page);

        File outputDir = new File(context.getFilesDir(), "mydir");
        if (!outputDir.exists())
            outputDir.mkdir();
        File file = new File(outputDir, "test.pdf");

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            document.writeTo(outputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // close the document
        document.close();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match a provider declared in the manifest whose paths cover the file,
        // or getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, "com.renrovel.practicalreview.provider", file);

        intent.setDataAndType(uri, "application/pdf");
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer open the content URI without
        // its own storage permission.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        context.startActivity(intent);
    }

    /**
     * Returns the content text of the PR_Evaluation reply root, or the empty string when it has
     * none or the path is missing.
     */
    public String parseEvaluationResponse(JSONObject object) {

        String evaluationKey = "";
        try {
            JSONObject responseObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("PR_EvaluationResponse").getJSONObject("PR_EvaluationResult").getJSONObject("root");

            if(responseObject.has("content")){
                evaluationKey = responseObject.getString("content");
            }

        } catch (Exception exception){
            exception.printStackTrace();
        }
        return evaluationKey;
    }

    /**
     * Attaches a listener that clears the saved user name, password and per-user values in shared
     * preferences and then opens the login screen; no intent flags are set, so the current screen
     * stays on the back stack.
     */
    public void onClickLogout(RelativeLayout logoutButton){

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPrefsBeanClass.getinstance().setUserName(context, "");
                SharedPrefsBeanClass.getinstance().setPassword(context, "");
                // Home asks for the account only while these are empty, so the next user's show.
                SharedPrefsBeanClass.getinstance().setCustomerName(context, "");
                SharedPrefsBeanClass.getinstance().setThisYearCredit(context, "");
                SharedPrefsBeanClass.getinstance().setPrimarySpecialty(context, "");
                Intent i = new Intent(context, LoginActivity.class);
                context.startActivity(i);
            }
        });
    }

    /**
     * Copies question number, article id, question, correct answer and user key from the
     * questionmissed property of the isUserAnswerCorrect reply; absent fields keep the bean's
     * defaults, and a different structure leaves the bean as created.
     */
    public CorrectAnswerBean parseIsCorrectAnswerResponse(JSONObject object) {

        CorrectAnswerBean correctAnswerBean = new CorrectAnswerBean();
        try {

            JSONObject responseObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("isUserAnswerCorrectResponse").getJSONObject("isUserAnswerCorrectResult").getJSONObject("root").getJSONObject("questionmissed").getJSONObject("property");

            if (responseObject.has("id")) {
                String id = responseObject.getString("id");
                correctAnswerBean.setQuestionNumber(id);
            }

            if (responseObject.has("articleid")) {
                String AID = responseObject.getString("articleid");
                correctAnswerBean.setArticleID(AID);
            }

            if (responseObject.has("Question")) {
                String question = responseObject.getString("Question");
                correctAnswerBean.setQuestion(question);
            }

            if (responseObject.has("CorrectAnswer")) {
                String correctAns = responseObject.getString("CorrectAnswer");
                correctAnswerBean.setCorrectAnswer(correctAns);
            }

            if (responseObject.has("UserKey")) {
                String userKey = responseObject.getString("UserKey");
                correctAnswerBean.setUserKey(userKey);
            }


        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return correctAnswerBean;
    }

    /**
     * Collects property id to trimmed value text from raw XML into a map; unlike the other parsers
     * it passes parse errors to the caller. A later property with the same id replaces the earlier
     * value.
     */
    public static Map<String, String> parseQuestionXML(String xmlResponse) throws Exception {
        Map<String, String> properties = new HashMap<>();

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xmlResponse));

        String currentTag = null;
        String id = null;
        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = parser.getName();
                    if ("property".equals(currentTag)) {
                        id = parser.getAttributeValue(null, "id");
                    } else if ("value".equals(currentTag) && id != null) {
                        // Move to text inside <value>
                        eventType = parser.next();
                        // The parser has already advanced into the value element; if it is empty
                        // the event is its end tag, getText gives null there, and a null value is
                        // stored for that id.
                        String value = parser.getText();
                        if (value != null) {
                            value = value.trim();
                        }
                        properties.put(id, value);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    if ("property".equals(parser.getName())) {
                        id = null;
                    }
                    break;
            }
            eventType = parser.next();
        }

        return properties;
    }

    /**
     * Raw-XML counterpart of parseIsCorrectAnswerResponse: the id of the last property element
     * becomes the question number, and non-blank trimmed text is matched by its enclosing tag
     * name, ignoring case. Errors are logged and the partly filled bean is returned.
     */
    public static CorrectAnswerBean parseCorrectAnswerFromXML(String xmlResponse) {
        CorrectAnswerBean correctAnswerBean = new CorrectAnswerBean();

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xmlResponse));

            String currentTag = "";
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        if ("property".equalsIgnoreCase(currentTag)) {
                            String questionId = parser.getAttributeValue(null, "id");
                            correctAnswerBean.setQuestionNumber(questionId);
                        }
                        break;

                    case XmlPullParser.TEXT:
                        String text = parser.getText().trim();
                        if (!text.isEmpty()) {
                            if ("articleid".equalsIgnoreCase(currentTag)) {
                                correctAnswerBean.setArticleID(text);
                            } else if ("Question".equalsIgnoreCase(currentTag)) {
                                correctAnswerBean.setQuestion(text);
                            } else if ("CorrectAnswer".equalsIgnoreCase(currentTag)) {
                                correctAnswerBean.setCorrectAnswer(text);
                            } else if ("UserKey".equalsIgnoreCase(currentTag)) {
                                correctAnswerBean.setUserKey(text);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        // Clearing the tag on every end tag stops text that follows a closing tag
                        // from being assigned to that tag.
                        currentTag = "";
                        break;
                }

                event = parser.next();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return correctAnswerBean;
    }

    /**
     * Builds the ordered request parameters for the answer check; useranswer is the boolean answer
     * written as "true" or "false", and bpracticetest is always "false".
     */
    public LinkedHashMap<String, String> setRequestParameterForCorrectAnswer(SavedArticleModel savedArticleModel) {

        LinkedHashMap<String, String> lhmHttpRequestParams = new LinkedHashMap<String, String>();
        lhmHttpRequestParams.put("quizcode", savedArticleModel.getQuizCode());
        lhmHttpRequestParams.put("questionnumber", savedArticleModel.getQuizQuestionNumber());
        lhmHttpRequestParams.put("useranswer", String.valueOf(savedArticleModel.isArticleQuizAnswer()));
        lhmHttpRequestParams.put("inputArticleid", savedArticleModel.getArticleID());
        lhmHttpRequestParams.put("questionid", savedArticleModel.getQuestionID());
        lhmHttpRequestParams.put("bpracticetest", "false");
        Log.d("CorrectAnswerReq", lhmHttpRequestParams.toString());
        return lhmHttpRequestParams;

    }

    /**
     * Moves 10 s ahead while playing; if that would pass the end it seeks to 0 instead, so 55 s
     * into a 60 s track restarts it. Nothing happens when paused or when no player exists.
     */
    public void mediaForward(){

        int seekForwardTime = 10000;
        if(Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()){
            int currentPosition = Constants.mediaPlayer.getCurrentPosition();
            if(currentPosition + seekForwardTime <= Constants.mediaPlayer.getDuration()){
                Constants.mediaPlayer.seekTo(currentPosition + seekForwardTime);
            } else {
                Constants.mediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * Moves back 10 s while playing, clamped at the start, so 4 s in goes to 0; nothing happens
     * when paused or with no player.
     */
    public void mediaRewind(){
        int seekForwardTime = 10000;
        if(Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying()){
            int currentPosition = Constants.mediaPlayer.getCurrentPosition();
            if(currentPosition - seekForwardTime >= 0){
                Constants.mediaPlayer.seekTo(currentPosition - seekForwardTime);
            } else {
                Constants.mediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * reset and then release, after which the static reference is cleared so later null checks see
     * no player; an exception leaves the reference as it was.
     */
    public void killMediaPlayer(){
        if(Constants.mediaPlayer != null){
            try {
                Constants.mediaPlayer.reset();
                Constants.mediaPlayer.release();
                Constants.mediaPlayer = null;
            } catch (Exception exception){
                exception.printStackTrace();
            }
        }
    }

    /**
     * Advances the shared ArticleDetailActivity.currentMediaIndex within
     * Constants.playingArticleList, replaces the player with one for that article and asks the
     * running notification service to refresh; at the last item it does nothing.
     */
    public void nextTrack(){
        if(ArticleDetailActivity.currentMediaIndex < Constants.playingArticleList.size()-1){
            ArticleDetailActivity.currentMediaIndex += 1;
            SavedArticleModel savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
            killMediaPlayer();
            changeMediaTrack(savedArticleModel);
            updateNotificationAction();
        }
    }

    /**
     * Steps back one item in the same way as nextTrack; at index 0 or below it only pins the index
     * to 0.
     */
    public void previousTrack(){
        if(ArticleDetailActivity.currentMediaIndex > 0){
            ArticleDetailActivity.currentMediaIndex -= 1;
            SavedArticleModel savedArticleModel = Constants.playingArticleList.get(ArticleDetailActivity.currentMediaIndex);
            killMediaPlayer();
            changeMediaTrack(savedArticleModel);
            updateNotificationAction();
        } else {
            ArticleDetailActivity.currentMediaIndex = 0;
        }
    }

    /**
     * Creates a new player for the article: online it streams the host prefix plus the AudioFile
     * path with spaces encoded, offline it plays the stored local path. It prepares synchronously,
     * starts playback and records this article as the one playing; an empty source shows the
     * no-connection toast instead.
     */
    private void changeMediaTrack(SavedArticleModel savedArticleModel){

        try {
            Constants.trackName = savedArticleModel.getHeadline();
            Constants.mediaPlayer = new MediaPlayer();

            String mediaFile = "";

            if(savedArticleModel != null){
                if(Constants.networkFlag == true){
                    mediaFile = "http://www.cme-portal.example"+savedArticleModel.getAudioFile();
                    mediaFile = mediaFile.replaceAll(" ","%20");
                } else {
                    mediaFile = savedArticleModel.getArticleAudioFilePath();
                }
            }

            if(!mediaFile.equals("")){
                Debug.out("AUDIO FILE :"+mediaFile);
                Constants.mediaPlayer.setDataSource(mediaFile);
                Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                Constants.mediaPlayer.prepare();
                Constants.mediaPlayer.start();
                // Clearing first leaves a single PLAY entry, so the article that played before no
                // longer reads as playing.
                Constants.playPauseStateMap.clear();
                Constants.playPauseStateMap.put(savedArticleModel.getArticleID(), "PLAY");
            } else {
                Toast.makeText(context,context.getString(R.string.internet_connection),Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Sends the update action only when NotificationService is already running, so this never
     * starts that service by itself.
     */
    private void updateNotificationAction(){

        if(isMyServiceRunning(NotificationService.class)){

            Intent intent = new Intent(context, NotificationService.class);
            intent.setAction(Constants.ACTION.UPDATE_NOTIFICATION_ACTION);
            context.startService(intent);

        }
    }

    /**
     * Compares class names with the entries from getRunningServices; from Android 8.0 that call
     * returns only the app's own services, which covers this check.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns one "Please enter <key>." line per empty value or untouched date placeholder ("From
     * Date" or "To Date", ignoring case), in map order; an empty result means every field is
     * filled. A null value makes toString throw.
     */
    public String validateData(LinkedHashMap<String, String> requestParameters) {
        String response = "";
        Collection c = requestParameters.entrySet();
        Iterator itr = c.iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            if(value.equals("") || value.equalsIgnoreCase("From Date") || value.equalsIgnoreCase("To Date")){
                response = response + "Please enter " + key + ".\n";
            }
        }
        return response;
    }

    /**
     * Maps the property entries of the credit-details reply to CreditBeans: an array holds one
     * record per element, a single object holds one record. Only the single-object branch copies
     * value into errorResult. Any structure mismatch gives the list built so far.
     */
    public List<CreditBean> parseCreditResponse(JSONObject object) {
        List<CreditBean> creditBeanList = new ArrayList<>();
        try {
            JSONObject rootObject = object.getJSONObject("soap:Envelope").getJSONObject("soap:Body").getJSONObject("GetUserCreditDetailsOakstoneFilterResponse").getJSONObject("GetUserCreditDetailsOakstoneFilterResult").getJSONObject("root");
            Object propertyObject = rootObject.get("property");

            if(propertyObject instanceof JSONArray){

                JSONArray rootObjectArray = rootObject.getJSONArray("property");

                for (int i=0; i<rootObjectArray.length(); i++) {
                    CreditBean creditBean = new CreditBean();
                    JSONObject subJSONObject = rootObjectArray.getJSONObject(i);

                    if(subJSONObject.has("id")){
                        String id = subJSONObject.getString("id");
                        creditBean.setId(id);
                    }

                    if(subJSONObject.has("Title")){
                        String title = subJSONObject.getString("Title");
                        creditBean.setTitle(title);
                    }

                    if(subJSONObject.has("year")){
                        String year = subJSONObject.getString("year");
                        creditBean.setYear(year);
                    }

                    if(subJSONObject.has("completeddate")){
                        String completeddate = subJSONObject.getString("completeddate");
                        creditBean.setCompleteddate(completeddate);
                    }

                    if(subJSONObject.has("reportdataId")){
                        String reportdataId = subJSONObject.getString("reportdataId");
                        creditBean.setReportdataId(reportdataId);
                    }

                    if(subJSONObject.has("credits")){
                        String credits = subJSONObject.getString("credits");
                        creditBean.setCredits(credits);
                    }

                    if(subJSONObject.has("score")){
                        String score = subJSONObject.getString("score");
                        creditBean.setScore(score);
                    }

                    if(subJSONObject.has("quizcode")){
                        String quizcode = subJSONObject.getString("quizcode");
                        creditBean.setQuizcode(quizcode);
                    }

                    if(subJSONObject.has("courseid")){
                        String courseid = subJSONObject.getString("courseid");
                        creditBean.setCourseid(courseid);
                    }

                    if(subJSONObject.has("specialty")){
                        String specialty = subJSONObject.getString("specialty");
                        creditBean.setSpecialty(specialty);
                    }

                    if(subJSONObject.has("subcredit")){
                        String subCredit = subJSONObject.getString("subcredit");
                        creditBean.setSubcredit(subCredit);
                    }

                    creditBeanList.add(creditBean);
                }
            } else if (propertyObject instanceof JSONObject){
                CreditBean creditBean = new CreditBean();
                JSONObject subJSONObject = (JSONObject) propertyObject;

                if(subJSONObject.has("id")){
                    String id = subJSONObject.getString("id");
                    creditBean.setId(id);
                }

                if(subJSONObject.has("Title")){
                    String title = subJSONObject.getString("Title");
                    creditBean.setTitle(title);
                }

                if(subJSONObject.has("year")){
                    String year = subJSONObject.getString("year");
                    creditBean.setYear(year);
                }

                if(subJSONObject.has("completeddate")){
                    String completeddate = subJSONObject.getString("completeddate");
                    creditBean.setCompleteddate(completeddate);
                }

                if(subJSONObject.has("reportdataId")){
                    String reportdataId = subJSONObject.getString("reportdataId");
                    creditBean.setReportdataId(reportdataId);
                }

                if(subJSONObject.has("credits")){
                    String credits = subJSONObject.getString("credits");
                    creditBean.setCredits(credits);
                }

                if(subJSONObject.has("score")){
                    String score = subJSONObject.getString("score");
                    creditBean.setScore(score);
                }

                if(subJSONObject.has("quizcode")){
                    String quizcode = subJSONObject.getString("quizcode");
                    creditBean.setQuizcode(quizcode);
                }

                if(subJSONObject.has("courseid")){
                    String courseid = subJSONObject.getString("courseid");
                    creditBean.setCourseid(courseid);
                }

                if(subJSONObject.has("specialty")){
                    String specialty = subJSONObject.getString("specialty");
                    creditBean.setSpecialty(specialty);
                }

                if(subJSONObject.has("subcredit")){
                    String subCredit = subJSONObject.getString("subcredit");
                    creditBean.setSubcredit(subCredit);
                }

                if(subJSONObject.has("value")){
                    String errorResult = subJSONObject.getString("value");
                    creditBean.setErrorResult(errorResult);
                }

                creditBeanList.add(creditBean);
            }


        } catch (Exception exception){
            exception.printStackTrace();
        }
        return creditBeanList;
    }

    /**
     * Collects distinct subcredit names, sorted, taking the text from index 2 up to the first
     * colon, so ["Cardiology:1.5"] gives Cardiology. Entries equal to ["",""], a single space, or
     * without a colon are skipped.
     */
    public List<String> getSubCreditData(List<CreditBean> creditBeanList){
        List<String> subCreditList = new ArrayList<>();
        for (int index=0; index<creditBeanList.size(); index++){
            CreditBean creditBean = creditBeanList.get(index);
            if(!creditBean.getSubcredit().equals("[\"\",\"\"]") && !creditBean.getSubcredit().equals(" ") && creditBean.getSubcredit().contains(":")){
                if(!subCreditList.contains(creditBean.getSubcredit().substring(2, creditBean.getSubcredit().indexOf(":"))))
                    subCreditList.add(creditBean.getSubcredit().substring(2, creditBean.getSubcredit().indexOf(":")));
            }
        }
        Collections.sort(subCreditList);
        return subCreditList;
    }

    /**
     * Distinct specialties of the credit records, sorted alphabetically.
     */
    public List<String> getSpecialtyData(List<CreditBean> creditBeanList){
        List<String> specialtyList = new ArrayList<>();
        for (int index=0; index<creditBeanList.size(); index++){
            CreditBean creditBean = creditBeanList.get(index);
            if(!specialtyList.contains(creditBean.getSpecialty()))
                specialtyList.add(creditBean.getSpecialty());
        }
        Collections.sort(specialtyList);
        return specialtyList;
    }

    /**
     * Sums the credits exactly with BigDecimal, so "1.5" and "0.25" give "1.75". An empty list
     * gives the text "null", since the sum stays null and String.valueOf prints it; a non-numeric
     * credit throws NumberFormatException.
     */
    public String getCreditSummary(List<CreditBean> creditBeanList){
        BigDecimal creditSummary = null;
        for (int index=0; index<creditBeanList.size(); index++){
            CreditBean creditBean = creditBeanList.get(index);
            if(creditSummary != null)
                creditSummary = new BigDecimal(creditBean.getCredits()).add(creditSummary);
            else
                creditSummary = new BigDecimal(creditBean.getCredits());
        }
        return String.valueOf(creditSummary);
    }

    /**
     * Distinct specialties of the search results, sorted alphabetically.
     */
    public List<String> getSearchSpecialtyData(List<SavedArticleModel> savedArticleModelList){
        List<String> specialtyList = new ArrayList<>();
        for (int index=0; index<savedArticleModelList.size(); index++){
            SavedArticleModel savedArticleModel = savedArticleModelList.get(index);
            if(!specialtyList.contains(savedArticleModel.getSpecialty()))
                specialtyList.add(savedArticleModel.getSpecialty());
        }
        Collections.sort(specialtyList);
        return specialtyList;
    }

    /**
     * Distinct subcredits of the search results, sorted; null, empty and single-space values are
     * skipped.
     */
    public List<String> getSearchSubCreditData(List<SavedArticleModel> savedArticleModelList){
        List<String> subcreditList = new ArrayList<>();
        for (int index=0; index<savedArticleModelList.size(); index++){
            SavedArticleModel savedArticleModel = savedArticleModelList.get(index);
            if((savedArticleModel.getSubcredit() != null) && (!savedArticleModel.getSubcredit().equals(" ") && !savedArticleModel.getSubcredit().equals("")) && !subcreditList.contains(savedArticleModel.getSubcredit()))
                subcreditList.add(savedArticleModel.getSubcredit());
        }
        Collections.sort(subcreditList);
        return subcreditList;
    }

    /**
     * True only when there is an active network that reports itself both available and connected.
     */
    public boolean checkInternetConnection(){
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            connected = true;
        } else {
            connected = false;
        }
        return connected;
    }

    /**
     * Builds the GetUserCreditDetailsOakstoneFilter envelope from five escaped entries; the
     * sparecialtyparam spelling is both the map key and the element name, so callers must use that
     * exact key.
     */
    public String createCreditRequest(LinkedHashMap<String, String> requestParams){

        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><GetUserCreditDetailsOakstoneFilter xmlns='http://localhost/'><subcreditparam>"+escapeXml(requestParams.get("subcreditparam"))+"</subcreditparam><sparecialtyparam>"+escapeXml(requestParams.get("sparecialtyparam"))+"</sparecialtyparam><startdateparam>"+escapeXml(requestParams.get("startdateparam"))+"</startdateparam><enddateparam>"+escapeXml(requestParams.get("enddateparam"))+"</enddateparam><custno>"+escapeXml(requestParams.get("custno"))+"</custno></GetUserCreditDetailsOakstoneFilter></soap:Body></soap:Envelope>";
        Log.d("createCreditRequest", request.toString());
        return request;
    }

    /**
     * Builds the ArticleSearch envelope from keyword, customer number, page number, specialty and
     * subcredit, each escaped; its reply goes to parseResponseSearchArticles through
     * connectToWebSvc.
     */
    public String createSearchRequest(LinkedHashMap<String, String> requestParams){

        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><ArticleSearch xmlns='http://localhost/'><keywordSearch>"+escapeXml(requestParams.get("keywordSearch"))+"</keywordSearch><custno>"+escapeXml(requestParams.get("custno"))+"</custno><pagenumber>"+escapeXml(requestParams.get("pagenumber"))+"</pagenumber><specialty>"+escapeXml(requestParams.get("specialty"))+"</specialty><subcredit>"+escapeXml(requestParams.get("subcredit"))+"</subcredit></ArticleSearch></soap:Body></soap:Envelope>";
        return request;
    }

    // escapes text before it is placed inside the SOAP body
    private String escapeXml(String value){
        // TextUtils.htmlEncode turns < > & ' and " into entities, so "A&B" becomes "A&amp;B"; null
        // passes through as null.
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds the GetCurrentArticleDetails envelope from the escaped articleid and custno; its
     * reply goes to parseResponseCurrentArticleDetail through connectToWebSvc.
     */
    public String createGetCurrentArticleRequest(LinkedHashMap<String, String> requestParams){

        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><GetCurrentArticleDetails xmlns='http://localhost/'><articleid>"+escapeXml(requestParams.get("articleid"))+"</articleid><custno>"+escapeXml(requestParams.get("custno"))+"</custno></GetCurrentArticleDetails></soap:Body></soap:Envelope>";
        return request;
    }

    /**
     * Builds the printemailcert envelope from seven escaped entries in element order;
     * parseEmailPDFResponse reads the reply.
     */
    public String createEmailPDFRequest(LinkedHashMap<String, String> requestParams){

        String request = "<?xml version='1.0' encoding='utf-8'?><soap:Envelope xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema' xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'><soap:Body><printemailcert xmlns='http://localhost/'><custno>"+escapeXml(requestParams.get("custno"))+"</custno><startDate>"+escapeXml(requestParams.get("startDate"))+"</startDate><endDate>"+escapeXml(requestParams.get("endDate"))+"</endDate><Specialty>"+escapeXml(requestParams.get("Specialty"))+"</Specialty><subcredit>"+escapeXml(requestParams.get("subcredit"))+"</subcredit><summary>"+escapeXml(requestParams.get("summary"))+"</summary><pages>"+escapeXml(requestParams.get("pages"))+"</pages></printemailcert></soap:Body></soap:Envelope>";
        return request;
    }

    /**
     * Same POST as connectToWebSvc, but returns the reply text with line breaks removed instead of
     * parsing it; any failure gives the empty string.
     */
    public String connectToWebSvcCredit(String reqString,String implementation) {
        String response = "";
        SOAP_ACTION = NAMESPACE + implementation;
        try {

            URL url = new URL(BASEURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[reqString.length()];
            bos.write(reqString.getBytes());
            byte[] b1 = bos.toByteArray();

            conn.setRequestProperty("Content-Length", String.valueOf(b1.length));
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("SOAPAction", SOAP_ACTION);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStream os = conn.getOutputStream();
            os.write(b1);
            os.close();

            InputStream is = conn.getInputStream();
            if (is != null)
                response = convertInputStreamToString(is);
            } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Compresses to JPEG at quality 40 and encodes as Base64 with DEFAULT flags, which inserts a
     * line break every 76 characters.
     */
    public String BitMapToString(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
        byte [] b=baos.toByteArray();
        String temp=Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Reverse of BitMapToString: malformed Base64 returns null, and bytes that are not an image
     * give null from decodeByteArray.
     */
    public Bitmap StringToBitMap(String encodedString){
        try{
            byte [] encodeByte=Base64.decode(encodedString,Base64.DEFAULT);
            Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            return bitmap;
        }catch(Exception e){
            e.getMessage();
            return null;
        }
    }

    /**
     * Parses MM/dd/yyyy in the default locale and time zone into a Calendar at local midnight;
     * parsing is lenient, so month 13 rolls into the next year, and text that cannot be parsed
     * returns null.
     */
    public Calendar setDateToCalendar(String strDate){

        Date date = null;
        Calendar c = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            date = format.parse(strDate);
            c = Calendar.getInstance();
            c.setTime(date);
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return  c;
    }

    /**
     * Like validateData, but only an empty value counts as missing; the date placeholders pass.
     */
    public String validateDataForEmpty(LinkedHashMap<String, String> requestParameters) {
        String response = "";
        Collection c = requestParameters.entrySet();
        Iterator itr = c.iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            String key = entry.getKey().toString();
            String value = entry.getValue().toString();
            if(value.equals("")){
                response = response + "Please enter " + key + ".\n";
            }
        }
        return response;
    }

    /**
     * Reformats MM/dd/yyyy as the full month name, two-digit day, a comma with no following space,
     * and the year, in the default locale; input that cannot be parsed gives the empty string.
     */
    public String formatQuizDate(String quizDate){
        String date = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat targetFormat = new SimpleDateFormat("MMMM dd,yyyy");
            date = targetFormat.format(format.parse(quizDate));

        } catch (Exception exception){
            exception.printStackTrace();
        }
        return date;
    }

    /**
     * Same field copy as saveArticleDetails, but the list flag comes from the static
     * Constants.isFavoriteOrDownload instead of the instance field.
     */
    public void saveArticleDetailsFromMediaDetail(SavedArticleModel savedArticleModel){

        SavedArticleModel articleDetail = new SavedArticleModel();
        articleDetail.setArticleID(savedArticleModel.getArticleID());
        articleDetail.setCreditTaken(savedArticleModel.getCreditTaken());
        articleDetail.setDeck(savedArticleModel.getDeck());
        articleDetail.setCredit(savedArticleModel.getCredit());
        articleDetail.setEndDate(savedArticleModel.getEndDate());
        articleDetail.setCreditTerminationDate(savedArticleModel.getCreditTerminationDate());
        articleDetail.setAlternativeUrl(savedArticleModel.getAlternativeUrl());
        articleDetail.setCaption(savedArticleModel.getCaption());
        articleDetail.setIntegrationId(savedArticleModel.getIntegrationId());
        articleDetail.setTaxonomySubset1(savedArticleModel.getTaxonomySubset1());
        articleDetail.setTaxonomySubset2(savedArticleModel.getTaxonomySubset2());
        articleDetail.setTaxonomySubset3(savedArticleModel.getTaxonomySubset3());
        articleDetail.setTitle(savedArticleModel.getTitle());
        articleDetail.setIssue(savedArticleModel.getIssue());
        articleDetail.setSummary(savedArticleModel.getSummary());
        articleDetail.setLegacyData(savedArticleModel.getLegacyData());
        articleDetail.setQuizCode(savedArticleModel.getQuizCode());
        articleDetail.setAuthors(savedArticleModel.getAuthors());
        articleDetail.setKeywords(savedArticleModel.getKeywords());
        articleDetail.setAudiences(savedArticleModel.getAudiences());
        articleDetail.setPubMedId(savedArticleModel.getPubMedId());
        articleDetail.setMeshCodes(savedArticleModel.getMeshCodes());
        articleDetail.setArticleAuthorEmail(savedArticleModel.getArticleAuthorEmail());
        articleDetail.setByline(savedArticleModel.getByline());
        articleDetail.setQuizQuestionNumber(savedArticleModel.getQuizQuestionNumber());
        articleDetail.setTaxonomy(savedArticleModel.getTaxonomy());
        articleDetail.setRoles(savedArticleModel.getRoles());
        articleDetail.setAudioFile(savedArticleModel.getAudioFile());
        articleDetail.setImage(savedArticleModel.getImage());
        articleDetail.setHeadline(savedArticleModel.getHeadline());
        articleDetail.setArticleAuthor(savedArticleModel.getArticleAuthor());
        articleDetail.setRelatedQuestions(savedArticleModel.getRelatedQuestions());
        articleDetail.setCardIdNumber(savedArticleModel.getCardIdNumber());
        articleDetail.setQuizQuestion(savedArticleModel.getQuizQuestion());
        articleDetail.setPearl(savedArticleModel.getPearl());
        articleDetail.setCitation(savedArticleModel.getCitation());
        articleDetail.setDocument(savedArticleModel.getDocument());
        articleDetail.setBodyCopy(savedArticleModel.getBodyCopy());
        articleDetail.setTaxonomySubsetFormat(savedArticleModel.getTaxonomySubsetFormat());
        articleDetail.setCopyRight(savedArticleModel.getCopyRight());
        articleDetail.setVideoFile(savedArticleModel.getVideoFile());
        articleDetail.setAGDCode(savedArticleModel.getAGDCode());
        articleDetail.setStartDate(savedArticleModel.getStartDate());
        articleDetail.setIsEnabled(savedArticleModel.isEnabled());
        articleDetail.setIsKey(savedArticleModel.isKey());
        if(savedArticleModel.getSubcredit() != null)
            articleDetail.setSubcredit(savedArticleModel.getSubcredit());
        else
            articleDetail.setSubcredit("");
        articleDetail.setCredit(savedArticleModel.getCredit());
        articleDetail.setAnswer(savedArticleModel.isAnswer());
        articleDetail.setCode(savedArticleModel.getCode());
        articleDetail.setFacultyAffiliation(savedArticleModel.getFacultyAffiliation());
        articleDetail.setDental(savedArticleModel.getDental());
        articleDetail.setArticleAdded(savedArticleModel.isArticleAdded());
        articleDetail.setArticleQuizAnswer(savedArticleModel.isArticleQuizAnswer());
        articleDetail.setCurrentlyPlaying(savedArticleModel.isCurrentlyPlaying());
        articleDetail.setArticleQuestionAnswered(savedArticleModel.isArticleQuestionAnswered());
        articleDetail.setArticleQuestionId(savedArticleModel.getArticleQuestionId());
        articleDetail.setArticleAudioFilePath(savedArticleModel.getArticleAudioFilePath());
        articleDetail.setDownloadArticleAudio(false);

        if (Constants.isFavoriteOrDownload.equalsIgnoreCase("Download")) {
            articleDetail.setIsDownload(Constants.isFavoriteOrDownload);
            articleDetail.setDownloadArticleAudioStatus(DOWNLOAD_INPROGRESS);
        }
        if(Constants.isFavoriteOrDownload.equalsIgnoreCase("Credit"))
            articleDetail.setIsCredit(Constants.isFavoriteOrDownload);
        if(Constants.isFavoriteOrDownload.equalsIgnoreCase("Favorite"))
            articleDetail.setIsFavorite(Constants.isFavoriteOrDownload);

        articleDetail.setArticleIssueName(savedArticleModel.getArticleIssueName());
        articleDetail.setSingleQuiz(false);
        articleDetail.setArticleExpiredAt(Calendar.getInstance().getTimeInMillis()+ 24 * 60 * 60 * 1000);
        articleDetail.setSpecialty(savedArticleModel.getSpecialty());
        articleDetail.save();
    }

    /**
     * Index of the first entry with the same article id, skipping entries whose id is null; it
     * returns 0 both for a match at position 0 and when nothing matches.
     */
    public int getArticleIndex(SavedArticleModel savedArticleModel, List<SavedArticleModel> savedArticleModelList){

        int position = 0;
        for(int index=0; index<savedArticleModelList.size(); index++){
            SavedArticleModel model = savedArticleModelList.get(index);
            if(model.getArticleID() != null){
                if(model.getArticleID().equals(savedArticleModel.getArticleID())){
                    position = index;
                    break;
                }
            }
        }
        return position;
    }

    boolean mIsA2dpReady = false;

    public void setIsA2dpReady(boolean value){
        mIsA2dpReady = value;
    }

    /**
     * The regex \n matches newline characters, and all of them are removed before the text is
     * parsed.
     */
    public QuestionSubmitResponse parseUserAnswerResultResponse(String response){
        response = response.replaceAll("\\n","");
        QuestionSubmitResponse questionSubmitResponse = parseResponseUserAnswerResult(response);

        return questionSubmitResponse;
    }

    /**
     * Pull-parses the answer-result XML: inside the QuizInsertion property, quizresult, score and
     * credits text is copied, and Feedback, articleid (trimmed) and ErrorResult are copied
     * wherever they appear. It reads the shared tagId, so a value left by an earlier parse applies
     * until the first property start tag.
     */
    public QuestionSubmitResponse parseResponseUserAnswerResult(String response) {

        QuestionSubmitResponse questionSubmitResponse = new QuestionSubmitResponse();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser myParser = factory.newPullParser();
            myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            myParser.setInput(new StringReader(response));

            int event = myParser.getEventType();
            String currentTag = "";
            String text = "";
            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {

                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = myParser.getName();
                        if (currentTag.equals("property")) {

                            tagId = myParser.getAttributeValue(null, "id");

                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = myParser.getText();

                        // getAttributeValue returns null for a property without an id, and the
                        // check skips the QuizInsertion fields in that case.
                        if (tagId != null) {
                            if (tagId.equals("QuizInsertion")) {

                                if (currentTag.equals("quiz")) {

                                }
                                if (currentTag.equals("customer")) {

                                }
                                if (currentTag.equals("quizresult")) {
                                    questionSubmitResponse.setQuizResult(text);
                                }
                                if (currentTag.equals("answers")) {

                                }
                                if (currentTag.equals("score")) {
                                    questionSubmitResponse.setScore(String.valueOf(text));
                                }
                                if (currentTag.equals("course")) {

                                }
                                if (currentTag.equals("quizcode")) {

                                }
                                if (currentTag.equals("credits")) {
                                    questionSubmitResponse.setCredits(String.valueOf(text));
                                }
                            }
                        }
                        if (currentTag.equalsIgnoreCase("Feedback"))
                            questionSubmitResponse.setFeedback(text);

                        if (currentTag.equalsIgnoreCase("articleid"))
                            questionSubmitResponse.setArticleid(text.trim());

                        if(currentTag.equals("ErrorResult")){
                            questionSubmitResponse.setErrorResult(text);
                        }

                        break;
                    case XmlPullParser.END_TAG:


                        break;
                }
                event = myParser.next();
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

        return questionSubmitResponse;

    }

    /**
     * Logs an event with only its name through the Flurry agent.
     */
    public void trackEventOnFlurry(String eventName){
        FlurryAgent.logEvent(eventName);
    }

    /**
     * Sends one event whose parameters map article id to headline; articles sharing an id keep
     * only the last headline.
     */
    public void trackEventOnFlurryWithParams(String eventName, List<SavedArticleModel> savedArticleModelsArray){

        Map<String, String> articleParams = new HashMap<String, String>();
        SavedArticleModel savedArticleModel = null;
        for(int i=0;i<savedArticleModelsArray.size();i++){
            savedArticleModel = savedArticleModelsArray.get(i);
            articleParams.put(savedArticleModel.getArticleID(), savedArticleModel.getHeadline());
        }
        FlurryAgent.logEvent(eventName, articleParams);
    }

    /**
     * Single-article form: the event carries one article id to headline pair.
     */
    public void trackEventOnFlurryWithParams(String eventName, SavedArticleModel savedArticleModel){

        Map<String, String> articleParams = new HashMap<String, String>();
        articleParams.put(savedArticleModel.getArticleID(), savedArticleModel.getHeadline());
        FlurryAgent.logEvent(eventName, articleParams);

    }

}
