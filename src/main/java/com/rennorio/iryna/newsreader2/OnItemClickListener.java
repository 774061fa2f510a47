package com.rennorio.iryna.newsreader2;

/**
 * Interface handles clicks on articles
 */

public interface OnItemClickListener {
    /**
     * Receives the article the user clicked; the implementer decides what happens next.
     */
    void onItemClick(Article article);
}
