/*
 * Defines one saved-article row for the ActiveAndroid ORM, where each @Column field maps to a
 * column of the SavedArticleModel table and save() writes the row. A subset of the fields can also
 * travel between Android components as a Parcelable. The instance query helpers at the end never
 * read the fields of the object they are called on; they run Select or Delete statements against
 * the whole table and return or change other rows. Most of them narrow the match with a
 * caller-supplied column name and value pair. The currentlyPlaying flag is shared across rows, and
 * changeCurrentlyPlayingStatus clears it everywhere before setting it on one article.
 */
package com.renrovel.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.renrovel.utility.Constants;
import com.renrovel.utility.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Model to save an article in class.
 */
@Table(name = "SavedArticleModel")
public class SavedArticleModel extends Model implements Parcelable {

    /**
     * specialty, customerID and CreditTaken start as empty strings rather than null, so a row that
     * never had them set is saved with "" in those columns and prints '' in toString.
     */
    @Column(name = "specialty")
    public String specialty = "";

    @Column(name = "customerID")
    public String customerID = "";

    /**
     * Only customerID of these three is carried by writeToParcel; specialty and CreditTaken fall
     * back to "" on an object rebuilt from a Parcel.
     */
    @Column(name = "CreditTaken")
    public String CreditTaken = "";

    /**
     * Several helpers below match rows on this column, together with a scoping column, so the same
     * articleID can appear in more than one row.
     */
    @Column(name = "articleID")
    public String articleID;

    @Column(name = "feedback")
    public String feedback;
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
    @Column(name = "quizQuestionNumber")
    public String quizQuestionNumber;
    @Column(name = "quizQuestion")
    public String quizQuestion;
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
    /**
     * Unlike the other columns this field has package access, so code outside the package reaches
     * it only through isEnabled() and setIsEnabled().
     */
    @Column(name = "isEnabled")
    boolean isEnabled;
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
     * From here on, none of the column fields are written by writeToParcel, so an unparcelled copy
     * holds their Java defaults (false, 0 or null).
     */
    @Column(name = "articleAdded")
    public boolean articleAdded;

    @Column(name = "articleQuizAnswer")
    public boolean articleQuizAnswer;

    @Column(name = "currentlyPlaying")
    public boolean currentlyPlaying;

    @Column(name = "articleQuestionAnswered")
    public boolean articleQuestionAnswered;

    /**
     * getArticlesForQuestionID selects rows where this holds the string "NA", and
     * setQuizQuestionID replaces that value with a question id.
     */
    @Column(name = "articleQuestionId")
    public String articleQuestionId;

    /**
     * Boxed Long, so it is null until set and the getter can return null; callers that unbox it
     * must check first.
     */
    @Column(name = "articleExpiredAt")
    public Long articleExpiredAt;

    @Column(name = "articleAudioFilePath")
    public String articleAudioFilePath;

    @Column(name = "downloadArticleAudio")
    public boolean downloadArticleAudio;

    /**
     * getDownloadInProgressArticle compares this value with Util.DOWNLOAD_INPROGRESS; a new row
     * starts at 0.
     */
    @Column(name = "downloadArticleAudioStatus")
    public int downloadArticleAudioStatus;

    /**
     * getSavedQuizArticles keeps only rows where this is false, while getAllQuizArticles ignores
     * it.
     */
    @Column(name = "singleQuiz")
    public boolean singleQuiz;

    @Column(name = "articleIssueName")
    public String articleIssueName;

    /**
     * These three flags are strings, not booleans, so a lookup on them needs the exact stored
     * text.
     */
    @Column(name = "isFavorite")
    public String isFavorite;

    @Column(name = "isDownload")
    public String isDownload;

    @Column(name = "isCredit")
    public String isCredit;

    @Column(name = "questionID")
    public String questionID;

    private String answerFromAPI;

    /**
     * Also not a column and not parcelled; every new or unparcelled object starts with "popup".
     */
    private String popupTag = "popup";

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getAnswerFromAPI() {
        return answerFromAPI;
    }

    public void setAnswerFromAPI(String answerFromAPI) {
        this.answerFromAPI = answerFromAPI;
    }

    public String getQuestionID() {
        return questionID;
    }

    public void setQuestionID(String questionID) {
        this.questionID = questionID;
    }

    public String getPopupTag() {
        return popupTag;
    }

    public void setPopupTag(String popupTag) {
        this.popupTag = popupTag;
    }

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getIsCredit() {
        return isCredit;
    }

    public void setIsCredit(String isCredit) {
        this.isCredit = isCredit;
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

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isKey() {
        return isKey;
    }

    public void setIsKey(boolean isKey) {
        this.isKey = isKey;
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

    public String getCreditTaken() {
        return CreditTaken;
    }

    /**
     * The parameter differs only in case from the field, so the plain assignment targets the
     * capitalised field without needing this.
     */
    public void setCreditTaken(String creditTaken) {
        CreditTaken = creditTaken;
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 51 strings in a fixed sequence that the Parcel constructor reads back one by one;
     * adding, removing or reordering a write without the same change there shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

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
        dest.writeString(feedback);

        // Booleans go into the parcel as "true" or "false" strings; the reader turns them back
        // with Boolean.parseBoolean, so isEnabled true becomes "true" and then true again.
        String IS_ENABLE = isEnabled ? "true" : "false";
        dest.writeString(IS_ENABLE);

        String key = isKey ? "true" : "false";
        dest.writeString(key);
        // credit is written before subcredit, which is the reverse of their declaration order; the
        // reader follows this write order, not the field order.
        dest.writeString(credit);
        dest.writeString(subcredit);
        String answerStr = answer ? "true" : "false";
        dest.writeString(answerStr);
        dest.writeString(code);
        dest.writeString(facultyAffiliation);
        dest.writeString(dental);
    }

    /**
     * Leaves every field at its declared default; the helper methods below are instance methods,
     * so callers create an empty instance just to reach them.
     */
    public SavedArticleModel() {
    }

    /** Reads the fields back in the order writeToParcel writes them. */
    protected SavedArticleModel(Parcel in) {
        // Fields not read here keep their declared defaults, for example specialty stays "" and
        // currentlyPlaying stays false, whatever the sender held.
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
        feedback = in.readString();
        // Boolean.parseBoolean returns true only for "true" ignoring case, so any other text, or
        // null, reads back as false.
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
     * Android looks up this static field by the name CREATOR to rebuild objects from a Parcel.
     */
    public static final Creator<SavedArticleModel> CREATOR = new Creator<SavedArticleModel>() {
        @Override
        public SavedArticleModel createFromParcel(Parcel in) {
            return new SavedArticleModel(in);
        }

        @Override
        public SavedArticleModel[] newArray(int size) {
            // The array comes back filled with nulls; Android fills it after this call.
            return new SavedArticleModel[size];
        }
    };

    /**
     * Returns every row whose column columnName equals columnValue; the name is pasted into the
     * WHERE text as-is, so it must be an existing column, while the value is bound as a parameter.
     */
    public List<SavedArticleModel> getSavedArticleList(String columnName, String columnValue) {

        return new Select().from(SavedArticleModel.class).where(columnName + "=?", columnValue).execute();
    }

    /**
     * Matches both the article id and the scoping column; executeSingle gives the first matching
     * row, or null when nothing matches.
     */
    public SavedArticleModel searchArticleByID(String articleID, String columnName, String columnValue) {
        return new Select().from(SavedArticleModel.class).where("articleID=? AND " + columnName + "=?", articleID, columnValue).executeSingle();
    }

    /**
     * Runs the same query as searchArticleByID and reports only whether a row came back, so true
     * means at least one row has this articleID in the given scope.
     */
    public boolean isArticleExist(String articleID, String columnName, String columnValue) {
        SavedArticleModel articleModel = new SavedArticleModel();
        articleModel = (SavedArticleModel) new Select()
                .from(SavedArticleModel.class)
                .where("articleID=? AND " + columnName + "=?", articleID, columnValue)
                .executeSingle();

        if (articleModel != null) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Issues one Delete per list entry, each matching that entry's articleID together with the
     * scoping column, so rows with the same article id under another scope value are left in
     * place. With three models in the list, three separate Delete statements run. Deletes are not
     * grouped, so an exception partway stops the loop after the earlier rows are already gone; it
     * is printed and not rethrown. A null list throws inside the try and is printed the same way.
     */
    public void DeleteSelectedArticleRecords(List<SavedArticleModel> articleModelArrayList, String columnName, String columnValue) {
        try {

            for (int i = 0; i < articleModelArrayList.size(); i++) {

                SavedArticleModel model = articleModelArrayList.get(i);
                // The row is found by articleID and scope, not by the model's own database id, so
                // any object carrying the right articleID works here.
                new Delete().from(SavedArticleModel.class).where("articleID=? AND " + columnName + "=?", model.getArticleID(), columnValue).execute();

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Removes every row in the given scope in one statement; failures are printed and the method
     * returns normally, so callers cannot tell whether anything was deleted.
     */
    public void DeleteAllArticleRecords(String columnName, String columnValue) {
        try {
            new Delete().from(SavedArticleModel.class).where(columnName + "=?", columnValue).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first row flagged as currently playing, or null when none is flagged.
     */
    public SavedArticleModel getCurrentlyPlayingArticle()
    {
        SavedArticleModel articleModel = new Select()
                .from(SavedArticleModel.class)
                .where("currentlyPlaying=?", true)
                .executeSingle();

        return articleModel;
    }

    /**
     * Clears the flag on only the first flagged row it finds; if more than one row were flagged,
     * the rest stay flagged. changeCurrentlyPlayingStatus clears all of them instead.
     */
    public void changeCurrentlyPlayingArticleStatus()
    {
        SavedArticleModel articleModel = new Select()
                .from(SavedArticleModel.class)
                .where("currentlyPlaying=?", true)
                .executeSingle();

        if(articleModel != null)
        {
            articleModel.setCurrentlyPlaying(false);
            articleModel.save();
        }
    }

    /**
     * Clears the playing flag on every flagged row, then sets it on the first row with the given
     * articleID, leaving at most that one row flagged. The clearing is saved before the lookup, so
     * if no row has this articleID the method returns false with no article flagged at all.
     */
    public boolean changeCurrentlyPlayingStatus(String articleID)
    {
        List<SavedArticleModel> playingArticles = new ArrayList<>();
        playingArticles = new Select()
                .from(SavedArticleModel.class)
                .where("currentlyPlaying=?", true)
                .execute();

        // Each cleared row is saved on its own, so an exception partway leaves some rows cleared
        // and others still flagged.
        for(int i=0;i<playingArticles.size();i++)
        {
            SavedArticleModel articleModel  = playingArticles.get(i);
            articleModel.setCurrentlyPlaying(false);
            articleModel.save();
        }

        SavedArticleModel articleModel = new Select()
                .from(SavedArticleModel.class)
                .where("articleID=?", articleID)
                .executeSingle();

        if(articleModel != null) {
            articleModel.setCurrentlyPlaying(true);
            articleModel.save();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Marks the scoped row as answered no matter what is passed, and stores the passed boolean in
     * articleQuizAnswer; if no row matches, nothing is saved and the caller is not told.
     */
    public void setQuizQuestionAnswer(String articleID, boolean isArticlequizQuestionAnswered,String columnName, String columnValue)
    {
        SavedArticleModel articleModel = new SavedArticleModel();
        articleModel = new Select().from(SavedArticleModel.class).where("articleID=? AND " + columnName + "=?", articleID, columnValue).executeSingle();
        if(articleModel != null)
        {
            articleModel.setArticleQuestionAnswered(true);
            articleModel.setArticleQuizAnswer(isArticlequizQuestionAnswered);
            articleModel.save();
        }
    }


    /**
     * Matches on articleID alone, with no scoping column, so when the article exists under several
     * scope values the query does not fix which of those rows comes back; returns null when none
     * exists.
     */
    public SavedArticleModel getSavedArticleModel(String articleID)
    {
        SavedArticleModel articleModel = new SavedArticleModel();
        articleModel = new Select().from(SavedArticleModel.class).where("articleID=?", articleID).executeSingle();
        return articleModel;
    }

    /**
     * Selects rows whose audio status equals Util.DOWNLOAD_INPROGRESS and whose column named by
     * Constants.IS_DOWNLOAD_KEY holds Constants.IS_DOWNLOAD_VALUE; the column name is concatenated
     * into the WHERE text.
     */
    public List<SavedArticleModel> getDownloadInProgressArticle()
    {
        List<SavedArticleModel> articleModel = new ArrayList<>();
        articleModel = new Select().from(SavedArticleModel.class).where("downloadArticleAudioStatus=? AND " + Constants.IS_DOWNLOAD_KEY + "=?", Util.DOWNLOAD_INPROGRESS, Constants.IS_DOWNLOAD_VALUE).execute();

        return articleModel;
    }

    /**
     * Keeps rows whose quiz question and number are both something other than "NA" and that are
     * not single-quiz rows. Under SQLite rules a NULL column compared with != is not true, so rows
     * where either quiz field is null are left out as well.
     */
    public List<SavedArticleModel> getSavedQuizArticles()
    {
        List<SavedArticleModel> savedQuizArticles = new ArrayList<>();
        String notApplicableStr = "NA";

        savedQuizArticles = new Select().from(SavedArticleModel.class).where("quizQuestion!=? AND quizQuestionNumber!=? AND singleQuiz=?",notApplicableStr,notApplicableStr,false).execute();
        return savedQuizArticles;
    }

    /**
     * Same filter as getSavedQuizArticles without the singleQuiz condition, so its result always
     * includes every row that method returns.
     */
    public List<SavedArticleModel> getAllQuizArticles()
    {
        List<SavedArticleModel> savedQuizArticles = new ArrayList<>();
        String notApplicableStr = "NA";

        savedQuizArticles = new Select().from(SavedArticleModel.class).where("quizQuestion!=? AND quizQuestionNumber!=?",notApplicableStr,notApplicableStr).execute();
        return savedQuizArticles;
    }

    /**
     * Returns rows still holding the "NA" placeholder in articleQuestionId, the ones
     * setQuizQuestionID has not yet filled; rows where that column is null do not match the
     * equality test.
     */
    public List<SavedArticleModel> getArticlesForQuestionID()
    {
        List<SavedArticleModel> articleModel = new ArrayList<>();
        articleModel = new Select().from(SavedArticleModel.class).where("articleQuestionId=?", "NA").execute();

        return articleModel;
    }

    /**
     * Updates only the first row found for articleID; other rows with the same article id keep
     * their old articleQuestionId. Does nothing when no row matches.
     */
    public void setQuizQuestionID(String articleID, String questionID)
    {
        SavedArticleModel savedArticleModel = new SavedArticleModel();
        savedArticleModel = new Select().from(SavedArticleModel.class).where("articleID=?", articleID).executeSingle();
        if(savedArticleModel != null)
        {
            savedArticleModel.setArticleQuestionId(questionID);
            savedArticleModel.save();
        }
    }

    /**
     * Reverse lookup of setQuizQuestionID; returns the first row holding this question id, or
     * null.
     */
    public SavedArticleModel getSavedArticleBasedOnQuestionID(String questionID)
    {
        SavedArticleModel articleModel = new Select().from(SavedArticleModel.class).where("articleQuestionId=?", questionID).executeSingle();
        return articleModel;
    }

    /**
     * Lists every field, including the non-column answerFromAPI, except popupTag; bodyCopy is
     * shown only by its length, so a 1200-character body prints as '1200 chars' and a null one
     * prints 'null'.
     */
    @Override
    public String toString() {
        return "SavedArticleModel{" +
                "specialty='" + specialty + '\'' +
                ", customerID='" + customerID + '\'' +
                ", articleID='" + articleID + '\'' +
                ", deck='" + deck + '\'' +
                ", creditTerminationDate='" + creditTerminationDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", alternativeUrl='" + alternativeUrl + '\'' +
                ", caption='" + caption + '\'' +
                ", integrationId='" + integrationId + '\'' +
                ", taxonomySubset1='" + taxonomySubset1 + '\'' +
                ", taxonomySubset2='" + taxonomySubset2 + '\'' +
                ", taxonomySubset3='" + taxonomySubset3 + '\'' +
                ", title='" + title + '\'' +
                ", issue='" + issue + '\'' +
                ", summary='" + summary + '\'' +
                ", legacyData='" + legacyData + '\'' +
                ", quizCode='" + quizCode + '\'' +
                ", quizQuestionNumber='" + quizQuestionNumber + '\'' +
                ", quizQuestion='" + quizQuestion + '\'' +
                ", authors='" + authors + '\'' +
                ", keywords='" + keywords + '\'' +
                ", audiences='" + audiences + '\'' +
                ", pubMedId='" + pubMedId + '\'' +
                ", meshCodes='" + meshCodes + '\'' +
                ", articleAuthorEmail='" + articleAuthorEmail + '\'' +
                ", byline='" + byline + '\'' +
                ", taxonomy='" + taxonomy + '\'' +
                ", roles='" + roles + '\'' +
                ", audioFile='" + audioFile + '\'' +
                ", image='" + image + '\'' +
                ", headline='" + headline + '\'' +
                ", articleAuthor='" + articleAuthor + '\'' +
                ", relatedQuestions='" + relatedQuestions + '\'' +
                ", cardIdNumber='" + cardIdNumber + '\'' +
                ", pearl='" + pearl + '\'' +
                ", citation='" + citation + '\'' +
                ", document='" + document + '\'' +
                ", bodyCopy='" + (bodyCopy != null?bodyCopy.length()+" chars":null) + '\'' +
                ", copyRight='" + copyRight + '\'' +
                ", taxonomySubsetFormat='" + taxonomySubsetFormat + '\'' +
                ", videoFile='" + videoFile + '\'' +
                ", AGDCode='" + AGDCode + '\'' +
                ", startDate='" + startDate + '\'' +
                ", isEnabled=" + isEnabled +
                ", isKey=" + isKey +
                ", subcredit='" + subcredit + '\'' +
                ", credit='" + credit + '\'' +
                ", answer=" + answer +
                ", code='" + code + '\'' +
                ", facultyAffiliation='" + facultyAffiliation + '\'' +
                ", dental='" + dental + '\'' +
                ", CreditTaken='" + CreditTaken + '\'' +
                ", articleAdded=" + articleAdded +
                ", articleQuizAnswer=" + articleQuizAnswer +
                ", currentlyPlaying=" + currentlyPlaying +
                ", articleQuestionAnswered=" + articleQuestionAnswered +
                ", articleQuestionId='" + articleQuestionId + '\'' +
                ", articleExpiredAt=" + articleExpiredAt +
                ", articleAudioFilePath='" + articleAudioFilePath + '\'' +
                ", downloadArticleAudio=" + downloadArticleAudio +
                ", downloadArticleAudioStatus=" + downloadArticleAudioStatus +
                ", singleQuiz=" + singleQuiz +
                ", articleIssueName='" + articleIssueName + '\'' +
                ", isFavorite='" + isFavorite + '\'' +
                ", isDownload='" + isDownload + '\'' +
                ", isCredit='" + isCredit + '\'' +
                ", questionID='" + questionID + '\'' +
                ", answerFromAPI='" + answerFromAPI + '\'' +
                ", feedback='" + feedback + '\'' +
                '}';
    }
}
