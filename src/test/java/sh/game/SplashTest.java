/*
 * Drives the splash activities under Robolectric and checks that each one starts MainActivity only
 * after its delay has passed. The first test steps the main looper by hand to watch the splash
 * view give way to the logo image. Both tests then wait on the wall clock through
 * assertMainStartedAfter, measuring from a start time each test takes itself.
 */
package sh.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The splash screens start MainActivity after their time. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Sleeps in 20 ms steps until the activity finishes or the delay plus 5 seconds has gone. It
     * then asserts that at least millis has elapsed, that the activity is finishing and that its
     * next started intent names MainActivity, so a finish that never comes fails rather than
     * hanging.
     */
    private void assertMainStartedAfter(Activity activity, long start, long millis) throws InterruptedException {
        while (!activity.isFinishing() && System.currentTimeMillis() - start < millis + 5000) {
            Thread.sleep(20);
        }
        assertTrue(System.currentTimeMillis() - start >= millis);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashFadesToLogoThenStartsMainAfterFiveSeconds() throws InterruptedException {
        long start = System.currentTimeMillis();
        // The clock is read before the activity is built, because this activity's delay runs from
        // its own setup.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        // Looper time now stands at 2600 ms: the splash view must be gone, the logo shown and
        // nothing started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.GONE, activity.findViewById(R.id.splash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_splash).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertMainStartedAfter(activity, start, 5000);
    }

    @Test
    public void startSplashShowsLayoutThenStartsMain() throws InterruptedException {
        SplashActivityBase activity = Robolectric.buildActivity(SplashActivityBase.class).setup().get();
        // The clock is read after setup here, since the delay only begins with the startSplash
        // call.
        long start = System.currentTimeMillis();
        activity.startSplash(activity, R.layout.black, MainActivity.class, 300);
        assertNotNull(activity.findViewById(R.id.iv_splash));
        assertMainStartedAfter(activity, start, 300);
    }
}
