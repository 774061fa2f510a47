/*
 * Immutable value holding a story's title and URL, set once by the constructor and only read
 * afterwards.
 */
package com.rennorio.iryna.newsreader2;

/**
 * A story as the API's JSON names its fields.
 */
public class Article {
    private String title;
    private String url;

    public Article(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
