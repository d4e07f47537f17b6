package com.renrovel.oakstone;

import androidx.fragment.app.Fragment;

/**
 * The article screen: shows the article chosen by its caller, plays its audio and asks its quiz.
 */
public class ArticleDetailActivity extends Fragment {
    // Position in Constants.playingArticleList of the track that Constants.mediaPlayer plays.
    public static int currentMediaIndex;
    // Position of the question being asked among the articles of the quiz.
    public static int currentIssueIndex;
    // The result of the last quiz submission, which QuestionAnswerActivity shows.
    public static QuizAnswerModel quizAnswer;
}
