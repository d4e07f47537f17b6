/*
 * Plain holder of five string fields describing an issue, each with a getter and setter that only
 * read and assign.
 */
package com.renrovel.Bean;

public class FavoriteBean {
    /**
     * All five fields start as null and stay null until their setters run. Nothing here checks,
     * trims or formats the values.
     */
    private String issueName,issueDate,issueVolumeNumber,issueDoctorName,issueDescription;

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
