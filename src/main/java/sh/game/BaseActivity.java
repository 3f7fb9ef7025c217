/*
 * Base for the game activity. initialize builds the Egret player, lets subclasses register JS
 * interfaces, then runs the resource check on a worker thread. update downloads and unpacks the
 * zip into files/game when the stored and remote versions differ, and records the new version only
 * after unpacking worked. All progress reaches checkUIMsg through one main-looper Handler, and
 * onUpdateCompleted then loads index.html.
 */
package sh.game;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Holds the Egret player and updates the game's resources before starting it. Progress reaches
 * checkUIMsg on the main thread: 1 check started, 3 remote version read, 2 downloading (total and
 * contentLength), 5 unzipping, 6 unzip failed (the game does not start), 4 done.
 */
public abstract class BaseActivity extends Activity {

    // 资源更新地址: holds version.txt and game.zip
    public static String updateUrl = "http://update.game.example/game/";

    protected EgretNativeAndroid nativeAndroid;
    protected String localVersion;
    protected String remoteVersion;

    /**
     * Bound to the main looper, so messages sent from the update thread reach checkUIMsg on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            checkUIMsg(msg);
        }
    };

    protected abstract void checkUIMsg(Message msg);

    protected abstract void loadJSScript();

    /**
     * Registers the interfaces JS calls; runs before the game starts.
     */
    protected void setExternalInterfaces() {
    }

    /**
     * Creates the player and starts the resource update on a background thread.
     */
    protected void initialize() {
        // The player is created before setExternalInterfaces so that subclasses can register on
        // it.
        nativeAndroid = new EgretNativeAndroid(this);
        setExternalInterfaces();
        // Network and file work runs off the main thread, because Android forbids network access
        // there.
        new Thread() {
            @Override
            public void run() {
                if (update()) {
                    // Message 4 and the start Runnable share one queue, so checkUIMsg sees 4
                    // before the player starts.
                    handler.sendEmptyMessage(4);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateCompleted();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Downloads and unzips the game when the remote version differs from the stored one. A server
     * out of reach keeps the resources already there. Returns false when unzipping failed.
     */
    private boolean update() {
        SharedPreferences preferences = getSharedPreferences("update", MODE_PRIVATE);
        // With nothing stored, the version is "0", so a first launch downloads unless the server
        // also says "0".
        localVersion = preferences.getString("version", "0");
        handler.sendEmptyMessage(1);
        File zip = new File(getFilesDir(), "game.zip");
        try {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(updateUrl + "version.txt").openStream()))) {
                // Only the first line counts, trimmed of surrounding spaces.
                remoteVersion = reader.readLine().trim();
            }
            handler.sendEmptyMessage(3);
            // This is a plain string comparison: "10" against "9" differs, and so does an older
            // server version, so any difference triggers a download.
            if (remoteVersion.equals(localVersion)) {
                return true;
            }
            download(updateUrl + "game.zip", zip);
        } catch (IOException e) {
            Log.e("BaseActivity", "update server out of reach", e);
            return true;
        }
        handler.sendEmptyMessage(5);
        try {
            // Files land over the existing ones; files missing from the zip are left in place.
            unzip(zip, gameDir());
        } catch (IOException e) {
            Log.e("BaseActivity", "unzip failed", e);
            handler.sendEmptyMessage(6);
            return false;
        }
        // Saved only after unzipping worked, so a failed unzip is retried on the next launch.
        preferences.edit().putString("version", remoteVersion).apply();
        localVersion = remoteVersion;
        return true;
    }

    private void download(String url, File file) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        // The value is -1 when the server sends no length, and readers of the progress messages
        // must allow for that.
        int contentLength = connection.getContentLength();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int total = 0;
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                total += count;
                // One message goes out per chunk: a 1 MB file gives at least 1048576 / 8192 = 128
                // messages, and more when reads return fewer bytes.
                Message msg = handler.obtainMessage(2);
                Bundle bundle = new Bundle();
                bundle.putInt("total", total);
                bundle.putInt("contentLength", contentLength);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    private void unzip(File zip, File dir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry paths are kept under dir as written, so index.html must sit at the zip's
                // top level for onUpdateCompleted to find it.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Zips may list files without their directory entries, so the parent directory is
                // made here too.
                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    private File gameDir() {
        return new File(getFilesDir(), "game");
    }

    /**
     * Starts the game on the updated resources.
     */
    protected void onUpdateCompleted() {
        nativeAndroid.initialize("file://" + new File(gameDir(), "index.html").getAbsolutePath());
    }
}
