/*
 * Holds the result fields of a quiz submission as strings, each with a getter and setter that only
 * read and assign.
 */
package com.renrovel.Bean;

public class QuestionSubmitResponse {
    /**
     * Every value, including score and credits, is kept as an unparsed string, so callers must
     * convert it before doing arithmetic. Any field that is never set stays null.
     */
    private String articleid;
    private String errorResult;
    private String quizResult;
    private String score;
    private String credits;
    private String feedback;

    public String getArticleid() {
        return articleid;
    }

    public void setArticleid(String articleid) {
        this.articleid = articleid;
    }

    public String getErrorResult() {
        return errorResult;
    }

    public void setErrorResult(String errorResult) {
        this.errorResult = errorResult;
    }

    public String getQuizResult() {
        return quizResult;
    }

    public void setQuizResult(String quizResult) {
        this.quizResult = quizResult;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
