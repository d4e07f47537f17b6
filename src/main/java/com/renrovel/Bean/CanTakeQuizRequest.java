/*
 * Holds customer number, quiz code and question number as text, plus one static instance shared
 * through the two methods at the end.
 */
package com.renrovel.Bean;

public class CanTakeQuizRequest {

    private String custno;
    private String quizcode;
    private String questionnumber;

    public String getCustno() {
        return custno;
    }

    public void setCustno(String custno) {
        this.custno = custno;
    }

    public String getQuizcode() {
        return quizcode;
    }

    public void setQuizcode(String quizcode) {
        this.quizcode = quizcode;
    }

    public String getQuestionnumber() {
        return questionnumber;
    }

    public void setQuestionnumber(String questionnumber) {
        this.questionnumber = questionnumber;
    }

    /**
     * This field is shared by all instances and stays null until either method below assigns it.
     */
    private static CanTakeQuizRequest canTakeQuizRequest = null;

    /**
     * Replaces the shared static instance, not this object's fields; calling it again discards the
     * earlier request.
     */
    public void createCanTakeQuizRequest(String custno, String quizcode, String questionnumber) {
        canTakeQuizRequest = new CanTakeQuizRequest();
        canTakeQuizRequest.setQuizcode(quizcode);
        canTakeQuizRequest.setCustno(custno);
        canTakeQuizRequest.setQuestionnumber(questionnumber);
    }

    public static CanTakeQuizRequest getCanTakeQuizRequest() {

        // Without a prior create call, this returns a fresh instance whose three fields are null.
        if (canTakeQuizRequest == null) {
            canTakeQuizRequest = new CanTakeQuizRequest();
        }
        return canTakeQuizRequest;
    }
}
