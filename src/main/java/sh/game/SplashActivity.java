/*
 * Shows the opening splash screen in fullscreen. A splash image fades in; 1.5 seconds after that
 * fade ends, the image is hidden and a logo fades in its place. Separately, a background thread
 * waits 5 seconds, then starts MainActivity and finishes this screen. The two timers run
 * independently, so the thread does not wait for the logo animation.
 */
package sh.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends SplashActivityBase {


	Context mContext;
	private ImageView splash;
	private ImageView splash_logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		/*
         * 设置全屏
         */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.black);
		splash = findViewById(R.id.splash);
		splash_logo = findViewById(R.id.iv_splash);
		Animation anim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in);
		splash.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The swap to the logo is posted 1.5 seconds after the first fade ends, and it
				// reuses the same fade-in animation resource.
				splash.postDelayed(new Runnable() {
					@Override
					public void run() {
						splash_logo.setVisibility(View.VISIBLE);
						splash.setVisibility(View.GONE);
						splash_logo.startAnimation(AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in));
					}
				}, 1500);
			}
		});
		// Sleeping on a separate thread keeps the UI thread free to run the animations during the
		// 5-second wait.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(5000);
					Intent i = new Intent(getApplicationContext(), MainActivity.class);
					startActivity(i);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
