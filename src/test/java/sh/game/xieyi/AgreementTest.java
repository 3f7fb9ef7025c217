/*
 * Exercises MyFirstActivity: the agreement dialog on first launch, the stored conf preference that
 * skips it, the early finish when the activity is not the task root, the refusal dialog and the
 * links in both dialogs. Dialogs are fetched with ShadowDialog.getLatestDialog and driven by
 * clicking button ids. Started activities are read from the shadow's queue of next started
 * intents, and each link is followed into ChannelActivity to check the page it loads.
 */
package sh.game.xieyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sh.game.R;
import sh.game.SplashActivity;

/** The agreement gate, refusal and the links; the first launch from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    private MyFirstActivity launch() {
        return Robolectric.buildActivity(MyFirstActivity.class).setup().get();
    }

    /**
     * Both dialogs use the same ok and next button ids, so a button id alone picks the button in
     * whichever dialog is passed.
     */
    private void press(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    private void assertSplashStarted(MyFirstActivity activity) {
        // Runs 100 ms of main-looper time first, so work posted with a delay up to that has run
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstLaunchAgreeStoresAgreementAndOpensSplash() {
        MyFirstActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        press(dialog, R.id.fx_btn_realname_ok);
        // Agreeing stores the string "1" under ProtectionAgreement in conf, the same key that
        // storedAgreementGoesStraightOn presets.
        assertEquals("1", activity.getSharedPreferences("conf", 0).getString("ProtectionAgreement", null));
        assertSplashStarted(activity);
    }

    @Test
    public void storedAgreementGoesStraightOn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("conf", 0).edit().putString("ProtectionAgreement", "1").apply();
        MyFirstActivity activity = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertSplashStarted(activity);
    }

    @Test
    public void notTaskRootClosesAtOnce() {
        ActivityController<MyFirstActivity> controller = Robolectric.buildActivity(MyFirstActivity.class);
        // The shadow is set before create, so onCreate already sees a non-root task and finishes
        // with no dialog shown.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.create();
        assertTrue(controller.get().isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusalOkReopensTermsAndCancelCloses() {
        MyFirstActivity activity = launch();
        // Next opens the refusal dialog, whose text starts with the request to agree. Ok there
        // reopens the terms; then next on the terms and next on the refusal close the activity
        // without starting anything.
        press(ShadowDialog.getLatestDialog(), R.id.fx_btn_realname_next);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) second.findViewById(R.id.fx_tv_new_rule)).getText().toString().startsWith("您需要同意"));
        press(second, R.id.fx_btn_realname_ok);
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.protection_view_text),
                ((TextView) reopened.findViewById(R.id.fx_tv_new_rule)).getText().toString());
        press(reopened, R.id.fx_btn_realname_next);
        press(ShadowDialog.getLatestDialog(), R.id.fx_btn_realname_next);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Each link span covers its name and opens ChannelActivity, which loads the page. */
    private void assertLinks(MyFirstActivity activity, String... names) {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.fx_tv_new_rule);
        Spanned spanned = (Spanned) text.getText();
        // Spans are matched to names in the order getSpans returns them, so the links must come
        // back in reading order.
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(names.length, links.length);
        for (int i = 0; i < links.length; i++) {
            String linked = spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString();
            assertEquals(names[i], linked);
            // The span is clicked directly, and the intent it starts is replayed into a new
            // ChannelActivity. That activity's first content child must be a WebView that loaded
            // the url extra.
            links[i].onClick(text);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            ChannelActivity page = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
            WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
            assertTrue(intent.getStringExtra("url").startsWith("http://privacy.studio.example/"));
        }
    }

    @Test
    public void linksInBothDialogsOpenTheirPages() {
        MyFirstActivity activity = launch();
        assertLinks(activity, "《用户服务协议》", "《隐私保护政策》", "《儿童隐私保护指引》", "《第三方信息共享清单》");
        // Next switches to the refusal dialog, which must carry the same four links.
        press(ShadowDialog.getLatestDialog(), R.id.fx_btn_realname_next);
        assertLinks(activity, "《用户服务协议》", "《隐私保护政策》", "《儿童隐私保护指引》", "《第三方信息共享清单》");
    }
}
