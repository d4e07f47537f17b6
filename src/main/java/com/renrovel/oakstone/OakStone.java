package com.renrovel.oakstone;

import android.app.Application;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.renrovel.Bean.Data;
import com.renrovel.Bean.FavoriteArticleModel;
import com.renrovel.Bean.RecentSearchModel;
import com.renrovel.Bean.SavedAnswerModel;
import com.renrovel.Bean.SavedArticleModel;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryPerformance;

import dagger.ObjectGraph;

/**
 * Oakstone object
 */


public class OakStone extends Application {
    private static final String TAG = OakStone.class.getSimpleName();

    // Main object graph used to inject all Modules and Object dependencies into client objects
    private ObjectGraph mObjectGraph;
    @Override
    public void onCreate() {
        super.onCreate();
        // Every ActiveAndroid model class has to be registered here before the database is used. A
        // new model that is not added will have no table.
        Configuration configuration = new Configuration.Builder(this)
                .setDatabaseName("OakStone.db")
                .addModelClass(Data.class)
                .addModelClass(SavedArticleModel.class)
                .addModelClass(FavoriteArticleModel.class)
                .addModelClass(RecentSearchModel.class)
                .addModelClass(SavedAnswerModel.class)
                .create();
        // This runs in Application.onCreate so the database is ready before any activity queries
        // it.
        ActiveAndroid.initialize(configuration);
        // Initialize Flurry
        initializeFlurry();

    }

    /**
     * Initializes the Flurry analytics agent.
     */
    private void initializeFlurry() {
        new FlurryAgent.Builder()
                .withContinueSessionMillis(300000L)         // continue session for 5 minutes
                .withDataSaleOptOut(false)                  // no data sale opt-out
                .withCaptureUncaughtExceptions(true)        // handled uncaught exception
                .withIncludeBackgroundSessionsInMetrics(true)// show background sessions
                .withLogLevel(Log.VERBOSE)                      // verbose log level
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(this, "YOUR_FLURRY_API_KEY");

    }


    public void initObjectGraph(Object module) {
        // A null module clears the graph, after which inject only logs and leaves the object
        // uninjected.
        mObjectGraph = module != null ? ObjectGraph.create(module) : null;
    }

    /**
     * Injects the supplied {@code object} using the main object graph.
     */
    public void inject(Object object) {
        // Calls made before initObjectGraph are silently skipped apart from the log line.
        if (mObjectGraph == null) {
            Log.i(TAG, "Object graph is not initialized.");
        } else {
            mObjectGraph.inject(object);
        }
    }



}
