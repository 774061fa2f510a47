/*
 * Stores a database handle and an API client passed to its constructor, keeping both as final
 * fields.
 */
package com.rennorio.iryna.newsreader2;

import android.database.sqlite.SQLiteDatabase;

public class PresenterFactory {
    private final SQLiteDatabase mDatabase;
    private final TechNewsApi techNewsApi;

    public PresenterFactory(SQLiteDatabase mDatabase, TechNewsApi techNewsApi) {
        this.mDatabase = mDatabase;
        this.techNewsApi = techNewsApi;
    }
}
