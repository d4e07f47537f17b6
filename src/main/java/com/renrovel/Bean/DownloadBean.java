/*
 * Carries five text fields for one issue: name, date, volume number, doctor name and description,
 * each with a plain getter and setter and no checks.
 */
package com.renrovel.Bean;

public class DownloadBean {
    private String issueName;
    /**
     * Kept as a String, so no date format is enforced, and callers must parse it themselves.
     */
    private String issueDate;
    /**
     * Also text, so a volume number may hold non-digit characters without error.
     */
    private String issueVolumeNumber;
    private String issueDoctorName;
    private String issueDescription;

    public String getIssueName() {
        return issueName;
    }

    public void setIssueName(String issueName) {
        this.issueName = issueName;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public String getIssueVolumeNumber() {
        return issueVolumeNumber;
    }

    public void setIssueVolumeNumber(String issueVolumeNumber) {
        this.issueVolumeNumber = issueVolumeNumber;
    }

    public String getIssueDoctorName() {
        return issueDoctorName;
    }

    public void setIssueDoctorName(String issueDoctorName) {
        this.issueDoctorName = issueDoctorName;
    }

    public String getIssueDescription() {
        return issueDescription;
    }

    public void setIssueDescription(String issueDescription) {
        this.issueDescription = issueDescription;
    }
}
