/*
 * Shows one article's headline, issue and specialty, drives the shared player held in Constants
 * together with the static currentMediaIndex, and runs a true-or-false quiz for that article or
 * for every saved "Credit" article. onCreateView picks the article, draws it, starts playback
 * unless that article is already playing, and builds the quiz, which sends an eligibility request
 * before the first question is shown. A once-a-second handler loop updates the seek bar and, when
 * the shared player has been replaced elsewhere, switches the screen to the new track. After the
 * last answer the answers are saved locally and posted by an AsyncTask, whose result goes into
 * quizAnswer before the parent container swaps in QuestionAnswerActivity.
 */
package com.renrovel.oakstone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.renrovel.Bean.CanTakeQuizRequest;
import com.renrovel.Bean.CanTakeQuizResponse;
import com.renrovel.Bean.QuestionSubmitResponse;
import com.renrovel.Bean.SavedAnswerModel;
import com.renrovel.Bean.SavedArticleModel;
import com.renrovel.asyncinterface.NotificationService;
import com.renrovel.asyncinterface.WebService;
import com.renrovel.service.MediaPlayerService;
import com.renrovel.utility.Constants;
import com.renrovel.utility.SharedPrefsBeanClass;
import com.renrovel.utility.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The article screen: shows the article chosen by its caller, plays its audio and asks its quiz.
 * Callers hand it the article through Tab_1_Activity.selectedSavedArticleModel and say where it
 * came from in Constants.isFavoriteOrDownload; reopened from the player notification, it shows the
 * playing article.
 */
public class ArticleDetailActivity extends Fragment {
    // Position in Constants.playingArticleList of the track that Constants.mediaPlayer plays.
    public static int currentMediaIndex;
    // Position of the question being asked among the articles of the quiz.
    public static int currentIssueIndex;
    // The result of the last quiz submission, which QuestionAnswerActivity shows.
    public static QuizAnswerModel quizAnswer;

    private Context context;
    private Util util;
    private View view;
    private SavedArticleModel article;
    /**
     * The articles asked, in order; answers holds one Boolean per answered question at the same
     * index, so the two lists must stay in step.
     */
    private List<SavedArticleModel> quizArticles;
    /**
     * True for a True answer, false otherwise; cleared whenever a submission finishes, is refused,
     * or the quiz restarts.
     */
    private final List<Boolean> answers = new ArrayList<>();
    private SeekBar seekBar;
    private TextView textViewPlayPause, textViewCurrentDuration, textViewTotalDuration, textViewQuestion, textViewSubmit;
    private RadioGroup radioGroupAnswer;
    // The player that onAudioComplete last gave its listener to.
    private MediaPlayer listenedPlayer;
    /**
     * Bound to the main looper, so the seek-bar updates and view changes in updateSeekBar run on
     * the UI thread.
     */
    private final Handler seekBarHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 1000 ms while a player exists; showPlayState starts and removes it, and
     * once Constants.mediaPlayer becomes null the loop ends on its own.
     */
    private final Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            if (Constants.mediaPlayer != null) {
                // A player other than the one last given a completion listener means the track was
                // changed outside this screen, so the screen catches up before it draws the
                // position.
                if (Constants.mediaPlayer != listenedPlayer) {
                    followPlayingArticle();
                }
                showPosition(Constants.mediaPlayer.getCurrentPosition(), Constants.mediaPlayer.getDuration());
                seekBarHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_article_detail, container, false);
        context = getActivity();
        util = new Util(context);
        // getArticle can return null, for example for an issue quiz with no saved Credit articles;
        // the screen is then hidden and neither the player nor the quiz is set up.
        article = getArticle();
        if (article == null) {
            view.setVisibility(View.GONE);
            return view;
        }
        // Order matters: setUpPlayer and setUpQuiz both read article, and setUpPlayer must find
        // textViewPlayPause before onAudioComplete or showPlayState can use it.
        showArticle();
        setUpPlayer();
        setUpQuiz();
        return view;
    }

    /**
     * Html.fromHtml renders markup in the headline; the issue name and specialty are set as plain
     * text.
     */
    private void showArticle() {
        ((TextView) view.findViewById(R.id.text_detail_headline)).setText(Html.fromHtml(article.getHeadline()));
        ((TextView) view.findViewById(R.id.text_detail_issue)).setText(article.getArticleIssueName());
        ((TextView) view.findViewById(R.id.text_detail_specialty)).setText(article.getSpecialty());
    }

    // The notification and the media buttons change the track without this screen; like the player
    // bars, it then shows the playing article, with its quiz, and listens for the new track's end.
    private void followPlayingArticle() {
        // Relies on currentMediaIndex pointing into Constants.playingArticleList at the track that
        // is now playing.
        SavedArticleModel playing = Constants.playingArticleList.get(currentMediaIndex);
        // Attaching the listener also records the new player in listenedPlayer, so updateSeekBar
        // stops calling this method until the player changes again.
        onAudioComplete();
        textViewPlayPause.setText(getString(Constants.mediaPlayer.isPlaying() ? R.string.font_awesome_pause : R.string.font_awesome_play));
        // Only a different article ID redraws the screen; the same article keeps the screen and
        // any quiz answers already given.
        if (!playing.getArticleID().equals(article.getArticleID())) {
            article = playing;
            showArticle();
            // An issue quiz covers all Credit articles whatever the track, so it is kept; a
            // single-article quiz is rebuilt for the new article and its earlier answers are
            // dropped.
            if (!Constants.isAllQuiz) {
                answers.clear();
                setUpQuiz();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the seek-bar loop so it no longer touches views of the destroyed layout; the
        // shared player keeps playing.
        seekBarHandler.removeCallbacks(updateSeekBar);
    }

    // The notification reopens this screen on the playing article, a whole issue's quiz starts at
    // its first saved "Credit" article, and every other caller names the article.
    private SavedArticleModel getArticle() {
        // Any non-empty stored fragment value counts as a reopen.
        boolean reopened = !SharedPrefsBeanClass.getinstance().getFragmentValue(context).equals("");
        // With a player present, a reopen or a missing selection shows the playing track; without
        // a player, both cases fall through to the checks below.
        if (Constants.mediaPlayer != null && (reopened || Tab_1_Activity.selectedSavedArticleModel == null)) {
            return Constants.playingArticleList.get(currentMediaIndex);
        }
        if (Constants.isAllQuiz) {
            // The first saved Credit article is the one shown and played.
            List<SavedArticleModel> credits = new SavedArticleModel().getSavedArticleList(Constants.IS_CREDIT_KEY, Constants.IS_CREDIT_VALUE);
            return credits.isEmpty() ? null : credits.get(0);
        }
        // Null when no caller set a selection and nothing plays; onCreateView then hides the
        // screen.
        return Tab_1_Activity.selectedSavedArticleModel;
    }

    // ------------------------------------------------------------------ playback

    private void setUpPlayer() {
        seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        textViewPlayPause = (TextView) view.findViewById(R.id.text_play_pause);
        textViewCurrentDuration = (TextView) view.findViewById(R.id.text_media_current_duration);
        textViewTotalDuration = (TextView) view.findViewById(R.id.text_media_total_duration);
        textViewPlayPause.setTypeface(Util.typeface);

        // Playback restarts only when there is no player, the play list is empty, or a different
        // article is playing; reopening on the playing article keeps its position and state.
        boolean playing = Constants.mediaPlayer != null && !Constants.playingArticleList.isEmpty()
                && article.getArticleID().equals(Constants.playingArticleList.get(currentMediaIndex).getArticleID());
        if (!playing) {
            play(playList());
        }
        // Runs in both cases, so the listener and listenedPlayer refer to the current player.
        onAudioComplete();
        showPlayState();

        textViewPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed play leaves no player, so taps do nothing then.
                if (Constants.mediaPlayer == null) {
                    return;
                }
                if (Constants.mediaPlayer.isPlaying()) {
                    Constants.mediaPlayer.pause();
                } else {
                    Constants.mediaPlayer.start();
                }
                // Starts or stops the seek-bar loop to match the new state.
                showPlayState();
            }
        });
        view.findViewById(R.id.text_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.mediaForward();
            }
        });
        view.findViewById(R.id.text_rewind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                util.mediaRewind();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser skips the setProgress calls made by showPosition, which would otherwise
                // seek the player back to its own position on every tick.
                if (fromUser && Constants.mediaPlayer != null) {
                    Constants.mediaPlayer.seekTo(progress);
                    showPosition(progress, Constants.mediaPlayer.getDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // The list the player bars and the notification step through, with the article in it.
    private List<SavedArticleModel> playList() {
        List<SavedArticleModel> list = new ArrayList<>();
        String from = Constants.isFavoriteOrDownload;
        // The source comes from Constants.isFavoriteOrDownload, compared ignoring case: saved
        // favorites, saved downloads, or the home list.
        if (from.equalsIgnoreCase(Constants.IS_FAVORITE_VALUE)) {
            list.addAll(new SavedArticleModel().getSavedArticleList(Constants.IS_FAVORITE_KEY, Constants.IS_FAVORITE_VALUE));
        } else if (from.equalsIgnoreCase(Constants.IS_DOWNLOAD_VALUE)) {
            list.addAll(new SavedArticleModel().getSavedArticleList(Constants.IS_DOWNLOAD_KEY, Constants.IS_DOWNLOAD_VALUE));
        } else if (!from.equalsIgnoreCase("SEARCH") && Tab_1_Activity.articlesList != null) {
            list.addAll(Tab_1_Activity.articlesList);
        }
        // isEmpty is tested first, so get is never called on an empty list. If the found index
        // does not hold the article's ID, the list becomes just the article: favorites [A, B]
        // opened on article C give the list [C].
        int index = util.getArticleIndex(article, list);
        if (list.isEmpty() || !list.get(index).getArticleID().equals(article.getArticleID())) {
            list.clear();
            list.add(article);
        }
        return list;
    }

    // Streams the article from the audio host, or plays its saved file for a download or offline.
    private void play(List<SavedArticleModel> list) {
        // The previous player is ended through util before the shared list and index are replaced.
        util.killMediaPlayer();
        Constants.playingArticleList.clear();
        Constants.playingArticleList.addAll(list);
        // playList has already checked that this lookup finds the article in the list.
        currentMediaIndex = util.getArticleIndex(article, list);
        Constants.trackName = article.getHeadline();
        // The issue name is trimmed and written only when present; otherwise the previous
        // issueTrackName stays.
        if (article.getArticleIssueName() != null) {
            Constants.issueTrackName = article.getArticleIssueName().trim();
        }
        String source;
        // Online and not from downloads, the audio streams from util.fileURL plus the file name
        // with spaces written as %20, so "My Talk.mp3" becomes "My%20Talk.mp3". In any other case
        // the saved local path is used, and if that file does not exist, the start fails.
        if (Constants.networkFlag && !Constants.isFavoriteOrDownload.equalsIgnoreCase(Constants.IS_DOWNLOAD_VALUE)) {
            source = (util.fileURL + article.getAudioFile()).replaceAll(" ", "%20");
        } else {
            source = article.getArticleAudioFilePath();
        }
        try {
            Constants.mediaPlayer = new MediaPlayer();
            Constants.mediaPlayer.setDataSource(source);
            Constants.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() blocks this thread until the source is ready, which for a stream includes
            // network time.
            Constants.mediaPlayer.prepare();
            Constants.mediaPlayer.start();
        } catch (Exception exception) {
            exception.printStackTrace();
            util.killMediaPlayer();
            Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
            return;
        }
        // Cleared so that only the new article is marked PLAY.
        Constants.playPauseStateMap.clear();
        Constants.playPauseStateMap.put(article.getArticleID(), "PLAY");
        // Draws the duration and stores position 0 for the list screens.
        showPosition(0, Constants.mediaPlayer.getDuration());

        // The notification service is started with the foreground action, then MediaPlayerService;
        // neither starts unless playback started.
        Intent notificationIntent = new Intent(context, NotificationService.class);
        notificationIntent.setAction(Constants.ACTION.STARTFOREGROUND_ACTION);
        context.startService(notificationIntent);
        context.startService(new Intent(context, MediaPlayerService.class));
    }

    // At the end of a track the next one of the list plays, as on the list screens.
    private void onAudioComplete() {
        // Set even when the player is null, so updateSeekBar treats any later player as new.
        listenedPlayer = Constants.mediaPlayer;
        if (Constants.mediaPlayer != null) {
            Constants.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // The last track does not advance: with 3 tracks at index 2, 2 < 2 is false,
                    // and only the button returns to Play.
                    if (currentMediaIndex < Constants.playingArticleList.size() - 1) {
                        util.nextTrack();
                        followPlayingArticle();
                    }
                    showPlayState();
                }
            });
        }
    }

    private void showPlayState() {
        boolean playing = Constants.mediaPlayer != null && Constants.mediaPlayer.isPlaying();
        textViewPlayPause.setText(getString(playing ? R.string.font_awesome_pause : R.string.font_awesome_play));
        // Removing before posting keeps a single loop, however often this is called.
        seekBarHandler.removeCallbacks(updateSeekBar);
        if (playing) {
            seekBarHandler.post(updateSeekBar);
        }
    }

    // The list screens restore their player bars from these two preferences.
    private void showPosition(int position, int duration) {
        // Max is the duration in milliseconds, the unit MediaPlayer reports, so progress and
        // seekTo use the same unit.
        seekBar.setMax(duration);
        seekBar.setProgress(position);
        textViewCurrentDuration.setText("(" + util.convertLongIntoTime(position) + ")");
        textViewTotalDuration.setText("(" + util.convertLongIntoTime(duration) + ")");
        // Both values are stored as strings of milliseconds.
        SharedPrefsBeanClass.getinstance().setMediaCurrentDuration(context, String.valueOf(position));
        SharedPrefsBeanClass.getinstance().setMediaTotalDuration(context, String.valueOf(duration));
    }

    // ------------------------------------------------------------------ quiz

    // A whole issue's quiz asks each saved "Credit" article in turn; otherwise the one article.
    private void setUpQuiz() {
        textViewQuestion = (TextView) view.findViewById(R.id.text_quiz_question);
        textViewSubmit = (TextView) view.findViewById(R.id.text_submit_quiz);
        radioGroupAnswer = (RadioGroup) view.findViewById(R.id.radio_group_answer);
        quizArticles = new ArrayList<>();
        if (Constants.isAllQuiz) {
            quizArticles.addAll(new SavedArticleModel().getSavedArticleList(Constants.IS_CREDIT_KEY, Constants.IS_CREDIT_VALUE));
        } else {
            quizArticles.add(article);
        }
        // With no logged-in user or no quiz article, the whole quiz area is hidden and no request
        // is sent.
        if (LoginActivity.userBean == null || quizArticles.isEmpty()) {
            view.findViewById(R.id.layout_quiz).setVisibility(View.GONE);
            return;
        }
        // Each rebuild starts at the first question, including the one done by
        // followPlayingArticle.
        currentIssueIndex = 0;
        SavedArticleModel first = quizArticles.get(0);
        // Cleared before the request so onAnswer reads only this request's result; while it is
        // null, onAnswer does not block the submission.
        WebService.canTakeQuizResponse = null;
        new CanTakeQuizRequest().createCanTakeQuizRequest(LoginActivity.userBean.getCustNo(), first.getQuizCode(),
                Constants.isAllQuiz ? null : first.getQuizQuestionNumber());
        WebService.action(context, Constants.CAN_TAKE_QUIZ, first);
        showQuestion();
        view.findViewById(R.id.layout_submit_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAnswer();
            }
        });
    }

    private void showQuestion() {
        // Numbering starts at 1: index 0 shows "1. " followed by the question.
        textViewQuestion.setText((currentIssueIndex + 1) + ". " + quizArticles.get(currentIssueIndex).getQuizQuestion());
        radioGroupAnswer.clearCheck();
        // With 3 articles, indexes 0 and 1 show Next and index 2 shows Submit.
        textViewSubmit.setText(currentIssueIndex < quizArticles.size() - 1 ? "Next" : "Submit");
    }

    private void onAnswer() {
        int checked = radioGroupAnswer.getCheckedRadioButtonId();
        // -1 is RadioGroup's value for no selection.
        if (checked == -1) {
            util.alertboxConnectivity("Alert!", "Please choose true or false.");
            return;
        }
        // Any checked button other than radio_true counts as false.
        answers.add(checked == R.id.radio_true);
        if (currentIssueIndex < quizArticles.size() - 1) {
            currentIssueIndex++;
            showQuestion();
            return;
        }
        // Reached only after the last answer.
        CanTakeQuizResponse canTakeQuiz = WebService.canTakeQuizResponse;
        // A first row whose cantakearticle is "false", in any case, blocks the submission and
        // shows that row's result text; a missing or empty response lets the submission through.
        if (canTakeQuiz != null && canTakeQuiz.getRootArrayList() != null && !canTakeQuiz.getRootArrayList().isEmpty()
                && "false".equalsIgnoreCase(canTakeQuiz.getRootArrayList().get(0).getCantakearticle())) {
            util.alertboxConnectivity("Alert!", canTakeQuiz.getRootArrayList().get(0).getResult());
        } else if (!Constants.networkFlag) {
            Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_LONG).show();
        } else {
            // Answers are saved locally before the request, so they remain even if the submission
            // fails.
            saveAnswers();
            new SubmitQuiz().execute();
            // SubmitQuiz clears answers itself when it finishes.
            return;
        }
        // Blocked or offline: the answers are dropped and the quiz restarts at question 1.
        answers.clear();
        currentIssueIndex = 0;
        showQuestion();
    }

    // The result page lists the saved "Credit" articles with the answers saved by article ID, so a
    // single article's quiz is saved as a "Credit" set of one.
    private void saveAnswers() {
        // For a single article, every saved Credit record is replaced by this article.
        // isFavoriteOrDownload is set to the Credit value only for the save call and then
        // restored, so playList and play still see the caller's source.
        if (!Constants.isAllQuiz) {
            new SavedArticleModel().DeleteAllArticleRecords(Constants.IS_CREDIT_KEY, Constants.IS_CREDIT_VALUE);
            String from = Constants.isFavoriteOrDownload;
            Constants.isFavoriteOrDownload = Constants.IS_CREDIT_VALUE;
            util.saveArticleDetailsFromMediaDetail(article);
            Constants.isFavoriteOrDownload = from;
        }
        // By now answers has one entry for each quiz article, paired by index.
        for (int index = 0; index < quizArticles.size(); index++) {
            SavedArticleModel quizArticle = quizArticles.get(index);
            String answer = String.valueOf(answers.get(index));
            new SavedArticleModel().setQuizQuestionAnswer(quizArticle.getArticleID(), answers.get(index),
                    Constants.IS_CREDIT_KEY, Constants.IS_CREDIT_VALUE);
            // The article ID serves as the question ID: an existing saved answer is updated,
            // otherwise a new one is created with the quiz code and saved.
            SavedAnswerModel savedAnswer = new SavedAnswerModel().getSavedAnswerBasedOnQuestionID(quizArticle.getArticleID());
            if (savedAnswer == null) {
                savedAnswer = new SavedAnswerModel();
                savedAnswer.setQuestionID(quizArticle.getArticleID());
                savedAnswer.setQuizCode(quizArticle.getQuizCode());
                savedAnswer.setAnswer(answer);
                savedAnswer.save();
            } else {
                savedAnswer.updateSavedAnswer(quizArticle.getArticleID(), answer);
            }
        }
    }

    /**
     * Sends the answers with UserAnswerResults: T or F per question in UserAnswers and the question
     * numbers in QuizLetter, both comma separated.
     */
    private class SubmitQuiz extends AsyncTask<Void, Void, QuestionSubmitResponse> {
        /**
         * Filled in the background, completed on the UI thread, then published as quizAnswer.
         */
        private final QuizAnswerModel result = new QuizAnswerModel();

        @Override
        protected QuestionSubmitResponse doInBackground(Void... params) {
            StringBuilder userAnswers = new StringBuilder();
            StringBuilder numbers = new StringBuilder();
            // BigDecimal sums the credit strings exactly: "0.25" and "0.5" give "0.75", and
            // toPlainString keeps the sum out of exponent form. A credit that is not a number
            // throws here.
            BigDecimal credits = BigDecimal.ZERO;
            for (int index = 0; index < quizArticles.size(); index++) {
                // Answers true, false with question numbers 3 and 7 give UserAnswers "T,F" and
                // QuizLetter "3,7".
                String separator = index == 0 ? "" : ",";
                userAnswers.append(separator).append(answers.get(index) ? "T" : "F");
                numbers.append(separator).append(quizArticles.get(index).getQuizQuestionNumber());
                credits = credits.add(new BigDecimal(quizArticles.get(index).getCredit()));
            }
            // The quiz code comes from the first article only.
            result.setQuizCode(quizArticles.get(0).getQuizCode());
            result.setUserAnswer(userAnswers.toString());
            // "true" for a single-article quiz, "false" for an issue quiz.
            result.setSinglequestion(String.valueOf(!Constants.isAllQuiz));
            result.setQuizLetter(numbers.toString());
            // LinkedHashMap keeps insertion order, so the request builder receives the keys in
            // this order.
            LinkedHashMap<String, String> request = new LinkedHashMap<>();
            request.put("custno", LoginActivity.userBean.getCustNo());
            request.put("quizcode", result.getQuizCode());
            request.put("UserAnswers", result.getUserAnswer());
            request.put("Singlequestion", result.getSinglequestion());
            request.put("QuizLetter", result.getQuizLetter());
            request.put("usercredits", credits.toPlainString());
            // The network call runs here on the background thread, not on the UI thread.
            String response = util.connectToWebSvcCredit(util.createQuizSubmitRequest(request), "UserAnswerResults");
            return util.parseUserAnswerResultResponse(response);
        }

        @Override
        protected void onPostExecute(QuestionSubmitResponse response) {
            // Cleared before the isAdded check, so a later quiz never starts with leftover
            // answers.
            answers.clear();
            if (!isAdded()) {
                return;
            }
            // On an error or a missing result, the server's error text, or the common message when
            // there is none, is shown and the quiz restarts at question 1.
            if (response.getErrorResult() != null || response.getQuizResult() == null) {
                util.alertboxConnectivity("Alert!", response.getErrorResult() != null ? response.getErrorResult() : Constants.COMMON_MESSAGE);
                currentIssueIndex = 0;
                showQuestion();
                return;
            }
            // A pass is detected by the substring "passed" in the result text, which also builds
            // the message, as in "You have passed this quiz.".
            boolean passed = response.getQuizResult().contains("passed");
            SavedArticleModel first = quizArticles.get(0);
            result.setQuizResult(response.getQuizResult());
            result.setMessage("You have " + response.getQuizResult() + " this quiz.");
            result.setScore(response.getScore());
            // Credits are shown only on a pass; otherwise the field is empty.
            result.setUsercredits(passed ? response.getCredits() : "");
            result.setReleaseDate(util.formatQuizDate(first.getStartDate()));
            result.setExpirationDate(util.formatQuizDate(first.getCreditTerminationDate()));
            quizAnswer = result;
            if (passed) {
                for (SavedArticleModel quizArticle : quizArticles) {
                    // Each quiz article's credit is recorded in preferences under its ID.
                    SharedPrefsBeanClass.getinstance().setCreditTaken(context, quizArticle.getArticleID(), quizArticle.getCredit());
                }
            }
            ((BaseContainerFragment) getParentFragment()).replaceFragment(new QuestionAnswerActivity(), true);
        }
    }
}
