/*
 * Stores articles as rows of an ActiveAndroid table and lets them be passed between Android
 * components as Parcels. Each annotated field is a column. The query methods at the bottom read
 * and change rows through Select and Delete and never use the calling instance's own fields, so
 * any instance, even a fresh one, can serve as the entry point. Playback, quiz and audio-download
 * state sit in columns on the same row: changeCurrentlyPlayingStatus moves the playing flag,
 * setQuizQuestionID and setQuizQuestionAnswer fill in quiz state, and the quiz queries filter on
 * the "NA" marker and singleQuiz. Parcelling carries a subset of the columns, written and read in
 * one fixed order.
 */
package com.renrovel.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.renrovel.utility.Util;

import java.util.ArrayList;
import java.util.List;

@Table(name = "FavoriteArticleModel")
public class FavoriteArticleModel extends Model implements Parcelable {

    /**
     * Starts as an empty string, so a new object has a non-null customer ID until a setter runs.
     * The Parcel constructor overwrites it with whatever string was written, which may be null.
     */
    @Column(name = "customerID")
    public String customerID = "";
    /**
     * Key that every lookup and delete below matches on. Nothing here makes it unique:
     * executeSingle lookups take one matching row, while deletes by this column remove every
     * match.
     */
    @Column(name = "articleID")
    public String articleID;
    @Column(name = "deck")
    public String deck;
    @Column(name = "creditTerminationDate")
    public String creditTerminationDate;
    @Column(name = "endDate")
    public String endDate;
    @Column(name = "alternativeUrl")
    public String alternativeUrl;
    @Column(name = "caption")
    public String caption;
    @Column(name = "integrationId")
    public String integrationId;
    @Column(name = "taxonomySubset1")
    public String taxonomySubset1;
    @Column(name = "taxonomySubset2")
    public String taxonomySubset2;
    @Column(name = "taxonomySubset3")
    public String taxonomySubset3;
    @Column(name = "title")
    public String title;
    @Column(name = "issue")
    public String issue;
    @Column(name = "summary")
    public String summary;
    @Column(name = "legacyData")
    public String legacyData;
    @Column(name = "quizCode")
    public String quizCode;
    @Column(name = "authors")
    public String authors;
    @Column(name = "keywords")
    public String keywords;
    @Column(name = "audiences")
    public String audiences;
    @Column(name = "pubMedId")
    public String pubMedId;
    @Column(name = "meshCodes")
    public String meshCodes;
    @Column(name = "articleAuthorEmail")
    public String articleAuthorEmail;
    @Column(name = "byline")
    public String byline;
    @Column(name = "quizQuestionNumber")
    public String quizQuestionNumber;
    @Column(name = "taxonomy")
    public String taxonomy;
    @Column(name = "roles")
    public String roles;
    @Column(name = "audioFile")
    public String audioFile;
    @Column(name = "image")
    public String image;
    @Column(name = "headline")
    public String headline;
    @Column(name = "articleAuthor")
    public String articleAuthor;
    @Column(name = "relatedQuestions")
    public String relatedQuestions;
    @Column(name = "cardIdNumber")
    public String cardIdNumber;
    /**
     * Together with quizQuestionNumber, the literal "NA" in this column marks an article with no
     * quiz. Both quiz list queries exclude rows that hold it.
     */
    @Column(name = "quizQuestion")
    public String quizQuestion;
    @Column(name = "pearl")
    public String pearl;
    @Column(name = "citation")
    public String citation;
    @Column(name = "document")
    public String document;
    @Column(name = "bodyCopy")
    public String bodyCopy;
    @Column(name = "copyRight")
    public String copyRight;
    @Column(name = "taxonomySubsetFormat")
    public String taxonomySubsetFormat;
    @Column(name = "videoFile")
    public String videoFile;
    @Column(name = "AGDCode")
    public String AGDCode;
    @Column(name = "startDate")
    public String startDate;
    @Column(name = "isEnabled")
    boolean isEnabled;
    /**
     * setQuizQuestionID sets this to true. getSavedQuizArticles returns only rows where it is
     * still false.
     */
    @Column(name = "singleQuiz")
    public boolean singleQuiz;
    @Column(name = "isKey")
    public boolean isKey;
    @Column(name = "subcredit")
    public String subcredit;
    @Column(name = "credit")
    public String credit;
    @Column(name = "answer")
    public boolean answer;
    @Column(name = "code")
    public String code;
    @Column(name = "facultyAffiliation")
    public String facultyAffiliation;
    @Column(name = "dental")
    public String dental;
    /**
     * Boxed, so it can be null. Unboxing a null into a long would throw a NullPointerException.
     */
    @Column(name = "articleExpiredAt")
    public Long articleExpiredAt;
    @Column(name = "articleIssueName")
    public String articleIssueName;
    /**
     * Kept as a string rather than a boolean, like isDownload. Nothing in this class parses it.
     */
    @Column(name = "isFavorite")
    public String isFavorite;
    @Column(name = "isDownload")
    public String isDownload;
    @Column(name = "articleAdded")
    public boolean articleAdded;
    @Column(name = "articleQuizAnswer")
    public boolean articleQuizAnswer;
    /**
     * Flag for the article the player is on. changeCurrentlyPlayingStatus clears it on every row
     * before setting it on one.
     */
    @Column(name = "currentlyPlaying")
    public boolean currentlyPlaying;
    /**
     * setQuizQuestionAnswer sets this to true, while articleQuizAnswer takes the flag passed with
     * it.
     */
    @Column(name = "articleQuestionAnswered")
    public boolean articleQuestionAnswered;
    /**
     * getArticlesForQuestionID matches rows where this holds the literal "NA". setQuizQuestionID
     * replaces it with a question ID.
     */
    @Column(name = "articleQuestionId")
    public String articleQuestionId;
    @Column(name = "articleAudioFilePath")
    public String articleAudioFilePath;
    @Column(name = "downloadArticleAudio")
    public boolean downloadArticleAudio;
    /**
     * getDownloadInProgressArticle compares this with Util.DOWNLOAD_INPROGRESS.
     */
    @Column(name = "downloadArticleAudioStatus")
    public int downloadArticleAudioStatus;

    /**
     * Fields keep their declared defaults: customerID is an empty string, and the rest are null,
     * false or 0.
     */
    public FavoriteArticleModel() {
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public Long getArticleExpiredAt() {
        return articleExpiredAt;
    }

    public void setArticleExpiredAt(Long articleExpiredAt) {
        this.articleExpiredAt = articleExpiredAt;
    }

    public String getArticleIssueName() {
        return articleIssueName;
    }

    public void setArticleIssueName(String articleIssueName) {
        this.articleIssueName = articleIssueName;
    }

    public boolean isSingleQuiz() {
        return singleQuiz;
    }

    public void setSingleQuiz(boolean singleQuiz) {
        this.singleQuiz = singleQuiz;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    public String getArticleID() {
        return articleID;
    }

    public void setArticleID(String articleID) {
        this.articleID = articleID;
    }

    public String getDeck() {
        return deck;
    }

    public void setDeck(String deck) {
        this.deck = deck;
    }

    public String getCreditTerminationDate() {
        return creditTerminationDate;
    }

    public void setCreditTerminationDate(String creditTerminationDate) {
        this.creditTerminationDate = creditTerminationDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getAlternativeUrl() {
        return alternativeUrl;
    }

    public void setAlternativeUrl(String alternativeUrl) {
        this.alternativeUrl = alternativeUrl;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public void setIntegrationId(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getTaxonomySubset1() {
        return taxonomySubset1;
    }

    public void setTaxonomySubset1(String taxonomySubset1) {
        this.taxonomySubset1 = taxonomySubset1;
    }

    public String getTaxonomySubset2() {
        return taxonomySubset2;
    }

    public void setTaxonomySubset2(String taxonomySubset2) {
        this.taxonomySubset2 = taxonomySubset2;
    }

    public String getTaxonomySubset3() {
        return taxonomySubset3;
    }

    public void setTaxonomySubset3(String taxonomySubset3) {
        this.taxonomySubset3 = taxonomySubset3;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLegacyData() {
        return legacyData;
    }

    public void setLegacyData(String legacyData) {
        this.legacyData = legacyData;
    }

    public String getQuizCode() {
        return quizCode;
    }

    public void setQuizCode(String quizCode) {
        this.quizCode = quizCode;
    }

    public String getAuthors() {
        return authors;
    }

    public void setAuthors(String authors) {
        this.authors = authors;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getAudiences() {
        return audiences;
    }

    public void setAudiences(String audiences) {
        this.audiences = audiences;
    }

    public String getPubMedId() {
        return pubMedId;
    }

    public void setPubMedId(String pubMedId) {
        this.pubMedId = pubMedId;
    }

    public String getMeshCodes() {
        return meshCodes;
    }

    public void setMeshCodes(String meshCodes) {
        this.meshCodes = meshCodes;
    }

    public String getArticleAuthorEmail() {
        return articleAuthorEmail;
    }

    public void setArticleAuthorEmail(String articleAuthorEmail) {
        this.articleAuthorEmail = articleAuthorEmail;
    }

    public String getByline() {
        return byline;
    }

    public void setByline(String byline) {
        this.byline = byline;
    }

    public String getQuizQuestionNumber() {
        return quizQuestionNumber;
    }

    public void setQuizQuestionNumber(String quizQuestionNumber) {
        this.quizQuestionNumber = quizQuestionNumber;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    public String getRoles() {
        return roles;
    }

    public void setRoles(String roles) {
        this.roles = roles;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getArticleAuthor() {
        return articleAuthor;
    }

    public void setArticleAuthor(String articleAuthor) {
        this.articleAuthor = articleAuthor;
    }

    public String getRelatedQuestions() {
        return relatedQuestions;
    }

    public void setRelatedQuestions(String relatedQuestions) {
        this.relatedQuestions = relatedQuestions;
    }

    public String getCardIdNumber() {
        return cardIdNumber;
    }

    public void setCardIdNumber(String cardIdNumber) {
        this.cardIdNumber = cardIdNumber;
    }

    public String getQuizQuestion() {
        return quizQuestion;
    }

    public void setQuizQuestion(String quizQuestion) {
        this.quizQuestion = quizQuestion;
    }

    public String getPearl() {
        return pearl;
    }

    public void setPearl(String pearl) {
        this.pearl = pearl;
    }

    public String getCitation() {
        return citation;
    }

    public void setCitation(String citation) {
        this.citation = citation;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public String getBodyCopy() {
        return bodyCopy;
    }

    public void setBodyCopy(String bodyCopy) {
        this.bodyCopy = bodyCopy;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }

    public String getTaxonomySubsetFormat() {
        return taxonomySubsetFormat;
    }

    public void setTaxonomySubsetFormat(String taxonomySubsetFormat) {
        this.taxonomySubsetFormat = taxonomySubsetFormat;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public String getAGDCode() {
        return AGDCode;
    }

    public void setAGDCode(String AGDCode) {
        this.AGDCode = AGDCode;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setIsKey(boolean key) {
        isKey = key;
    }

    public String getSubcredit() {
        return subcredit;
    }

    public void setSubcredit(String subcredit) {
        this.subcredit = subcredit;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public boolean isAnswer() {
        return answer;
    }

    public void setAnswer(boolean answer) {
        this.answer = answer;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFacultyAffiliation() {
        return facultyAffiliation;
    }

    public void setFacultyAffiliation(String facultyAffiliation) {
        this.facultyAffiliation = facultyAffiliation;
    }

    public String getDental() {
        return dental;
    }

    public void setDental(String dental) {
        this.dental = dental;
    }

    public boolean isArticleAdded() {
        return articleAdded;
    }

    public void setArticleAdded(boolean articleAdded) {
        this.articleAdded = articleAdded;
    }

    public boolean isArticleQuizAnswer() {
        return articleQuizAnswer;
    }

    public void setArticleQuizAnswer(boolean articleQuizAnswer) {
        this.articleQuizAnswer = articleQuizAnswer;
    }

    public boolean isCurrentlyPlaying() {
        return currentlyPlaying;
    }

    public void setCurrentlyPlaying(boolean currentlyPlaying) {
        this.currentlyPlaying = currentlyPlaying;
    }

    public boolean isArticleQuestionAnswered() {
        return articleQuestionAnswered;
    }

    public void setArticleQuestionAnswered(boolean articleQuestionAnswered) {
        this.articleQuestionAnswered = articleQuestionAnswered;
    }

    public String getArticleQuestionId() {
        return articleQuestionId;
    }

    public void setArticleQuestionId(String articleQuestionId) {
        this.articleQuestionId = articleQuestionId;
    }

    public String getArticleAudioFilePath() {
        return articleAudioFilePath;
    }

    public void setArticleAudioFilePath(String articleAudioFilePath) {
        this.articleAudioFilePath = articleAudioFilePath;
    }

    public boolean isDownloadArticleAudio() {
        return downloadArticleAudio;
    }

    public void setDownloadArticleAudio(boolean downloadArticleAudio) {
        this.downloadArticleAudio = downloadArticleAudio;
    }

    public int getDownloadArticleAudioStatus() {
        return downloadArticleAudioStatus;
    }

    public void setDownloadArticleAudioStatus(int downloadArticleAudioStatus) {
        this.downloadArticleAudioStatus = downloadArticleAudioStatus;
    }

    /**
     * Returns 0 because the Parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go in a fixed order that the Parcel constructor reads back in exactly the same
        // order. Adding, removing or reordering a write without the matching read shifts every
        // later field. Columns not written here, such as isFavorite, articleExpiredAt and the
        // playback and download fields, are not carried across.
        dest.writeString(customerID);
        dest.writeString(articleID);
        dest.writeString(deck);
        dest.writeString(creditTerminationDate);
        dest.writeString(endDate);
        dest.writeString(alternativeUrl);
        dest.writeString(caption);
        dest.writeString(integrationId);
        dest.writeString(taxonomySubset1);
        dest.writeString(taxonomySubset2);
        dest.writeString(taxonomySubset3);
        dest.writeString(title);
        dest.writeString(issue);
        dest.writeString(summary);
        dest.writeString(legacyData);
        dest.writeString(quizCode);
        dest.writeString(authors);
        dest.writeString(keywords);
        dest.writeString(audiences);
        dest.writeString(pubMedId);
        dest.writeString(meshCodes);
        dest.writeString(articleAuthorEmail);
        dest.writeString(byline);
        dest.writeString(quizQuestionNumber);
        dest.writeString(taxonomy);
        dest.writeString(roles);
        dest.writeString(audioFile);
        dest.writeString(image);
        dest.writeString(headline);
        dest.writeString(articleAuthor);
        dest.writeString(relatedQuestions);
        dest.writeString(cardIdNumber);
        dest.writeString(quizQuestion);
        dest.writeString(pearl);
        dest.writeString(citation);
        dest.writeString(document);
        dest.writeString(bodyCopy);
        dest.writeString(copyRight);
        dest.writeString(taxonomySubsetFormat);
        dest.writeString(videoFile);
        dest.writeString(AGDCode);
        dest.writeString(startDate);

        // Booleans are written as the strings "true" or "false" so that every slot is a string.
        // The Parcel constructor parses them back in the same positions.
        if (isEnabled)
            dest.writeString("true");
        else
            dest.writeString("false");

        if (isKey)
            dest.writeString("true");
        else
            dest.writeString("false");

        // credit is written before subcredit, the reverse of their declaration order. The reads
        // follow this write order, not the declaration order.
        dest.writeString(credit);
        dest.writeString(subcredit);
        if (answer)
            dest.writeString("true");
        else
            dest.writeString("false");

        dest.writeString(code);
        dest.writeString(facultyAffiliation);
        dest.writeString(dental);
    }

    /** Reads the fields back in the order writeToParcel writes them. */
    protected FavoriteArticleModel(Parcel in) {
        customerID = in.readString();
        articleID = in.readString();
        deck = in.readString();
        creditTerminationDate = in.readString();
        endDate = in.readString();
        alternativeUrl = in.readString();
        caption = in.readString();
        integrationId = in.readString();
        taxonomySubset1 = in.readString();
        taxonomySubset2 = in.readString();
        taxonomySubset3 = in.readString();
        title = in.readString();
        issue = in.readString();
        summary = in.readString();
        legacyData = in.readString();
        quizCode = in.readString();
        authors = in.readString();
        keywords = in.readString();
        audiences = in.readString();
        pubMedId = in.readString();
        meshCodes = in.readString();
        articleAuthorEmail = in.readString();
        byline = in.readString();
        quizQuestionNumber = in.readString();
        taxonomy = in.readString();
        roles = in.readString();
        audioFile = in.readString();
        image = in.readString();
        headline = in.readString();
        articleAuthor = in.readString();
        relatedQuestions = in.readString();
        cardIdNumber = in.readString();
        quizQuestion = in.readString();
        pearl = in.readString();
        citation = in.readString();
        document = in.readString();
        bodyCopy = in.readString();
        copyRight = in.readString();
        taxonomySubsetFormat = in.readString();
        videoFile = in.readString();
        AGDCode = in.readString();
        startDate = in.readString();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or any
        // other string becomes false.
        isEnabled = Boolean.parseBoolean(in.readString());
        isKey = Boolean.parseBoolean(in.readString());
        credit = in.readString();
        subcredit = in.readString();
        answer = Boolean.parseBoolean(in.readString());
        code = in.readString();
        facultyAffiliation = in.readString();
        dental = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances from a Parcel. newArray
     * supplies typed arrays for lists of them.
     */
    public static final Creator<FavoriteArticleModel> CREATOR = new Creator<FavoriteArticleModel>() {
        @Override
        public FavoriteArticleModel createFromParcel(Parcel in) {
            return new FavoriteArticleModel(in);
        }

        @Override
        public FavoriteArticleModel[] newArray(int size) {
            return new FavoriteArticleModel[size];
        }
    };

    /**
     * Runs a Select over the whole table with no where clause, so every stored row comes back in
     * whatever order SQLite returns.
     */
    public List<FavoriteArticleModel> getSavedArticleList(final String customerID) {
        return new Select()
                .from(FavoriteArticleModel.class)
                .execute();
    }

    /**
     * Returns one row whose articleID equals the argument, or null when no row matches.
     */
    public FavoriteArticleModel searchArticleByID(String articleID) {
        return new Select()
                .from(FavoriteArticleModel.class)
                .where("articleID=?", articleID)
                .executeSingle();
    }

    // Method to check for an existing article
    public boolean isArticleExist(String articleID) {
        FavoriteArticleModel articleModel = new FavoriteArticleModel();

        // Same lookup as searchArticleByID. Only whether the result is null matters.
        FavoriteArticleModel article = new Select()
                .from(FavoriteArticleModel.class)
                .where("articleID=?", articleID)
                .executeSingle();
        if (article != null) // if the article is already saved, return true
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes every row in the table. Any exception is printed and not rethrown, so the method
     * returns normally whether or not the delete worked.
     */
    public void DeleteAllArticleRecords() {
        try {
            new Delete().from(FavoriteArticleModel.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Issues one delete per list entry, matched by article ID, so all rows sharing that ID go at
     * once. A null list, or a failure partway through, is caught and printed. Deletes already run
     * stay done, and the remaining entries are skipped.
     */
    public void DeleteSelectedArticleRecords(List<FavoriteArticleModel> favoriteArticleModelList) {
        try {
            for (int i = 0; i < favoriteArticleModelList.size(); i++) {
                FavoriteArticleModel favoriteArticleModel = favoriteArticleModelList.get(i);
                new Delete().from(FavoriteArticleModel.class).where("articleID=?", favoriteArticleModel.getArticleID()).execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one row flagged as playing, or null if none is.
     */
    public FavoriteArticleModel getCurrentlyPlayingArticle() {
        return new Select()
                .from(FavoriteArticleModel.class)
                .where("currentlyPlaying=?", true)
                .executeSingle();
    }

    /**
     * Clears the playing flag on a single flagged row and saves it. If several rows were flagged,
     * the others keep the flag. Does nothing when no row is flagged.
     */
    public void changeCurrentlyPlayingArticleStatus() {
        FavoriteArticleModel favoriteArticleModel = new Select()
                .from(FavoriteArticleModel.class)
                .where("currentlyPlaying=?", true)
                .executeSingle();
        if (favoriteArticleModel != null) {
            // save() writes the change back to the table. Without it, the change would stay only
            // on this in-memory object.
            favoriteArticleModel.setCurrentlyPlaying(false);
            favoriteArticleModel.save();
        }
    }

    /**
     * Makes articleID the playing row. It first clears and saves every flagged row, then flags and
     * saves the row for articleID. For rows A (playing) and B, calling with B's ID leaves A false
     * and B true, and returns true. Calling with an unknown ID still clears A and returns false,
     * which leaves no row playing.
     */
    public boolean changeCurrentlyPlayingStatus(String articleID) {
        boolean isRecordFound = true;
        List<FavoriteArticleModel> mArrayList = new ArrayList<>();
        mArrayList = new Select()
                .from(FavoriteArticleModel.class)
                .where("currentlyPlaying=?", true)
                .execute();

        // Clearing comes before setting. So if the target row was already playing, it is cleared
        // and then set again, and ends true.
        for (int i = 0; i < mArrayList.size(); i++) {
            FavoriteArticleModel favoriteArticleModel = mArrayList.get(i);
            favoriteArticleModel.setCurrentlyPlaying(false);
            favoriteArticleModel.save();
        }

        // This lookup runs after the clearing loop, so the loop cannot undo the flag set here.
        FavoriteArticleModel favoriteArticleModel = new Select().from(FavoriteArticleModel.class)
                .where("articleID=?", articleID)
                .executeSingle();
        if (favoriteArticleModel != null) {
            favoriteArticleModel.setCurrentlyPlaying(true);
            favoriteArticleModel.save();
        } else {
            isRecordFound = false;
        }
        return isRecordFound;
    }

    /**
     * Records a quiz attempt on the matching row: articleQuestionAnswered always becomes true, and
     * articleQuizAnswer takes answerFlag. An unknown article ID leaves the table unchanged.
     */
    public void setQuizQuestionAnswer(String articleID, boolean answerFlag) {
        FavoriteArticleModel articleModel = new FavoriteArticleModel();

        FavoriteArticleModel article = new Select()
                .from(FavoriteArticleModel.class)
                .where("articleID=?", articleID)
                .executeSingle();
        if (article != null) {
            article.setArticleQuestionAnswered(true);
            article.setArticleQuizAnswer(answerFlag);
            article.save();
        }
    }


    /**
     * Returns every row whose audio download status equals Util.DOWNLOAD_INPROGRESS, or an empty
     * list when none match.
     */
    public List<FavoriteArticleModel> getDownloadInProgressArticle() {
        return new Select()
                .from(FavoriteArticleModel.class)
                .where("downloadArticleAudioStatus=?", Util.DOWNLOAD_INPROGRESS)
                .execute();
    }

    /**
     * Returns quiz rows not yet tied to a single question: both quiz columns must differ from "NA"
     * and singleQuiz must be false. In SQL a comparison with NULL is never true, so rows with a
     * null quizQuestion or quizQuestionNumber are left out as well.
     */
    public List<FavoriteArticleModel> getSavedQuizArticles() {
        return new Select()
                .from(FavoriteArticleModel.class)
                .where("quizQuestion!=? AND quizQuestionNumber!=? AND singleQuiz=?", "NA", "NA", false)
                .execute();
    }

    /**
     * Same quiz filter without the singleQuiz test, so rows marked by setQuizQuestionID are
     * included too.
     */
    public List<FavoriteArticleModel> getAllQuizArticles() {
        return new Select()
                .from(FavoriteArticleModel.class)
                .where("quizQuestion!=? AND quizQuestionNumber!=?", "NA", "NA")
                .execute();
    }

    /**
     * Returns rows whose articleQuestionId is exactly "NA". A null articleQuestionId does not
     * match.
     */
    public List<FavoriteArticleModel> getArticlesForQuestionID() {
        return new Select()
                .from(FavoriteArticleModel.class)
                .where("articleQuestionId=?", "NA")
                .execute();
    }

    /**
     * Ties a row to one question. Setting singleQuiz drops the row from getSavedQuizArticles.
     * Storing questionID drops it from getArticlesForQuestionID, unless questionID is itself "NA".
     * An unknown article ID changes nothing.
     */
    public void setQuizQuestionID(String articleID, String questionID) {
        FavoriteArticleModel articleModel = new FavoriteArticleModel();

        FavoriteArticleModel article = new Select()
                .from(FavoriteArticleModel.class)
                .where("articleID=?", articleID)
                .executeSingle();
        if (article != null) {
            article.setSingleQuiz(true);
            article.setArticleQuestionId(questionID);
            article.save();
        }
    }
}
