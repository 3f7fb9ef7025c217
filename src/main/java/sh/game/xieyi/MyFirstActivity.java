/*
 * Launcher screen that runs the consent check and, once it passes, opens SplashActivity after a
 * short delay.
 */
package sh.game.xieyi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import sh.game.SplashActivity;

public class MyFirstActivity extends FirstActivityBase {

    private  List<String>permissionList=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it closes without repeating the check.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        CheckEnterGame();
    }

    @Override
    public void jumpMain(){

        // Handler() uses the calling thread's looper, the main thread here; after 100 ms
        // SplashActivity starts and this screen finishes.
        Handler handler =new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent =new Intent(MyFirstActivity.this, SplashActivity.class);
                startActivity(intent);
                finish();
            }
        },100);
    }

}
