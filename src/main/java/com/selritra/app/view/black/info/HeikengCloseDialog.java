/*
 * Asks for a password before a close action. The entered text goes to the AgreeListener and the
 * dialog dismisses, while an empty field only shows a toast and keeps the dialog open. Touching
 * outside and the back key do not close it, so one of its two buttons must be used.
 */
package com.selritra.app.view.black.info;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.app.R;
import com.selritra.app.dialog.BaseDialog;

public class HeikengCloseDialog extends BaseDialog {

    private AgreeListener agreeListener;
    private EditText passwordEdit;
    private TextView titleV;

    public HeikengCloseDialog(Context context, AgreeListener agreeListener) {
        super(context);
        setContentView(R.layout.dialog_heikeng_close);
        setCanceledOnTouchOutside(false);
        // Returning true for back key events with no repeat consumes them, so back does not
        // dismiss the dialog.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        this.agreeListener = agreeListener;
        initView();
    }

    private void initView() {
        passwordEdit = findViewById(R.id.edit_score);
        titleV = findViewById(R.id.tv_title);
        findViewById(R.id.tv_sure).setOnClickListener((v) -> {
            if (TextUtils.isEmpty(passwordEdit.getText())) {
                Toast.makeText(getContext(), "请输入口令确认", Toast.LENGTH_SHORT).show();
                return;
            }
            if (agreeListener != null) {
                // The listener runs before dismiss and gets the raw text, including any spaces.
                agreeListener.agree(passwordEdit.getText().toString());
            }
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            // Clearing the field means a reused instance reopens empty.
            passwordEdit.setText("");
            dismiss();
        });
    }

    public interface AgreeListener {

        void agree(String password);

    }
}
