package com.renrovel.Bean;

/**
 * The type Credit data bean.
 */
public class CreditDataBean {

    /**
     * A plain value holder. The credit is stored as text with no numeric parsing or range check.
     * Any field may be null until its setter is called.
     */
    private String articleName;
    private String specialtyName;
    private String credit;

    /**
     * Gets article name.
     *
     * @return the article name
     */
    public String getArticleName() {
        return articleName;
    }

    /**
     * Sets article name.
     *
     * @param articleName the article name
     */
    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    /**
     * Gets specialty name.
     *
     * @return the specialty name
     */
    public String getSpecialtyName() {
        return specialtyName;
    }

    /**
     * Sets specialty name.
     *
     * @param specialtyName the specialty name
     */
    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    /**
     * Gets credit.
     *
     * @return the credit
     */
    public String getCredit() {
        return credit;
    }

    /**
     * Sets credit.
     *
     * @param credit the credit
     */
    public void setCredit(String credit) {
        this.credit = credit;
    }
}
