/*
 * Base activity for splash screens. Each time its window gains focus, it turns on keep-screen-on
 * and sticky immersive fullscreen, hiding the status and navigation bars. startSplash runs a timed
 * splash screen: a background thread sleeps for the given time, then starts the next activity and
 * finishes this one.
 */
package sh.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

public class SplashActivityBase extends Activity {
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Applied again on every focus gain, for example after returning from the background,
		// because the bars can come back while the window is not focused. Any exception here is
		// ignored.
		if (hasFocus) {
			try {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

				// 沉浸式全屏
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
						        | View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Shows the given layout, waits time milliseconds, then starts mClazz and closes this
	 * screen.
	 */
	public void startSplash(Context context,int layoutRes,final Class<?> mClazz,final long time) {
		setContentView(layoutRes);

		// The delay runs on its own thread so the layout can draw while it waits.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(time);
					Intent i = new Intent(getApplicationContext(), mClazz);
					startActivity(i);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
