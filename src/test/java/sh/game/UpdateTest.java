/*
 * Runs MainActivity's update flow against a temporary folder set as BaseActivity.updateUrl,
 * holding version.txt with 2 and a game.zip containing one index.html. Each run builds a Watched
 * activity and pumps the main looper until a chosen message id arrives. The test then compares the
 * whole id sequence, the recorded tips and the url handed to nativeAndroid. The first test builds
 * three activities in one test, so they share a files directory and the later runs find what the
 * first one unpacked.
 */
package sh.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The resource update from a folder served as the update address, then the game starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** MainActivity as the app builds it, noting each progress message and the tip it shows. */
    public static class Watched extends MainActivity {
        final List<Integer> messages = new ArrayList<>();
        final List<String> tips = new ArrayList<>();

        @Override
        protected void checkUIMsg(Message msg) {
            // The parent runs first so txt_tip already holds this message's text when it is
            // recorded; tips and messages therefore stay index-aligned.
            super.checkUIMsg(msg);
            messages.add(msg.what);
            tips.add(txt_tip.getText().toString());
        }
    }

    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @Before
    public void serve() throws IOException {
        BaseActivity.updateUrl = server.getRoot().toURI().toString();
        Files.write(new File(server.getRoot(), "version.txt").toPath(), "2\n".getBytes(StandardCharsets.UTF_8));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(server.getRoot(), "game.zip")))) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<html>game</html>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Polls at most 500 times, sleeping 10 ms and then running the main looper's queue, so it
     * gives up after about 5 seconds. It returns even if last never came, leaving the caller's
     * assertions to fail.
     */
    private Watched run(Integer last) throws InterruptedException {
        Watched activity = Robolectric.buildActivity(Watched.class).setup().get();
        for (int i = 0; i < 500 && !activity.messages.contains(last); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void newVersionDownloadsUnzipsAndStartsGameSameOrUnreachableKeepsIt() throws Exception {
        Watched activity = run(4);
        assertEquals(Arrays.asList(1, 3, 2, 5, 4), activity.messages);
        // Index 2 pairs with message 2, the third recorded, and must show the download at 100.00%.
        assertEquals("正在下载中(100.00%)", activity.tips.get(2));
        assertTrue(activity.txt_version.isShown());
        assertEquals("当前版本:2", activity.txt_version.getText().toString());
        File index = new File(activity.getFilesDir(), "game/index.html");
        assertEquals("<html>game</html>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals("file://" + index.getAbsolutePath(), activity.nativeAndroid.gameUrl);

        Watched again = run(4);
        // With the served version unchanged, the second run skips ids 2 and 5 and keeps the same
        // game url.
        assertEquals(Arrays.asList(1, 3, 4), again.messages);
        assertEquals("file://" + index.getAbsolutePath(), again.nativeAndroid.gameUrl);

        // The folder gone does not exist, so File.toURI would add no trailing slash; the slash is
        // written into the name to match the served folder's URI form.
        BaseActivity.updateUrl = new File(server.getRoot(), "gone/").toURI().toString();
        Watched unreachable = run(4);
        assertEquals(Arrays.asList(1, 4), unreachable.messages);
        assertEquals("file://" + index.getAbsolutePath(), unreachable.nativeAndroid.gameUrl);
    }

    @Test
    public void brokenPackageStopsAtUnzipFailure() throws Exception {
        Files.write(new File(server.getRoot(), "game.zip").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        Watched activity = run(6);
        // One more idle lets anything queued after message 6 run before the final tip and gameUrl
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 3, 2, 5, 6), activity.messages);
        assertEquals("解压失败，请重启再试！", activity.txt_tip.getText().toString());
        assertNull(activity.nativeAndroid.gameUrl);
    }
}
