/*
 * Declares Retrofit GET calls, as RxJava observables, for the top story ids and for single
 * articles.
 */
package com.rennorio.iryna.newsreader2;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface TechNewsApi {

    @GET("topstories.json?print=pretty")
    Observable<List<Integer>> getTopArticlesId();

    /**
     * The id string fills the path placeholder.
     */
    @GET("item/{articleId}.json?print=pretty")
    Observable<Article> articles(@Path("articleId") String articleId);
}
