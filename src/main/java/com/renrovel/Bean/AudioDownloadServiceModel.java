/*
 * Carries four text values for one audio download: article ID, remote URL, local file path and
 * name, with plain getters and setters.
 */
package com.renrovel.Bean;

public class AudioDownloadServiceModel {
    /**
     * Fields are public, so code may bypass the setters, and neither path checks for null or empty
     * values.
     */
    public String articleID;
    public String audioFilePath;
    public String audioURL;
    public String audioName;

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public String getAudioURL() {
        return audioURL;
    }

    public void setAudioURL(String audioURL) {
        this.audioURL = audioURL;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }
}
