/*
 * Holds one search result row as three strings: article name, specialty name and credit. The
 * credit is kept as text with no numeric parsing.
 */
package com.renrovel.Bean;

public class SearchDataBean
{
    private String articleName;
    private String specialtyName;
    private String credit;

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }
}
