/*
 * Stores search keys as rows of an ActiveAndroid table, with queries that list the stored keys and
 * test whether one exists.
 */
package com.renrovel.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "RecentSearchModel")
public class RecentSearchModel extends Model implements Parcelable {

    @Column(name = "searchKey")
    public String searchKey;
    /**
     * Set only through setSearchKeyID. No query in this class reads or filters on it.
     */
    @Column(name = "searchKeyID")
    public String searchKeyID;

    public RecentSearchModel() {
    }

    public String getSearchKeyID() {
        return searchKeyID;
    }

    public void setSearchKeyID(String id) {
        searchKeyID = id;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only searchKey goes into the Parcel. searchKeyID is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(searchKey);
    }

    /**
     * Lists stored rows with a DISTINCT select and no where clause. No order is requested, so rows
     * come back in whatever order SQLite returns.
     */
    public List<RecentSearchModel> getSavedSearchKeys() {
        return new Select()
                .distinct()
                .from(RecentSearchModel.class)
                .execute();
    }

    // Method to check for existing search key
    public boolean isKeywordExist(String searchKey) {
        // The match is exact, with no trimming or case folding.
        RecentSearchModel recentSearchModel = new Select()
                .from(RecentSearchModel.class)
                .where("searchKey=?", searchKey)
                .executeSingle();
        if (recentSearchModel != null) // if there is already search key, return true
        {
            return true;
        } else {
            return false;
        }
    }
}
