/*
 * Draws the question and answer rows for a RecyclerView. Each position shows one saved article's
 * question, the user's saved answer, and the correct answer from
 * QuestionAnswerActivity.correctAnswerMap, coloured by the pass message of the QuizAnswerModel
 * given to the constructor. The class is abstract: a subclass supplies getCorrectAnswer, which
 * onBindViewHolder calls after sending the CORRECT_ANSWER request for a row whose answer is still
 * pending. The shared map must already exist, so QuestionAnswerActivity.getAllQuizData has to have
 * run before any row is bound.
 */
package com.renrovel.oakstone;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renrovel.Bean.SavedAnswerModel;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.asyncinterface.WebService;
import com.renrovel.utility.Constants;

import java.util.List;

public abstract class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder> {

    /**
     * Positions map one to one onto this list and getItemCount returns its size, so it must not be
     * null.
     */
    List<SavedArticleModel> dataList;
    private Context context;
    private QuizAnswerModel quizAnswer;

    public QuestionAnswerAdapter(Context context, List<SavedArticleModel> dataList, QuizAnswerModel quizAnswer) {
        this.dataList = dataList;
        this.context = context;
        this.quizAnswer = quizAnswer;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_question_answer, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SavedArticleModel savedArticleModel = dataList.get(position);
        holder.textViewCount.setText(String.valueOf(position + 1));
        holder.textViewQuestion.setText(savedArticleModel.getQuizQuestion());

        SavedAnswerModel savedAnswerModel = new SavedAnswerModel().getSavedAnswerBasedOnQuestionID(savedArticleModel.getArticleID());
        holder.textViewYourAnswer.setText("Your Answer: " + savedAnswerModel.getAnswer());

        String correctAnswer = "";
        // "1" and "2" show the answers true and false, while the initial "false" or an ID missing
        // from the map leave the answer blank.
        String back_val = QuestionAnswerActivity.correctAnswerMap.get(savedArticleModel.getArticleID());
        if (back_val != null) {
            if (back_val.equals("1")) {
                correctAnswer = "true";
            }
            if (back_val.equals("2")) {
                correctAnswer = "false";
            }
        }
        holder.textViewCorrectAnswer.setText("Correct Answer: " + correctAnswer);
        holder.textViewBenefited.setText("Patient aged > 75 years benefited more from a restrictive protocol, while patients aged < 75 years benefited more from a liberal protocol.");
        // The colour follows the quiz's overall message, not whether this row's answer matched.
        if (quizAnswer.getMessage().contains("passed")) {
            holder.textViewCorrectAnswer.setTextColor(Color.parseColor("#009688"));
        } else {
            holder.textViewCorrectAnswer.setTextColor(Color.parseColor("#9C0000"));
        }
        // An article ID missing from the map sends nothing. Only entries still at "false" send the
        // request, which stops requesting once the value changes.
        if ("false".equals(QuestionAnswerActivity.correctAnswerMap.get(savedArticleModel.getArticleID()))) {
            WebService.action(context, Constants.CORRECT_ANSWER, savedArticleModel);
            // Runs each time a pending row is bound, so an implementation may be called more than
            // once for the same article.
            getCorrectAnswer(savedArticleModel.getArticleID());
        }

    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Finds the five row views once per inflated row, so rebinding only sets text and colour.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewCount, textViewQuestion, textViewYourAnswer, textViewCorrectAnswer, textViewBenefited;

        public ViewHolder(@NonNull View view) {
            super(view);
            textViewCount = view.findViewById(R.id.question_answer_row_txt_question_number);
            textViewQuestion = view.findViewById(R.id.question_answer_row_txt_question);
            textViewYourAnswer = view.findViewById(R.id.question_answer_row_txt_your_answer);
            textViewCorrectAnswer = view.findViewById(R.id.question_answer_row_txt_correct_answer);
            textViewBenefited = view.findViewById(R.id.text_view_benefited);
        }
    }

    /**
     * Receives the article ID whose correct answer was just requested.
     */
    public abstract void getCorrectAnswer(String articleID);
}
