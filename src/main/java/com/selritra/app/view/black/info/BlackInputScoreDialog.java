/*
 * Dialog for entering one player's score. The input type and hint follow the activity's sort type.
 * show stores the row position, so the confirm button can return that position with the typed text
 * through AgreeListener. One instance can be reused across rows because every show call resets the
 * text and the position.
 */
package com.selritra.app.view.black.info;

import android.content.Context;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selritra.app.R;
import com.selritra.app.bean.reponse.HeikengInfo;
import com.selritra.app.dialog.BaseDialog;

public class BlackInputScoreDialog extends BaseDialog {
    private AgreeListener agreeListener;
    private EditText scoreEdit;
    private TextView titleV;

    /**
     * Row index from the latest show call, passed back on confirm so the caller does not need to
     * capture it.
     */
    private int position;

    public BlackInputScoreDialog(Context context,AgreeListener agreeListener) {
        super(context);
        setContentView(R.layout.dialog_black_input_score);
        setCanceledOnTouchOutside(false);
        // Back-key events with repeat count zero are consumed, so only the two buttons close the
        // dialog.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0);
        this.agreeListener = agreeListener;
        initView();
    }

    private void initView() {
        scoreEdit = findViewById(R.id.edit_score);
        titleV = findViewById(R.id.tv_title);
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // An empty field shows a prompt toast and returns early, keeping the dialog open and
            // skipping the callback.
            if(TextUtils.isEmpty(scoreEdit.getText())){
                Toast.makeText(getContext(), "请输入成绩", Toast.LENGTH_SHORT).show();
                return;
            }
            if(agreeListener != null){
                agreeListener.agree(position,scoreEdit.getText().toString());
            }
            dismiss();
        });
        // Cancel clears the text before dismissing, so a half-typed score does not carry over to
        // the next player.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            scoreEdit.setText("");
            dismiss();
        });
    }

    public void show(int position,String sort, HeikengInfo.Player player){
        if(player!=null){
            // A null player leaves the previous title in place. The name is wrapped in a colored
            // font tag and rendered with Html.fromHtml.
            titleV.setText(Html.fromHtml("录入<font color=\"#FF8A15\">"+player.getPlayerName()+"</font>成绩"));
        }
        scoreEdit.setText("");
        // "ZL" allows a sign and a decimal point in the number, while "WS" allows plain digits
        // only. Any other sort keeps the input type and hint from the layout or from an earlier
        // call.
        if("ZL".equals(sort)){
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            scoreEdit.setHint("请输入重量");
        }else if("WS".equals(sort)){
            scoreEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            scoreEdit.setHint("请输入为尾数");
        }
       this.position = position;
        show();
    }

    public interface AgreeListener{
        void agree(int position,String score);
    }

}
