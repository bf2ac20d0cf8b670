/*
 * Shows a read-only dialog with one activity's code, entry count, sort description and, when
 * present, a disable value that can be copied to the clipboard. The constructor builds the views
 * once, and each call to show(HeikengInfo) refills them from the given info before displaying. The
 * sure button calls the optional AgreeListener and then dismisses.
 */
package com.selritra.app.view.black.info;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengInfo;
import com.selritra.app.dialog.BaseDialog;

public class BlackDetailDialog extends BaseDialog {

    private TextView code;
    private TextView count;
    private TextView sort;
    private TextView copy;
    private TextView disable;
    private View layoutDisable;
    private AgreeListener agreeListener;

    public interface AgreeListener{
        void agree();
    }

    /**
     * Neither an outside touch nor the back key closes the dialog, so the sure button's handler is
     * the shown way to dismiss it.
     */
    public BlackDetailDialog(Context mContext, AgreeListener agreeListener) {
        super(mContext);
        setContentView(R.layout.dialog_black_detail);
        setCanceledOnTouchOutside(false);
        this.agreeListener = agreeListener;
        // Returning true consumes back-key events whose repeat count is zero, so the back key
        // never reaches the default cancel handling.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        initView();
    }

    private void initView() {
        code = findViewById(R.id.tv_code);
        count = findViewById(R.id.tv_count);
        sort = findViewById(R.id.tv_sort);
        copy = findViewById(R.id.tv_copy);
        disable = findViewById(R.id.tv_disable);
        layoutDisable = findViewById(R.id.layout_disable);
        // The listener is null-checked because callers may pass null, and dismiss() runs in either
        // case.
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            if(agreeListener!=null){
                agreeListener.agree();
            }
            dismiss();
        });
    }

    /**
     * Must be called after construction, since it writes into the views found in initView; for
     * example, a count of 5 is shown as "5个".
     */
    public void show(HeikengInfo heikengInfo) {
        code.setText(heikengInfo.getPassword());
        count.setText(heikengInfo.getCount() +"个");
        sort.setText(heikengInfo.getSortTypeDesc());
        // An empty or null disable value hides its whole row, so nothing is set for copying in
        // that case.
        if(TextUtils.isEmpty(heikengInfo.getDisable())){
            layoutDisable.setVisibility(View.GONE);
        }else{
            layoutDisable.setVisibility(View.VISIBLE);
            disable.setText( heikengInfo.getDisable());
            // The copy listener is bound again on each show, so it captures the info from the
            // latest call rather than the first.
            copy.setOnClickListener(v -> {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Disable", heikengInfo.getDisable());
                // getSystemService can return null, and then neither the copy nor the success
                // toast happens.
                if(clipboard != null){
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
        show();
    }

}
