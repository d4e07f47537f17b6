/*
 * Holds one audience specialty entry with its ID and first and expiry dates. All four are plain
 * strings, so no date format is checked or parsed here.
 */
package com.renrovel.Bean;

public class SpecialtyDataBean
{
    private String AudienceId;
    private String ExpireDate;
    private String FirstDate;
    private String Specialty;

    public String getAudienceId() {
        return AudienceId;
    }

    /**
     * The fields are capitalised and don't clash with the parameter names, so the setters assign
     * without `this`.
     */
    public void setAudienceId(String audienceId) {
        AudienceId = audienceId;
    }

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    public String getFirstDate() {
        return FirstDate;
    }

    public void setFirstDate(String firstDate) {
        FirstDate = firstDate;
    }

    public String getSpecialty() {
        return Specialty;
    }

    public void setSpecialty(String specialty) {
        Specialty = specialty;
    }
}
