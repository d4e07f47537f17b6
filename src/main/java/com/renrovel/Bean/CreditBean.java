/*
 * Carries one credit record as text fields: title, year, completion date, report data ID, credits
 * and subcredit, quiz code, course ID, score, specialty, ID and an error result. Nothing is parsed
 * or checked, so numbers and dates stay in whatever string form the caller sets.
 */
package com.renrovel.Bean;

/**
 * The type Credit bean.
 */
public class CreditBean {

    /**
     * Named with a capital letter, unlike the other fields; the accessors are still getTitle and
     * setTitle.
     */
    private String Title;
    private String year;
    private String completeddate;
    private String reportdataId;
    private String credits;
    private String quizcode;
    private String courseid;
    private String score;
    private String specialty;
    private String id;
    /**
     * Stored like every other field; nothing here sets it or reacts to its value.
     */
    private String errorResult;
    private String subcredit;

    public String getSubcredit() {
        return subcredit;
    }

    public void setSubcredit(String subcredit) {
        this.subcredit = subcredit;
    }

    public String getErrorResult() {
        return errorResult;
    }

    public void setErrorResult(String errorResult) {
        this.errorResult = errorResult;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return Title;
    }

    /**
     * The parameter title differs in case from the field Title, so the assignment needs no this
     * qualifier.
     */
    public void setTitle(String title) {
        Title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCompleteddate() {
        return completeddate;
    }

    public void setCompleteddate(String completeddate) {
        this.completeddate = completeddate;
    }

    public String getReportdataId() {
        return reportdataId;
    }

    public void setReportdataId(String reportdataId) {
        this.reportdataId = reportdataId;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getQuizcode() {
        return quizcode;
    }

    public void setQuizcode(String quizcode) {
        this.quizcode = quizcode;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }
}
