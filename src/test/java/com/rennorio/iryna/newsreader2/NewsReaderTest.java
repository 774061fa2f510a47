/*
 * Runs the app under Robolectric against a local MockWebServer that answers the news API's paths,
 * then checks DBH's articles table and what MainActivity shows. serveApi sets the api.url system
 * property to the server, and App reads that property when it builds its client. Before each test,
 * newDatabaseHelper resets DBH's static instance and empties the failing set, so tests share
 * neither a helper nor failures.
 */
package com.rennorio.iryna.newsreader2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.rennorio.iryna.newsreader2.activities.MainActivity;
import com.rennorio.iryna.newsreader2.activities.WelcomeActivity;
import com.rennorio.iryna.newsreader2.db.DBH;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsReaderTest {
    /**
     * Number of ids in the top-stories answer, 100 to 115.
     */
    private static final int STORIES = 16;
    /**
     * Paths that get a 500 answer. It is a concurrent set because the server's dispatcher threads
     * read it while the tests write it.
     */
    private static final Set<String> failing = ConcurrentHashMap.newKeySet();
    private static MockWebServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serveApi() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getRequestUrl().encodedPath();
                if (failing.contains(path)) {
                    return new MockResponse().setResponseCode(500);
                }
                if (path.equals("/v0/topstories.json")) {
                    List<Integer> ids = new ArrayList<>();
                    for (int i = 0; i < STORIES; i++) {
                        ids.add(100 + i);
                    }
                    return new MockResponse().setBody(ids.toString());
                }
                // Keeps the digits before .json, so /v0/item/107.json gives 107; a path that does
                // not match is kept whole.
                String id = path.replaceAll(".*/(\\d+)\\.json", "$1");
                // Story 115, requested at index 15, answers before the others.
                return new MockResponse().setHeadersDelay(id.equals("115") ? 0 : 300, TimeUnit.MILLISECONDS)
                        .setBody("{\"id\":" + id + ",\"title\":\"Story " + id
                        + "\",\"url\":\"https://example.org/" + id + "\"}");
            }
        });
        server.start();
        // The trailing slash keeps the /v0/ segment when Retrofit joins relative paths to this
        // base URL.
        System.setProperty("api.url", server.url("/v0/").toString());
    }

    @AfterClass
    public static void stopApi() throws Exception {
        server.shutdown();
        System.clearProperty("api.url");
    }

    @Before
    public void newDatabaseHelper() throws Exception {
        // Sets DBH's private static instance field to null by reflection, so that a test does not
        // start with a helper left by an earlier test.
        Field instance = DBH.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        failing.clear();
    }

    private List<String> savedTitles() {
        List<String> titles = new ArrayList<>();
        for (Article article : DBH.getData(context)) {
            titles.add(article.getTitle());
        }
        return titles;
    }

    /**
     * Runs WelcomeActivity and polls the main looper for up to 20 s until it starts another
     * activity. It then checks that this activity is MainActivity and that WelcomeActivity is
     * finishing, and returns how many rows the articles table holds.
     */
    private long launchUntilMainOpens() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(welcome).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertNotNull("MainActivity was not opened", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        return DatabaseUtils.queryNumEntries(DBH.getInstance(context).getReadableDatabase(), "articles");
    }

    @Test
    public void launchSavesEveryStoryBeforeOpeningMain() throws Exception {
        // All 16 rows must exist before MainActivity opens. Story 115 answers at once while the
        // other 15 wait 300 ms, so opening after the first answer would give 1 row, not 16.
        assertEquals(STORIES, launchUntilMainOpens());
        assertEquals(1, DatabaseUtils.queryNumEntries(DBH.getInstance(context).getReadableDatabase(),
                "articles", "title = ?", new String[]{"Story 115"}));
    }

    @Test
    public void failedRequestsStillOpenMain() throws Exception {
        // Story 115 fails with 500, so 15 rows are saved and MainActivity must still open.
        failing.add("/v0/item/115.json");
        assertEquals(STORIES - 1, launchUntilMainOpens());
        // Now the top-stories list itself fails. The expected count is still 15, so the first
        // launch's rows stay in the table and none are added.
        failing.add("/v0/topstories.json");
        assertEquals(STORIES - 1, launchUntilMainOpens());
    }

    @Test
    public void mainListsAtMost15SavedTitlesAndATapOpensTheUrl() {
        // 20 rows are saved but only 15 are shown. MainActivity lists everything DBH.getData
        // returns, so getData must return at most 15.
        for (int i = 0; i < 20; i++) {
            DBH.saveData(context, "", "https://example.org/" + i, "Title " + i);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.articles);
        assertEquals(15, list.getAdapter().getCount());
        // The fourth item is taken from getData's own order rather than the insertion order, so
        // the check holds whatever order getData uses.
        Article fourth = DBH.getData(context).get(3);
        assertEquals(fourth.getTitle(), list.getAdapter().getItem(3));

        list.performItemClick(null, 3, 3);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(fourth.getUrl(), view.getDataString());
    }

    @Test
    public void articlesTableHasItsFiveColumns() {
        Cursor columns = DBH.getInstance(context).getReadableDatabase()
                .rawQuery("PRAGMA table_info(articles)", null);
        List<String> names = new ArrayList<>();
        while (columns.moveToNext()) {
            names.add(columns.getString(columns.getColumnIndex("name")) + " "
                    + columns.getString(columns.getColumnIndex("type")).toLowerCase());
        }
        columns.close();
        assertEquals(List.of("id integer", "articleId integer", "url text", "content text",
                "title text"), names);
    }

    @Test
    public void onlyANewerVersionDropsTheSavedRows() {
        DBH.saveData(context, "", "https://example.org/1", "Kept");
        DBH helper = DBH.getInstance(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Equal old and new versions must keep the row; only a higher new version empties the
        // table.
        helper.onUpgrade(db, DBH.VERSION, DBH.VERSION);
        assertEquals(List.of("Kept"), savedTitles());
        helper.onUpgrade(db, DBH.VERSION, DBH.VERSION + 1);
        assertTrue(savedTitles().isEmpty());
    }
}
