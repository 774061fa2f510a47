/*
 * Receives each loaded article, one call per article, for display.
 */
package com.rennorio.iryna.newsreader2.views;

import com.rennorio.iryna.newsreader2.Article;

public interface WelcomeView {
    void showData(Article article);
}
