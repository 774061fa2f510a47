package com.rennorio.iryna.newsreader2.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.crashlytics.android.Crashlytics;
import com.rennorio.iryna.newsreader2.App;
import com.rennorio.iryna.newsreader2.Article;
import com.rennorio.iryna.newsreader2.R;
import com.rennorio.iryna.newsreader2.db.DBH;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WelcomeActivity extends Activity {
    List<Integer> topArticlesId = new ArrayList<>();
    private SQLiteDatabase mDatabase;
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        Fabric.with(this, new Crashlytics());

        mDatabase = DBH.getInstance(this).getWritableDatabase();

//        Changing color of the status bar if supported
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorBlack));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and addAll appends to the list that is already there, so ids from
        // earlier resumes stay in topArticlesId.
        getTopIds();
    }

    //    Method that gets the ids of the top articles
    private void getTopIds() {
        // The request runs on the io scheduler and results arrive on the main thread. A failed
        // request does nothing, so the screen stays open.
        Subscription subscription = App.service.getTopArticlesId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integers -> {
                    topArticlesId.addAll(integers);
                    getArticleInfo();
                }, throwable -> {
                });
        addSubscription(subscription);
    }

//    Method gets the information about the first 25 articles and saves it to SQLite database
//    Forwards to the main activity when the article with index 15 is saved
//    Deletes previous data to resave new data to avoid dublicated articles
    private void getArticleInfo() {
        // Clears old rows first so the inserts below do not duplicate articles from an earlier
        // load.
        mDatabase.execSQL("DELETE FROM articles");
        // Needs at least 25 ids; with fewer, get(i) throws IndexOutOfBoundsException.
        for (int i = 0; i < 25; i++) {
            // Copied into a final local so the lambda can capture this iteration's index.
            final int finalI = i;
            Subscription subscription = App.service.articles(String.valueOf(topArticlesId.get(i)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(articles -> {
                        DBH.saveData(getApplicationContext(), "", articles.getUrl(), articles.getTitle());
                        // Responses can arrive in any order. Navigation waits for the response to
                        // request 15, not for 16 saves. If that request fails, the app never
                        // leaves this screen.
                        if (finalI == 15) {
                            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }, throwable -> {
                    });
            addSubscription(subscription);
        }
    }

    /**
     * Every request subscription is collected here in one composite.
     */
    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }
}
