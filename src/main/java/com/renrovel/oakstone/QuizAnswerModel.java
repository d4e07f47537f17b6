/*
 * Plain holder for one quiz result or answer. It has string fields for the score, pass message,
 * dates, credits, answer letters and IDs, plus two doubles. Each field has a getter and setter
 * that store and return the value unchanged. QuestionAnswerActivity reads the message, score,
 * dates and usercredits from the instance kept in ArticleDetailActivity.quizAnswer.
 */
package com.renrovel.oakstone;

public class QuizAnswerModel {
    /**
     * These start as null until set; QuestionAnswerActivity calls getMessage().contains, so a
     * result that is shown needs a message.
     */
    private String  score,message,releaseDate,expirationDate,quiz,
            correctAnswer,feedback;
    /**
     * Package-private, so classes in com.renrovel.oakstone can also read and write them directly
     * without the setters. usercredits holds a number as text, which QuestionAnswerActivity stores
     * and later parses as a double.
     */
    String quizCode,userAnswer,quizLetter,articleID,questionid,
            usercredits;
    String singlequestion;
    /**
     * Starts as the empty string rather than null, unlike the other strings, so getQuizResult
     * returns null only after setQuizResult(null).
     */
    String quizResult ="";
    /**
     * Both doubles start at 0.0 and are kept separately from the string fields score and
     * usercredits.
     */
    double answerScore = 0.0;
    double answerCreditEarned = 0.0;


    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getQuiz() {
        return quiz;
    }

    public void setQuiz(String quiz) {
        this.quiz = quiz;
    }

    public String getQuizCode() {
        return quizCode;
    }

    public void setQuizCode(String quizCode) {
        this.quizCode = quizCode;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getSinglequestion() {
        return singlequestion;
    }

    public void setSinglequestion(String singlequestion) {
        this.singlequestion = singlequestion;
    }

    public String getQuizLetter() {
        return quizLetter;
    }

    public void setQuizLetter(String quizLetter) {
        this.quizLetter = quizLetter;
    }

    public String getUsercredits() {
        return usercredits;
    }

    public void setUsercredits(String usercredits) {
        this.usercredits = usercredits;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getQuizResult() {
        return quizResult;
    }

    public void setQuizResult(String quizResult) {
        this.quizResult = quizResult;
    }

    public double getAnswerScore() {
        return answerScore;
    }

    public void setAnswerScore(double answerScore) {
        this.answerScore = answerScore;
    }

    public double getAnswerCreditEarned() {
        return answerCreditEarned;
    }

    public void setAnswerCreditEarned(double answerCreditEarned) {
        this.answerCreditEarned = answerCreditEarned;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }
}
