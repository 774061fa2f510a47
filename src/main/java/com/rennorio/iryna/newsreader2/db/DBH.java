package com.rennorio.iryna.newsreader2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.provider.BaseColumns;
import android.util.Log;

import com.rennorio.iryna.newsreader2.Article;
import com.rennorio.iryna.newsreader2.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 *
 * Class creates a database and tables
 * Getts from the database
 * And saves data to database
 *
 */

public class DBH extends SQLiteOpenHelper implements BaseColumns {

    /**
     * Raising this calls onUpgrade, which drops the articles table and all saved rows.
     */
    public static final int VERSION = 1;

    private static DBH instance = null;
    private String mDbName;

    public DBH(Context context) {
        super(context, context.getString(R.string.db_name), null, VERSION);
        mDbName = context.getString(R.string.db_name);
    }

    /**
     * Built on the first call with that call's application context; later calls get the same helper.
     */
    public static DBH getInstance(Context context) {
        if (instance == null) {
            instance = new DBH(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * checks if a table exists in database
     *
     * @param db   database where table might exist
     * @param name the name of the table that should be checked
     * @return whether the table exists or not
     */
    private boolean isTableExists(SQLiteDatabase db, String name) {
        boolean exists = false;
        // A null name, a null db or a closed db gives false without running a query.
        if (name != null && db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery(
                    "SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
                    new String[]{name});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int count = cursor.getInt(0);
                    cursor.close();
                    if (count > 0) {
                        exists = true;
                    }
                } else {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    /**
     * creates a table with passed data
     *
     * @param db      database where table will be created
     * @param name    the name of the table
     * @param columns all column names
     * @param types   all column types
     * @param keys    table keys
     */
    private void createTable(SQLiteDatabase db, String name, Field[] columns, Field[] types,
                             String keys) {
        // An existing table is left as it is, so schema changes must go through onUpgrade.
        if (isTableExists(db, name)) {
            return;
        }

        String sqlScript = "create table " + name + " (";

        // Names and types are paired by array index, so both field arrays must list matching
        // fields in the same order.
        for (int i = 0; i < columns.length; i++) {
            try {
                // The fields are static, so the argument passed to get is ignored.
                sqlScript += columns[i].get(DBH.class).toString() + " "
                        + types[i].get(DBH.class).toString();
                if (i != columns.length - 1) {
                    sqlScript += ", ";
                }
            } catch (Exception e) {
                Log.e("Create table error: ", e.getMessage());
            }
        }
        // A null keys adds no constraint. For example, ID and URL alone give "create table
        // articles (id integer primary key autoincrement, url text)".
        sqlScript += keys == null ? ")" : (", " + keys + ")");

        Log.i("Query table creation: ", sqlScript);
        try {
            // A failure is only logged, and the table is then missing.
            db.execSQL(sqlScript);
        } catch (Exception e) {
            Log.e("Create table error: ", e.getMessage());
        }
    }

    private void createTables(SQLiteDatabase db) {
        createTable(db, Articles.TABLE_NAME, Articles.DC.class.getFields(),
                Articles.DT.class.getFields(), null);
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;

        try {
            // This only succeeds if a database file already exists at mDbName.
            checkDB = SQLiteDatabase.openDatabase(mDbName, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // database doesn't exist yet
        }

        if (checkDB != null) {
            checkDB.close();
        }

        return checkDB != null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        boolean dbExist = checkDataBase();

        // Tables are created only when checkDataBase finds no existing file.
        if (!dbExist) {
            createTables(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Called when the database must be upgraded
        if (newVersion > oldVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + Articles.TABLE_NAME);
                createTables(db);
            } catch (Exception e) {
                Log.e("Db upgrade error: ", e.getMessage());
            }
        }
    }

    /**
     * saves article data to data base
     *
     * @param context context
     * @param id      article id
     * @param url     article url
     * @param title   article title
     */
    public static void saveData(Context context, String id, String url, String title) {
        // The content column is always stored as an empty string.
        String content = "";
        SQLiteDatabase db = getInstance(context).getWritableDatabase();
        String INSERT_DATA = "INSERT INTO articles " + "(articleId, url, title, content) VALUES (? , ? , ? , ?)";
        SQLiteStatement statement = db.compileStatement(INSERT_DATA);
        // bindString rejects null, so id, url and title must all be non-null.
        statement.bindString(1, id);
        statement.bindString(2, url);
        statement.bindString(3, title);
        statement.bindString(4, content);
        statement.execute();
    }

    /**
     * gets article data from database
     *
     * @param context context
     * @return array list of articles
     */
    public static ArrayList<Article> getData(Context context) {
        SQLiteDatabase db = DBH.getInstance(context).getWritableDatabase();
        ArrayList<Article> articles = new ArrayList<>();
        // Returns at most 15 rows. With no ORDER BY, the row order is whatever SQLite returns.
        Cursor cursor = db.rawQuery("SELECT * FROM articles LIMIT 15", null);
        // take the url and title for displaying the list
        if (cursor.moveToFirst()) {
            int urlIndex = cursor.getColumnIndex("url");
            int titleIndex = cursor.getColumnIndex("title");
            do {
                // The constructor takes the title first, then the url.
                Article article = new Article(cursor.getString(titleIndex), cursor.getString(urlIndex));
                articles.add(article);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return articles;
    }
    //    Table and columns names
    public static final class Articles {

        public static final String TABLE_NAME = "articles";

//        Inner class for column names
        public static final class DC {
            public static final String ID = "id";
            public static final String ARTICLEID = "articleId";
            public static final String URL = "url";
            public static final String CONTENT = "content";
            public static final String TITLE = "title";
        }

//        Inner class for column type
        public static final class DT {
            /**
             * The id is filled by SQLite, so saveData never binds it.
             */
            public static final String ID = "integer primary key autoincrement";
            public static final String ARTICLEID = "integer";
            public static final String URL = "text";
            public static final String CONTENT = "text";
            public static final String TITLE = "text";
        }
    }

}
