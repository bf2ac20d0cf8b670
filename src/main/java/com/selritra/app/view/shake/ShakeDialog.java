/*
 * Dialog shown after each draw with the drawn position, as a bare number and inside a sentence.
 * Outside taps and the back key do not close it, so the only way out is the confirm button. That
 * button calls AgreeListener.agree before dismissing, and ShakingActivity uses this to allow the
 * next shake.
 */
package com.selritra.app.view.shake;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;

import com.selritra.app.R;
import com.selritra.app.dialog.BaseDialog;

/**
 * 摇签后dialog
 */
public class ShakeDialog extends BaseDialog {
    private TextView number;
    private TextView numberHint;
    private AgreeListener agreeListener;

    public ShakeDialog(Context context, AgreeListener agreeListener) {
        super(context);
        setContentView(R.layout.dialog_shake_hint);
        setCanceledOnTouchOutside(false);
        // Returning true for BACK key events whose repeat count is 0 consumes them, so back never
        // cancels the dialog; other keys return false and get normal handling.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        this.agreeListener = agreeListener;
        initView();
    }

    private void initView() {
        number = findViewById(R.id.tv_number);
        numberHint = findViewById(R.id.tv_numberHint);
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if (agreeListener != null) {
                agreeListener.agree();
            }
            dismiss();
        });
    }

    /**
     * Both text views are filled before show(), so position 7 shows "7" and a sentence naming
     * position 7.
     */
    public void show(int position) {
        number.setText(position + "");
        numberHint.setText("您摇中的是" + position + "号位");
        show();
    }

    interface AgreeListener {
        void agree();
    }
}
