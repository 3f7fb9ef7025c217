/*
 * Shows a modal dialog that the user cannot cancel, with a caller-built SpannableString as its
 * body that can hold tappable link spans, and reports which of its two buttons was pressed. The
 * constructor sets the layout, looks up the views, fills them and wires the clicks, in that order,
 * because each step needs the views found by the one before. Each button passes its result to the
 * FXCallback given through setListener and then dismisses the dialog.
 */
package sh.game.xieyi;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import sh.game.R;

public class FXAlertDialog extends Dialog {
    private Context context;
    private SpannableString ss;
    private Button btn_ok;
    private Button btn_cancel;
    private boolean isAgree;
    private TextView tv_title;
    private TextView tv_content;
    private FXCallback fxCallback;

    public FXAlertDialog(Context context, SpannableString spannableString, boolean isAgree) {
        super(context, R.style.Theme_CustomDialog);
        // With setCancelable(false), the back key and taps outside cannot close the dialog, so it
        // only ends through one of the two buttons.
        setCancelable(false);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        setContentView(R.layout.fx_dialog_content);
        this.context = context;
        this.ss = spannableString;
        this.isAgree = isAgree;
        initView();
        initData();
        initEvent();
    }

    /**
     * Must be called before the user can tap a button, because both click handlers call fxCallback
     * directly.
     */
    public void setListener(FXCallback fxCallback) {
        this.fxCallback = fxCallback;
    }

    private void initView() {
        btn_ok = findViewById(R.id.fx_btn_realname_ok);
        btn_cancel = findViewById(R.id.fx_btn_realname_next);
        tv_content = findViewById(R.id.fx_tv_new_rule);
        tv_title = findViewById(R.id.fx_id_real_tip);
    }

    private void initData() {
        // When false, the title and both button labels are replaced in code; when true, the texts
        // from the layout stay.
        if (!isAgree) {
            tv_title.setText("温馨提示");
            btn_cancel.setText("取消授权");
            btn_ok.setText("我再想想");
        }
        tv_content.setText(ss);
        // LinkMovementMethod passes taps inside the text to the ClickableSpans in ss; without it
        // the links would show but not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void initEvent() {
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxCallback.onResult(true);
                dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fxCallback.onResult(false);
                dismiss();
            }
        });
    }
}
