/*
 * Launches the package's launcher activity under Robolectric. It runs the main looper until that
 * activity starts another one, then starts that next activity and prints each item in the adapter
 * of its articles ListView. It never checks which class the second activity is; the second
 * activity only needs a ListView with the id articles.
 */
package com.rennorio.iryna.newsreader2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric as Android would and prints the titles that its list shows.
 * Not a test: surefire's plain run leaves it out, and ./start names it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * Loads the class named by the intent's component and takes it through setup, which creates,
     * starts and resumes it. asSubclass throws if that class is not an Activity.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity welcome = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Intent next = null;
        // Polls for up to 30 s. Each round idles the main looper so that callbacks posted to it,
        // such as finished network work, can run.
        for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(welcome).getNextStartedActivity();
            Thread.sleep(10);
        }
        if (next == null) {
            throw new IllegalStateException(welcome.getClass().getSimpleName()
                    + " started no activity within 30 s: is the API at " + System.getProperty("api.url") + " up?");
        }
        ListAdapter titles = ((ListView) start(next).findViewById(R.id.articles)).getAdapter();
        for (int i = 0; i < titles.getCount(); i++) {
            System.out.println(titles.getItem(i));
        }
    }
}
