package com.renrovel.Bean;

/**
 * One issue of a specialty, as GetIssuesByCurrentAudienceYear lists it.
 */
public class IssuesDetail {
    private String dataid;
    private String title;

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
