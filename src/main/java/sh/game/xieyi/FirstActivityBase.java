/*
 * Lets the user into the game only after a stored consent flag is set. CheckEnterGame reads the
 * flag from the "conf" preferences and either calls jumpMain at once or shows the agreement
 * dialog. Agreeing stores "1" under the flag key and calls jumpMain. Refusing opens a second
 * dialog: its OK button reopens the agreement dialog and its cancel button finishes the activity.
 * Both dialogs turn fixed character ranges of a string resource into green links that open
 * ChannelActivity with a page address in the "url" extra. jumpMain is empty here, and
 * MyFirstActivity overrides it.
 */
package sh.game.xieyi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import sh.game.R;

public abstract  class FirstActivityBase extends Activity {

    /**
     * The read in checkHasAgreeEnter and the write after agreement must use the same file and key,
     * or the flag is not found on the next launch.
     */
    public static String FILE_CONF_NAME = "conf"; // 配置文件名
    public static String GAME_SIGN = "ProtectionAgreement";// 用户是否同意协议的标记键

    /**
     * Each page is sent to ChannelActivity as the "url" extra, and both dialogs link the same four
     * pages.
     */
    private  final String privacy_url = "http://privacy.studio.example/Privacy.html?channel=1&game=8";
    private final String children_url = "http://privacy.studio.example/children.html?channel=1&game=8";
    private final String user_url = "http://privacy.studio.example/register.html?channel=1&game=8";
    private final String channel_url = "http://privacy.studio.example/privacy_SDK.html";
    private AlertDialog dialog ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 返回：true：可以直接进入游戏 ; false:需要弹出提示窗口，同意提示游戏
    public Boolean checkHasAgreeEnter() {
        SharedPreferences preferences = getSharedPreferences(FILE_CONF_NAME, MODE_PRIVATE);
        // A missing key defaults to "0", so a fresh install returns false; any stored value other
        // than "0" counts as agreement.
        String userAgreeProtectionAgreement = preferences.getString(GAME_SIGN, "0");
        if (userAgreeProtectionAgreement.equals("0"))
            return false;
        else
            return true;
    }

    public  void CheckEnterGame(){
        if (checkHasAgreeEnter()) {
            jumpMain();
        } else {
            showDialogTipUserProtectionAgreement();
        }
    }
    // 显示用户协议提示窗口，同意则保存并进入游戏，拒绝则弹出确认窗口
    private void showDialogTipUserProtectionAgreement() {

        String content_text = getString(R.string.protection_view_text);
        SpannableString ss = new SpannableString(content_text);
        // end is the full text length, so the black span covers the whole string, and the green
        // spans set later over fixed ranges mark the links.
        int end = ss.length();
        //全部文字设为黑色
        ss.setSpan(new ForegroundColorSpan(Color.BLACK),0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // These are fixed indices into protection_view_text, with the end excluded: 95 to 103
        // covers 8 characters, and the next link starts at 104, one character later. If the
        // resource text changes, the offsets must move with it, and any end past the text length
        // makes setSpan throw IndexOutOfBoundsException.
        int start1 = 95;
        int end1 = 103;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivityBase.this,ChannelActivity.class);
                intent.putExtra("url",user_url);
                startActivity(intent);
            }
        },start1,end1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = 104;
        int end2 = 112;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivityBase.this,ChannelActivity.class);
                intent.putExtra("url",privacy_url);
                startActivity(intent);
            }
        },start2,end2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start3 = 113;
        int end3 = 123;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", children_url);
                startActivity(intent);
            }
        }, start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start4 = 124;
        int end4 = 135;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FirstActivityBase.this, ChannelActivity.class);
                intent.putExtra("url", channel_url);
                startActivity(intent);
            }
        }, start4, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start4, end4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Passing true keeps the layout's own title and button labels.
        FXAlertDialog alertDialog = new FXAlertDialog(this, ss, true);
        alertDialog.setListener(new FXCallback() {
            @Override
            public void onResult(boolean isAgree) {
                if (isAgree) {
                    SharedPreferences preferences = getSharedPreferences(FILE_CONF_NAME, MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString(GAME_SIGN, "1");
                    // apply() writes to disk in the background but updates the in-memory
                    // preferences at once, so checkHasAgreeEnter sees "1" straight away.
                    editor.apply();
                    jumpMain();
                } else {
                    showDontAgreeDialog();
                }
            }
        });
        alertDialog.show();
    }

    private void showDontAgreeDialog() {
        // Same link scheme as the agreement dialog, but these offsets index agreeTip_title: 5 to
        // 13, 14 to 22, 23 to 33 and 34 to 45 open the same four pages in the same order.
        String content_text = getString(R.string.agreeTip_title);
        SpannableString ss = new SpannableString(content_text);
        ss.setSpan(new ForegroundColorSpan(Color.BLACK),0, content_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start = 5;
        int end = 13;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this,ChannelActivity.class);
                intent.putExtra("url",user_url);
                startActivity(intent);
            }
        },start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start1 = 14;
        int end1 = 22;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this,ChannelActivity.class);
                intent.putExtra("url",privacy_url);
                startActivity(intent);
            }
        },start1,end1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start2 = 23;
        int end2 = 33;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this,ChannelActivity.class);
                intent.putExtra("url",children_url);
                startActivity(intent);
            }
        },start2,end2,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start3 = 34;
        int end3 = 45;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FirstActivityBase.this,ChannelActivity.class);
                intent.putExtra("url",channel_url);
                startActivity(intent);
            }
        },start3,end3,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.GREEN), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Greys the last 10 characters; a text shorter than 10 would give a negative start, and
        // setSpan would throw.
        ss.setSpan(new ForegroundColorSpan(Color.GRAY), content_text.length() - 10, content_text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        FXAlertDialog fxAlertDialog = new FXAlertDialog(this, ss, true);
        fxAlertDialog.setListener(new FXCallback() {
            @Override
            public void onResult(boolean isAgree) {
                // OK returns to the agreement dialog, so the user goes round these two dialogs
                // until agreeing or until cancel here closes the activity without entering the
                // game.
                if (isAgree) {
                    showDialogTipUserProtectionAgreement();
                } else {
                    finish();
                }
            }
        });
        fxAlertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only forwards to Activity; no permission result is handled here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty in this class, so without an override, agreeing stores the flag but stays on this
     * screen.
     */
    public void jumpMain(){
    }
}
