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
    private int requested;
    private int answered;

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
        // Runs on every resume, and replaces the ids of an earlier resume.
        getTopIds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the pending requests; onResume starts the load again.
        compositeSubscription.clear();
    }

    //    Method that gets the ids of the top articles
    private void getTopIds() {
        // The request runs on the io scheduler and results arrive on the main thread. A failed
        // request opens the main activity with the articles saved before.
        Subscription subscription = App.service.getTopArticlesId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                    topArticlesId.clear();
                    topArticlesId.addAll(ids);
                    getArticleInfo();
                }, throwable -> openMain());
        addSubscription(subscription);
    }

//    Method gets the information about the first 25 articles and saves it to SQLite database
//    Forwards to the main activity when every requested article is saved or has failed
//    Deletes previous data to resave new data to avoid dublicated articles
    private void getArticleInfo() {
        // Clears old rows first so the inserts below do not duplicate articles from an earlier
        // load.
        mDatabase.execSQL("DELETE FROM articles");
        // At most 25 ids are requested, fewer when the list is shorter.
        requested = Math.min(25, topArticlesId.size());
        answered = 0;
        for (int i = 0; i < requested; i++) {
            // Copied into a final local so the lambda can capture this iteration's index.
            final int finalI = i;
            Subscription subscription = App.service.articles(String.valueOf(topArticlesId.get(i)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(article -> {
                        DBH.saveData(getApplicationContext(), String.valueOf(topArticlesId.get(finalI)),
                                article.getUrl(), article.getTitle());
                        articleAnswered();
                    }, throwable -> articleAnswered());
            addSubscription(subscription);
        }
    }

    // Responses can arrive in any order, so navigation waits for the last of them.
    private void articleAnswered() {
        if (++answered == requested) {
            openMain();
        }
    }

    private void openMain() {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Every request subscription is collected here in one composite.
     */
    protected void addSubscription(Subscription subscription) {
        compositeSubscription.add(subscription);
    }
}
