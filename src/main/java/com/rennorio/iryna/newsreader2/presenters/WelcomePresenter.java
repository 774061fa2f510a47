/*
 * Loads top stories for the welcome screen. onCreate fetches the list of top ids on an IO thread.
 * Once that list arrives, the presenter requests each of the first 15 articles separately. Each
 * article is pushed to the bound view on the main thread as it comes in. Every subscription is
 * registered with the base class, so unbinding cancels any request still in flight.
 */
package com.rennorio.iryna.newsreader2.presenters;

import android.database.sqlite.SQLiteDatabase;

import com.rennorio.iryna.newsreader2.Article;
import com.rennorio.iryna.newsreader2.TechNewsApi;
import com.rennorio.iryna.newsreader2.views.WelcomeView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WelcomePresenter extends BasePresenter<WelcomeView> {

    private final SQLiteDatabase mDatabase;
    private final TechNewsApi techNewsApi;
    List<Integer> topArticlesId;
    List<Article> articlesInfo;

    public WelcomePresenter(SQLiteDatabase mDatabase, TechNewsApi techNewsApi) {

        this.mDatabase = mDatabase;
        this.techNewsApi = techNewsApi;
        topArticlesId=new ArrayList<>();
        articlesInfo=new ArrayList<>();
    }

    public void onCreate() {
        getTopIds();
    }

    private void getTopIds(){
        Subscription subscription=techNewsApi.getTopArticlesId()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ids -> {
                        topArticlesId.addAll(ids);
                        // The ids arrive asynchronously, so articles can only be requested now
                        getArticleInfo();
                },throwable -> {

                });
        addSubscription(subscription);
    }

    private void getArticleInfo(){
        // Caps the requests at 15; if only 8 ids came back, the size check ends the loop after 8.
        for (int i = 0; i < 15 && i < topArticlesId.size(); i++ ){
            Subscription subscription=techNewsApi.articles(String.valueOf(topArticlesId.get(i)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(article -> {
                        // The requests run in parallel, so articles reach the view in completion
                        // order, which may differ from the order of the ids.
                        view.showData(article);
                    },throwable -> {

                    });
            addSubscription(subscription);
        }
    }


}
