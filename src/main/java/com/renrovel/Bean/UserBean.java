/*
 * Holds the logged-in user's account as plain String fields plus a list of SpecialtyDataBean
 * entries, written through setters and read through getters with no checks, parsing or conversion.
 * The street, city, state, zip, country, company, address and two of the three credit totals have
 * setters but no getters, so code outside this class can fill them but cannot read them back
 * through it. Every field stays null until its setter runs.
 */
package com.renrovel.Bean;

import java.util.List;

/**
 * The logged-in user, filled from UserLogin and MyAccount and kept in the preferences as JSON.
 */
public class UserBean {
    private String message;
    private String custNo;
    private String primarySpecialty;
    /**
     * The field name is upper case and its accessors follow it as getTYPE and setTYPE; renaming
     * the field or its accessors changes the name any name-based mapping of this class uses.
     */
    private String TYPE;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * The setter stores the given list reference and the getter returns that same reference, so
     * changes made through either show in this bean; it is null until set.
     */
    private List<SpecialtyDataBean> specialtyDataBeanList;
    private String firstName;
    private String lastName;
    private String company;
    private String address;
    private String email;
    /**
     * The credit totals are kept exactly as given; nothing here parses them, so an empty or
     * non-numeric value passes through unchanged.
     */
    private String oakstoneTotalCredits;
    private String oakstoneYeartotalCredits;
    private String otherSourcesTotalCredits;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getPrimarySpecialty() {
        return primarySpecialty;
    }

    public void setPrimarySpecialty(String primarySpecialty) {
        this.primarySpecialty = primarySpecialty;
    }

    public String getTYPE() {
        return TYPE;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<SpecialtyDataBean> getSpecialtyDataBeanList() {
        return specialtyDataBeanList;
    }

    public void setSpecialtyDataBeanList(List<SpecialtyDataBean> specialtyDataBeanList) {
        this.specialtyDataBeanList = specialtyDataBeanList;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setOakstoneTotalCredits(String oakstoneTotalCredits) {
        this.oakstoneTotalCredits = oakstoneTotalCredits;
    }

    public String getOakstoneYeartotalCredits() {
        return oakstoneYeartotalCredits;
    }

    public void setOakstoneYeartotalCredits(String oakstoneYeartotalCredits) {
        this.oakstoneYeartotalCredits = oakstoneYeartotalCredits;
    }

    public void setOtherSourcesTotalCredits(String otherSourcesTotalCredits) {
        this.otherSourcesTotalCredits = otherSourcesTotalCredits;
    }
}
