/*
 * Shows the result of a finished quiz inside a parent container fragment. The specialty, issue,
 * dates, score and pass message come from static fields of Tab_1_Activity and
 * ArticleDetailActivity, so those must be set before this view is created. A pass stores the
 * quiz's credits in SharedPrefsBeanClass and adds them to this year's total. The list has one row
 * per saved credit article, showing the question, the user's saved answer and the correct answer
 * held in the shared correctAnswerMap. Rows still waiting for an answer request it through
 * WebService and register a receiver for the article ID; a matching broadcast redraws the list so
 * every row rereads the map.
 */
package com.renrovel.oakstone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renrovel.Bean.SavedAnswerModel;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.asyncinterface.WebService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class QuestionAnswerActivity extends Fragment {

    private View v;
    private Context context;
    private LinearLayout layoutEmailPDF, layoutRoundButtonMarks, layoutRetakeQuizAndCECreditLog;
    private RelativeLayout layoutRetakeButton;
    MyBroadCastReceiver myBroadCastReceiver;
    private ListView listView;
    private Util util;
    private TextView textViewArticleTitle, textViewArticleIssue, textViewCECreditLog,
            textViewReleaseDate, textViewExpireDate, textViewPercentMarks, textViewPassFail, buttonRetakeQuiz;
    /**
     * Result being shown, copied from ArticleDetailActivity.quizAnswer in setData; rows read its
     * message when drawn, which happens after onCreateView has run setData.
     */
    private QuizAnswerModel quizAnswer;
    // The last result whose credits were added to this year's sum.
    private static QuizAnswerModel creditedAnswer;
    private SavedArticleModel savedArticleModel;
    /**
     * Article ID to answer state, shared with QuestionAnswerAdapter and null until getAllQuizData
     * first runs. Entries start as "false"; "1" and "2" are shown as the answers true and false,
     * and any other value shows an empty answer.
     */
    public static LinkedHashMap<String,String> correctAnswerMap;
    private List<SavedArticleModel> allQuizList;
    private ArrayAdapter<String> listAdapter;
    /**
     * Tells onDestroy whether registerMyReceiver has run at least once for this fragment.
     */
    private boolean receiverRegistered;

    @SuppressLint("MissingInflatedId")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_question_answer, container, false);
        context = getActivity();
        util = new Util(context);

        // Views must be bound first, because the adapter, the text setters and the click listeners
        // below all dereference them.
        getID();
        myBroadCastReceiver = new MyBroadCastReceiver();

        getAllQuizData();

        setData();
        onClickRetakeButton();
        onClickEmailResult();

        return v;

    }

    /**
     * Loads the articles matching the credit key and value and binds them to the list. It then
     * rebuilds correctAnswerMap from scratch, so answer states from an earlier view are dropped.
     * Example: articles with IDs 12 and 15 give {12=false, 15=false}, and a repeated ID keeps a
     * single entry.
     */
    private void getAllQuizData() {
        allQuizList = new SavedArticleModel().getSavedArticleList(Constants.IS_CREDIT_KEY,Constants.IS_CREDIT_VALUE);
        Log.d("ALL_QUIZ_LIST",allQuizList.toString());

        createAdapter(allQuizList,listView);

        correctAnswerMap = new LinkedHashMap<>();
        for(int i=0;i<allQuizList.size();i++){
            SavedArticleModel model = allQuizList.get(i);
            correctAnswerMap.put(model.getArticleID(),"false");
        }


    }

    private void getID() {
        layoutRetakeButton = (RelativeLayout) v.findViewById(R.id.layout_button_retake_quiz);
        buttonRetakeQuiz = (TextView) v.findViewById(R.id.button_retake_quiz);
        textViewCECreditLog = (TextView) v.findViewById(R.id.question_answer_row_txt_logged_ce_credit);
        textViewArticleTitle = (TextView) v.findViewById(R.id.text_article_title_all);
        textViewArticleIssue = (TextView) v.findViewById(R.id.text_article_issue);
        textViewReleaseDate = (TextView) v.findViewById(R.id.txt_article_quiz_release_date);
        textViewExpireDate = (TextView) v.findViewById(R.id.txt_article_quiz_expire_date);
        layoutEmailPDF = (LinearLayout) v.findViewById(R.id.layout_email_pdf);
        textViewPercentMarks = (TextView) v.findViewById(R.id.text_view_percent_marks);
        textViewPassFail = (TextView) v.findViewById(R.id.text_view_pass_fail);
        listView = v.findViewById(R.id.list_view_question_answer);
        layoutRoundButtonMarks= (LinearLayout) v.findViewById(R.id.layout_round_button_marks);
        layoutRetakeQuizAndCECreditLog= (LinearLayout) v.findViewById(R.id.layout_ce_credit_and_retake_button);
    }

    /**
     * STOP_SERVICE is sent with an empty SavedArticleModel before either branch. The branch is
     * chosen by the button's label, which setData sets. "Retake Quiz" (a failed result) clears
     * ArticleDetailActivity.quizAnswer and returns to a new ArticleDetailActivity, dropping the
     * rest of the back stack. Any other label, "View My Credits" after a pass, pushes
     * CreditActivity. The parent fragment must be a BaseContainerFragment or the cast throws, and
     * renaming either label in setData needs this comparison changed too.
     */
    private void onClickRetakeButton() {
        layoutRetakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SavedArticleModel model = new SavedArticleModel();
                WebService.action(context, Constants.STOP_SERVICE, model);
                if (buttonRetakeQuiz.getText().toString().equals("Retake Quiz")){
                    ArticleDetailActivity.quizAnswer=null;
                    ArticleDetailActivity articleDetailActivity = new ArticleDetailActivity();
                    ((BaseContainerFragment) getParentFragment()).clearBackStackExceptFragment(articleDetailActivity);
                }
                else {
                    CreditActivity creditActivity= new CreditActivity();
                    ((BaseContainerFragment) getParentFragment()).replaceFragment(creditActivity,true);
                }
            }
        });

    }
    /**
     * A tap writes the PDF file through createPdf on the main thread.
     */
    private void onClickEmailResult(){
        layoutEmailPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createPdf(allQuizList);
            }
        });
    }
    /**
     * Tab_1_Activity.specialtySelected, Tab_1_Activity.selectedIssue and
     * ArticleDetailActivity.quizAnswer must all be non-null here. The layout is chosen by whether
     * the message contains "passed": a pass gets green styling, the credit log and "View My
     * Credits", and anything else gets red styling and "Retake Quiz".
     */
    private void setData() {
        textViewArticleTitle.setText(Tab_1_Activity.specialtySelected.getSpecialty());
        textViewArticleIssue.setText(Tab_1_Activity.selectedIssue.getTitle());
        textViewReleaseDate.setText(ArticleDetailActivity.quizAnswer.getReleaseDate());
        textViewExpireDate.setText(ArticleDetailActivity.quizAnswer.getExpirationDate());
        quizAnswer=ArticleDetailActivity.quizAnswer;

        textViewPassFail.setText(quizAnswer.getMessage());
        // A passed result's credits are added to this year's sum once, however often it is shown.
        if (quizAnswer.getMessage().contains("passed")){

            // ADD ALL CREDIT TAKEN

            SharedPrefsBeanClass
                    .getinstance()
                    .setAllQuizCreditTaken(context,quizAnswer.getUsercredits());

            // This quiz's credit string replaces the stored value; an empty one counts as 0 below.
            SharedPrefsBeanClass
                    .getinstance()
                    .setAllQuizCreditTakenValue(context,quizAnswer.getUsercredits());



            textViewPassFail.setTextColor(Color.parseColor("#009688"));
            layoutRoundButtonMarks.setBackgroundResource(R.drawable.round_button_marks_green);
            buttonRetakeQuiz.setText("View My Credits");
            textViewCECreditLog.setVisibility(View.VISIBLE);

            // ADD CREDIT LOG

            String thisYearLog =SharedPrefsBeanClass
                    .getinstance()
                    .getThisYearCredit(context);
            // Both stored strings are parsed as doubles; a non-empty value that is not a number
            // makes Double.parseDouble throw NumberFormatException.
            double thisYearCredit = 0.0;
            if (!thisYearLog.equals("")){
              thisYearCredit=  Double.parseDouble(thisYearLog);
            }

            double allQuizCreditTaken = 0;

                String valueAllQuizCreditTaken = SharedPrefsBeanClass
                        .getinstance()
                        .getAllQuizCreditTakenValue(context);
                if (!valueAllQuizCreditTaken.equals("")){
                   allQuizCreditTaken = Double.parseDouble(valueAllQuizCreditTaken);
                }



            // Example: a stored year total of "2.5" and a quiz credit of "1.0" give 3.5, which is
            // written back as the string "3.5".
            double creditSum = thisYearCredit+allQuizCreditTaken;

            // Update Credit Sum--

            if (quizAnswer != creditedAnswer) {
                creditedAnswer = quizAnswer;
                SharedPrefsBeanClass
                        .getinstance()
                        .setThisYearCredit(context,String.valueOf(creditSum));
            }

        }else{
            textViewPassFail.setTextColor(Color.parseColor("#9C0000"));
            layoutRoundButtonMarks.setBackgroundResource(R.drawable.round_button_marks);
            buttonRetakeQuiz.setText("Retake Quiz");
            textViewCECreditLog.setVisibility(View.GONE);


        }
        // The score string is shown as stored with a percent sign appended, so "80" becomes "80%".
        textViewPercentMarks.setText(quizAnswer.getScore()+"%");
    }

    /**
     * values holds only nulls and just gives the adapter its count, one per article; CustomAdapter
     * draws each row from savedArticles at the same position.
     */
    public void createAdapter(List<SavedArticleModel> savedArticles,ListView listView){
        String[] values = new String[savedArticles.size()];
        // use your custom layout
        listAdapter = new CustomAdapter(context,
                R.layout.row_question_answer, values ,savedArticles);
        listView.setAdapter(listAdapter);
    }




    /**
     * Writes a single page of 300 by 600, page number 1, with a red circle of radius 30 at (50,50)
     * and black text to its right. The file is mypdf/test-2.pdf under external storage; the folder
     * is created first if missing, and an earlier file of that name is overwritten. A write
     * failure is only printed, and the document is closed either way.
     */
    private void createPdf(List<SavedArticleModel> quizList){

        PdfDocument pdfDocument = new PdfDocument();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(300,600,1).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        canvas.drawCircle(50,50,30,paint);
        paint.setColor(Color.BLACK);
        canvas.drawText("TTTTT",80,50,paint);
        pdfDocument.finishPage(page);
        String path = Environment.getExternalStorageDirectory().getPath()+"/mypdf/";
        File dir = new File(path);
        if (!dir.exists()){
            dir.mkdirs();
        }
        String fileName ="test-2.pdf";
        String filePath=path+fileName;
        File file = new File(filePath);
        try {
            pdfDocument.writeTo(new FileOutputStream(file));
        }catch (
        Exception e){
            e.printStackTrace();
        }
        pdfDocument.close();
    }
    /**
     * Draws each row from dataList by position; the String items handed to the superclass only set
     * how many rows there are.
     */
    public class CustomAdapter extends ArrayAdapter<String> {
       List<SavedArticleModel> dataList = new ArrayList<>();
        public CustomAdapter(Context context, int resource, String[] objects, List<SavedArticleModel> dataList) {
            super(context, resource, objects );
            this.dataList=dataList;
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A new row view is inflated on every call and convertView is ignored; context is the
            // host Activity taken in onCreateView.
            LayoutInflater inflater =  ((Activity)context).getLayoutInflater();
            // use your custom layout
            View view = inflater.inflate(R.layout.row_question_answer, parent, false);

            TextView textViewCount =view.findViewById(R.id.question_answer_row_txt_question_number);
            TextView textViewQuestion =view.findViewById(R.id.question_answer_row_txt_question);
            TextView textViewYourAnswer =view.findViewById(R.id.question_answer_row_txt_your_answer);
            TextView textViewCorrectAnswer =view.findViewById(R.id.question_answer_row_txt_correct_answer);
           TextView textViewBenefited=view.findViewById(R.id.text_view_benefited);

            // Writes the fragment field, so savedArticleModel ends up holding the article of
            // whichever row was drawn last.
            savedArticleModel = dataList.get(position);
           textViewCount.setText(String.valueOf(position+1));
            textViewQuestion.setText(savedArticleModel.getQuizQuestion());

            SavedAnswerModel savedAnswerModel = new SavedAnswerModel().getSavedAnswerBasedOnQuestionID(savedArticleModel.getArticleID());
            textViewYourAnswer.setText("Your Answer: "+savedAnswerModel.getAnswer());

            String correctAnswer="";
            // Example: a stored "1" gives "Correct Answer: true", while the initial "false" gives
            // "Correct Answer: " with nothing after it.
            String  back_val= correctAnswerMap.get(savedArticleModel.getArticleID());
            if (back_val!= null){
                if (back_val.equals("1")){
                    correctAnswer="true";
                }
                if (back_val.equals("2")){
                    correctAnswer="false";
                }
            }
            textViewCorrectAnswer.setText("Correct Answer: "+correctAnswer);
            textViewBenefited.setText("Patient aged > 75 years benefited more from a restrictive protocol, while patients aged < 75 years benefited more from a liberal protocol.");
            // The colour follows the whole quiz's pass message, not whether this row's answer
            // matched.
            if (quizAnswer.getMessage().contains("passed")){
                textViewCorrectAnswer.setTextColor(Color.parseColor("#009688"));
            }else{
                textViewCorrectAnswer.setTextColor(Color.parseColor("#9C0000"));
            }
            // Only entries still at "false" send the request, which stops requesting once the
            // answer has arrived.
            if ("false".equals(correctAnswerMap.get(savedArticleModel.getArticleID()))){
                WebService.action(context, Constants.CORRECT_ANSWER,savedArticleModel);
                // The receiver listens for an action equal to the article ID, so a broadcast named
                // by that ID triggers the redraw.
                registerMyReceiver(savedArticleModel.getArticleID());
            }


            return view;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only from getView(), so it is unregistered only if a row
        // registered it.
        if (receiverRegistered) {
            context.unregisterReceiver(myBroadCastReceiver);
        }
    }

    /**
     * Registers the one shared receiver with a filter for a single action, the article ID, and
     * records that onDestroy must unregister it.
     */
    private void registerMyReceiver(String quizID){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(quizID);

        context.registerReceiver(myBroadCastReceiver,intentFilter,Context.RECEIVER_EXPORTED);
        receiverRegistered = true;
    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        public MyBroadCastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("ACTION NAME :"+intent.getAction());
            // Redraws every visible row so each rereads correctAnswerMap; nothing from the intent
            // is used except its action name in the log line.
            listAdapter.notifyDataSetChanged();
        }
    }




}
