/*
 * Stores a user's answer to one quiz question as an ActiveAndroid row in the SavedAnswerModel
 * table, and can also be passed between components as a Parcelable. Two query helpers read or
 * rewrite rows by questionID through ActiveAndroid's Select and Update builders.
 */
package com.renrovel.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

@Table(name = "SavedAnswerModel")
public class SavedAnswerModel extends Model implements Parcelable {


    @Column(name = "questioneAnswered")
    private String questioneAnswered;


    @Column(name = "questionID")
    private String questionID;


    @Column(name = "quizCode")
    private String quizCode;

    @Column(name = "answer")
    private String answer;

    public String getQuestioneAnswered() {
        return questioneAnswered;
    }

    public void setQuestioneAnswered(String questioneAnswered) {
        this.questioneAnswered = questioneAnswered;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }


    public String getQuizCode() {
        return quizCode;
    }

    public void setQuizCode(String quizCode) {
        this.quizCode = quizCode;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }






    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes questionID, quizCode and answer in that order. questioneAnswered is not written, so
     * whatever reads the parcel must read exactly these three strings in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(questionID);
        dest.writeString(quizCode);
        dest.writeString(answer);
    }

    /**
     * Ignores the instance it is called on and queries the whole table. executeSingle gives the
     * first row whose questionID matches, or null when none does.
     */
    public SavedAnswerModel getSavedAnswerBasedOnQuestionID(String questionID) {
        return new Select().from(SavedAnswerModel.class).where("questionID=?", questionID).executeSingle();
    }

    /**
     * Rewrites the answer of every row with this questionID and creates no row when none matches.
     * An answer for a new question has to be saved as a new model instead.
     */
    public void updateSavedAnswer(String question_id, String answer) {
        new Update(SavedAnswerModel.class).set("answer = ?", answer).where("questionID = ?", question_id).execute();

    }


}
