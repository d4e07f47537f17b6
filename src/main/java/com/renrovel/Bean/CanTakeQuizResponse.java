/*
 * Gson target for a response whose list sits under one JSON key.
 */
package com.renrovel.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CanTakeQuizResponse {
    /**
     * Gson fills this from the JSON array named root; an absent key leaves it null.
     */
    @SerializedName("root")
    ArrayList<Root> rootArrayList;

    public ArrayList<Root> getRootArrayList() {
        return rootArrayList;
    }

    public void setRootArrayList(ArrayList<Root> rootArrayList) {
        this.rootArrayList = rootArrayList;
    }
}
