package com.renrovel.Bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

/**
 * The type Data.
 */
@Table(name = "Data")
public class Data extends Model {

    /**
     * The Value.
     */
    @Column(name = "value")
    String value = "";

    /**
     * The Key.
     */
    @Column(name = "key")
    String key = "";


    /**
     * Instantiates a new Data.
     */
    public Data() {

    }

    /**
     * Instantiates a new Data.
     *
     * @param key   the key
     * @param value the value
     */
    public Data(String key, String value) {
        this();
        this.key = key;
        this.value = value;
    }


    /**
     * Gets value.
     *
     * @param key the key
     * @return the value
     */
    public static String getValue(String key) {
        try {
            // executeSingle returns null when no row matches. The next line then throws, and the
            // catch turns that into an empty-string result.
            Data data = new Select().from(Data.class).where("key=?", key).executeSingle();
            return data.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on a missing key or any query failure. Callers cannot tell either case apart
        // from a stored empty value.
        return "";
    }

    /**
     * Set boolean.
     *
     * @param key   the key
     * @param value the value
     * @return the boolean
     */
    public static boolean set(String key, String value) {
        try {
            // Removing existing rows first keeps at most one row per key, so a later getValue
            // returns this value.
            deleteKey(key);
            Data data = new Data(key, value);
            // If save throws after the delete, the old value is already gone and set returns
            // false.
            data.save();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delete key.
     *
     * @param key the key
     */
    public static void deleteKey(String key) {
        try {
            // Removes every row with this key. Failures are only printed, so the caller is never
            // told.
            new Delete().from(Data.class).where("key=?", key).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exists boolean.
     *
     * @param key the key
     * @return the boolean
     */
    public static boolean exists(String key) {
        try {
            // True if at least one row has this key. It returns false on a query error as well as
            // when the key is absent.
            return new Select().from(Data.class).where("key=?", key).execute().size() != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
