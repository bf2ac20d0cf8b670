/*
 * The listener is fixed at construction; setTitle and setBtnText change the texts before showing,
 * and show or showHtml set the message and open the dialog.
 */
package com.selritra.app.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.selritra.app.R;
import com.selritra.app.dialog.BaseDialog;

/**
 * Confirm dialog: a title, a message and cancel / confirm buttons. Confirm calls agree() and then
 * dismisses; cancel only dismisses.
 */
public class HintDialog extends BaseDialog {
    private final AgreeListener agreeListener;
    private final TextView titleV;
    private final TextView messageV;
    private final TextView sureV;

    public HintDialog(Context context, AgreeListener agreeListener) {
        super(context);
        setContentView(R.layout.dialog_hint);
        this.agreeListener = agreeListener;
        titleV = findViewById(R.id.tv_title);
        messageV = findViewById(R.id.tv_message);
        sureV = findViewById(R.id.tv_sure);
        sureV.setOnClickListener(v -> {
            // With a null listener, confirm behaves like cancel.
            if (this.agreeListener != null) {
                this.agreeListener.agree();
            }
            dismiss();
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setTitle(String title) {
        titleV.setText(title);
        // Also forces the title view to be visible.
        titleV.setVisibility(View.VISIBLE);
    }

    public void setBtnText(String text) {
        // Changes only the confirm button's label.
        sureV.setText(text);
    }

    public void show(String message) {
        // Sets the text as plain characters; showHtml is the variant for markup.
        messageV.setText(message);
        show();
    }

    public void showHtml(String html) {
        // Legacy mode separates block elements such as paragraphs with blank lines.
        messageV.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
        show();
    }

    public interface AgreeListener {
        void agree();
    }
}
