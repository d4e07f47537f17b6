/*
 * Holds one quiz question's record as String fields: question number, article ID, question text,
 * correct answer and user key, each filled by its own setter. Only the correct answer has a
 * getter; the other four are written here but never read back through this class.
 */
package com.renrovel.Bean;

/**
 * The isUserAnswerCorrect answer for one quiz question.
 */
public class CorrectAnswerBean {
    private String questionNumber;
    private String articleID;
    private String question;
    private String correctAnswer;
    private String userKey;

    public void setQuestionNumber(String questionNumber) {
        this.questionNumber = questionNumber;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }
}
