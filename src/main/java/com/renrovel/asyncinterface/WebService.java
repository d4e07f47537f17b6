package com.renrovel.asyncinterface;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrovel.Bean.CanTakeQuizRequest;
import com.renrovel.Bean.CanTakeQuizResponse;
import com.renrovel.Bean.CorrectAnswerBean;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.oakstone.LoginActivity;
import com.renrovel.oakstone.QuestionAnswerActivity;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Creates a Intent Service for making Web Services call.
 * Use action method for starting a service and eventually the task will be performed.
 * static activity is use to get the context from the generated intent.
 * It gets the intent, use the service as per your need and stop the service once used.
 */

public class WebService extends IntentService {
    /**
     * Static fields carry the application's context to onHandleIntent, so no screen is kept. Each
     * intent names its article by ID, so a later action call does not change the article of an
     * earlier intent.
     */
    static Context appContext;
    private LinkedHashMap<String, String> correctAnswerMap;
    private ProgressDialog mProgress;
    private static Util util;
    private static SavedArticleModel savedArticleModel;
    private static final Map<String, SavedArticleModel> articles = Collections.synchronizedMap(new HashMap<String, SavedArticleModel>());
    public static CanTakeQuizResponse canTakeQuizResponse;

    public WebService() {
        super("WebService");
    }

    /**
     * Entry point: stores the context statically and the article by its ID, then queues an intent
     * whose action selects the task.
     */
    public static void action(Context activity, String webservice, SavedArticleModel articleModel) {
        appContext = activity.getApplicationContext();
        util = new Util(appContext);
        articles.put(articleModel.getArticleID(), articleModel);
        Intent intent = new Intent(appContext, WebService.class);
        intent.setAction(webservice);
        intent.putExtra("articleID", articleModel.getArticleID());
        activity.startService(intent);

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        savedArticleModel = articles.get(intent.getStringExtra("articleID"));
        if (Constants.CORRECT_ANSWER.equals(action)) {
            getCorrectAnswer();
        } else if (Constants.STOP_SERVICE.equals(action)) {
            stopServiceIfRunning();
        } else if (Constants.CAN_TAKE_QUIZ.equals(action)) {
            canUserTakeQuiz();
        }
    }

    private void stopServiceIfRunning() {
        if (util.isMyServiceRunning(WebService.class)) {
            stopSelf();
        }
    }

    /**
     * SOAP call for one article's correct answer. On success the answer is stored by article ID
     * and a broadcast whose action is that article ID is sent; failures are only logged.
     */
    private void getCorrectAnswer() {
        try {
            LinkedHashMap<String, String> requestMap = util.setRequestParameterForCorrectAnswer(savedArticleModel);
            List<PropertyInfo> propertyInfoList = util.createRequest(requestMap);
            String address = "isUserAnswerCorrect";
            String answerResponse = util.getDataFromServer(address, propertyInfoList, mProgress);
            CorrectAnswerBean answerBean = Util.parseCorrectAnswerFromXML(answerResponse);
            if(null != answerBean && null != answerBean.getCorrectAnswer()){
                QuestionAnswerActivity.correctAnswerMap.put(savedArticleModel.getArticleID(), answerBean.getCorrectAnswer());
                Log.d("CorrectAnswerMap", QuestionAnswerActivity.correctAnswerMap.toString());
                sendMyBroadCast(savedArticleModel.getArticleID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * JSON POST asking whether the user may take the quiz; the result is left in the static
     * canTakeQuizResponse for callers to read. On failure it keeps its previous value.
     */
    private void canUserTakeQuiz() {
        try {

            String requestURL = Util.BASEURL_FOR_TAKE_QUIZ + "api/CanUserTakeQuiz";
            JSONObject object = new JSONObject();
            object.put("custno", LoginActivity.userBean.getCustNo());
            object.put("quizcode", CanTakeQuizRequest.getCanTakeQuizRequest().getQuizcode());
            object.put("questionnumber", CanTakeQuizRequest.getCanTakeQuizRequest().getQuestionnumber());
            String responseString = util.httpPostJsonRequest(requestURL, object);
            Gson gson = new Gson();
            canTakeQuizResponse = gson.fromJson(responseString, CanTakeQuizResponse.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The article ID passed in becomes the broadcast action, so receivers must register for that
     * exact string.
     */
    private void sendMyBroadCast(String action) {
        Intent broadCastIntent = new Intent();
        broadCastIntent.setAction(action);
        sendBroadcast(broadCastIntent);
    }


}
