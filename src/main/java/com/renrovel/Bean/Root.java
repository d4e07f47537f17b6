/*
 * Holds two string fields that Gson fills from the JSON keys cantakearticle and result. It only
 * has getters and setters, with no parsing or checks.
 */
package com.renrovel.Bean;

import com.google.gson.annotations.SerializedName;

public class Root {

    @SerializedName("cantakearticle")
    String cantakearticle;

    @SerializedName("result")
    String result;

    public String getCantakearticle() {
        return cantakearticle;
    }

    public void setCantakearticle(String cantakearticle) {
        this.cantakearticle = cantakearticle;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
