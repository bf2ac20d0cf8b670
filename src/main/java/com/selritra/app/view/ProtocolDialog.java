/*
 * Shows a privacy-policy dialog that cannot be dismissed by tapping outside or pressing back. Taps
 * on either policy title in the text open a web page. Agreeing runs the optional listener and then
 * closes the dialog. Disagreeing ends the app process.
 */
package com.selritra.app.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.selritra.app.R;
import com.selritra.app.dialog.BaseDialog;

/**
 * 隐私协议弹窗
 */
public class ProtocolDialog extends BaseDialog {
    private AgreeListener agreeListener;
    private AlertDialog alertDialog;

    public ProtocolDialog(Context context, AgreeListener listener) {
        super(context);
        setContentView(R.layout.dialog_launch_protocol);
        setCanceledOnTouchOutside(false);
        // Returns true for back-key events with no repeat, which covers the down and up of a
        // single press, so back is consumed and cannot dismiss the dialog.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        this.agreeListener = listener;
        initView();
    }

    private void initView() {
        TextView textView = findViewById(R.id.textView_html);
        textView.setText(getClickableSpan());
        // Without LinkMovementMethod the ClickableSpans never receive taps; the transparent
        // highlight hides the background otherwise drawn on a pressed link.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        findViewById(R.id.textView_agree).setOnClickListener(v -> {
            if (agreeListener != null) {
                agreeListener.agree();
            }
            dismiss();
        });
        findViewById(R.id.textView_disagree).setOnClickListener(v -> {
            // Ends the whole process at once instead of closing the dialog, so nothing after this
            // runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    /**
     * Styles both occurrences of the policy title: indexOf finds the first and lastIndexOf the
     * second, and each range ends at its start plus the title's length of nine characters. Each
     * occurrence gets a clickable, a colored and an underline span. The title must stay in the
     * message, since a missing title gives a start of -1. If the title appeared only once, both
     * index pairs would style the same range twice.
     */
    private SpannableString getClickableSpan() {
        String message = "\t\t依据最新法律要求，我们更新了《墨方隐私权政策》,请您务必审慎阅读、充分理解相关条款内容。\n\n\t\t点击同意即代表您已阅读并同意《墨方隐私权政策》,如果您不同意隐私政策的内容，请您停止使用我们的服务。\n\n\t\t我们会尽力保护您的个人信息安全。";
        SpannableString spanStr = new SpannableString(message);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), "https://static.example/app/html/mf_YinSiXieYi_hw.html");//隐私协议
            }
        }, message.indexOf("《墨方隐私权政策》"), message.indexOf("《墨方隐私权政策》") + "《墨方隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//开始和结束的索引设置
        spanStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), message.indexOf("《墨方隐私权政策》"), message.indexOf("《墨方隐私权政策》") + "《墨方隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), message.indexOf("《墨方隐私权政策》"), message.indexOf("《墨方隐私权政策》") + "《墨方隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                WebActivity.start(getContext(), "https://static.example/app/html/mf_YinSiXieYi_hw.html");//隐私协议
            }
        }, message.lastIndexOf("《墨方隐私权政策》"), message.lastIndexOf("《墨方隐私权政策》") + "《墨方隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//开始和结束的索引设置
        spanStr.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary)), message.lastIndexOf("《墨方隐私权政策》"), message.lastIndexOf("《墨方隐私权政策》") + "《墨方隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new UnderlineSpan(), message.lastIndexOf("《墨方隐私权政策》"), message.lastIndexOf("《墨方隐私权政策》") + "《墨方隐私权政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    interface AgreeListener {
        void agree();
    }

}
