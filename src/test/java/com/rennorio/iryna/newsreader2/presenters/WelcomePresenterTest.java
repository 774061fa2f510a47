/*
 * Tests WelcomePresenter against a TechNewsApi written in place. Top stories returns ids 0 to n-1
 * at once. Each article call is recorded, then either answers at once or returns a PublishSubject
 * held in pending, so the test can check whether the presenter is still subscribed. The bound view
 * records each shown title.
 */
package com.rennorio.iryna.newsreader2.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rennorio.iryna.newsreader2.Article;
import com.rennorio.iryna.newsreader2.TechNewsApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.subjects.PublishSubject;

@RunWith(RobolectricTestRunner.class)
public class WelcomePresenterTest {
    private final List<String> shown = new ArrayList<>();
    private final List<String> requested = new ArrayList<>();
    private final Map<String, PublishSubject<Article>> pending = new HashMap<>();

    /**
     * When answer is false, article requests never complete, so only their subscription state
     * shows what the presenter did.
     */
    private WelcomePresenter presenter(int ids, boolean answer) {
        List<Integer> top = new ArrayList<>();
        for (int i = 0; i < ids; i++) {
            top.add(i);
        }
        TechNewsApi api = new TechNewsApi() {
            @Override
            public Observable<List<Integer>> getTopArticlesId() {
                return Observable.just(top);
            }

            @Override
            public Observable<Article> articles(String articleId) {
                requested.add(articleId);
                if (answer) {
                    return Observable.just(new Article("Story " + articleId, "https://example.org/"));
                }
                PublishSubject<Article> request = PublishSubject.create();
                pending.put(articleId, request);
                return request;
            }
        };
        WelcomePresenter presenter = new WelcomePresenter(null, api);
        presenter.bindView(article -> shown.add(article.getTitle()));
        return presenter;
    }

    /**
     * Returns true as soon as done holds, or false after 5 s. It idles the main looper before each
     * check and sleeps 10 ms between rounds, so results posted to that looper get delivered.
     */
    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    private boolean allPendingSubscribed(boolean subscribed) {
        // Also true when pending is empty, which is why the callers check pending.size() as well.
        return pending.values().stream().allMatch(request -> request.hasObservers() == subscribed);
    }

    @Test
    public void onCreateShowsEachOfAtMost15ArticlesOnce() throws Exception {
        presenter(20, true).onCreate();
        // From 20 ids there must be 15 requests and 15 shown titles, Story 0 to Story 14 once
        // each, so only the first 15 ids are used.
        assertTrue(idleUntil(() -> shown.size() == 15));
        assertEquals(15, requested.size());
        assertEquals(15, shown.stream().distinct().filter(title -> title.matches("Story ([0-9]|1[0-4])")).count());

        shown.clear();
        requested.clear();
        presenter(3, true).onCreate();
        assertTrue(idleUntil(() -> shown.size() == 3));
        assertEquals(List.of("0", "1", "2"), requested);
        // Titles are sorted before the comparison because answers may be shown in any order; the
        // requests, though, must go out in id order.
        assertEquals(List.of("Story 0", "Story 1", "Story 2"), shown.stream().sorted().toList());
    }

    @Test
    public void unBindViewCancelsPendingRequestsAndALaterBindAddsNewOnes() throws Exception {
        WelcomePresenter presenter = presenter(3, false);
        presenter.onCreate();
        assertTrue(idleUntil(() -> pending.size() == 3 && allPendingSubscribed(true)));

        presenter.unBindView();
        assertTrue(idleUntil(() -> allPendingSubscribed(false)));

        // Cleared so that the next check sees only the requests made after rebinding.
        pending.clear();
        presenter.bindView(article -> shown.add(article.getTitle()));
        presenter.onCreate();
        assertTrue(idleUntil(() -> pending.size() == 3 && allPendingSubscribed(true)));
    }
}
