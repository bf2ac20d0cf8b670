// Stand-in for BGAQRCode (not served by any reachable registry): the scan frame with its tip text
// below, built in code; shown while the scanner is spotting.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScanBoxView extends LinearLayout {

    private final TextView tipView;

    public ScanBoxView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float density = context.getResources().getDisplayMetrics().density;
        View frame = new View(context);
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) (2 * density), Color.GREEN);
        frame.setBackground(border);
        int side = (int) (200 * density);
        addView(frame, new LayoutParams(side, side));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public String getTipText() {
        return tipView.getText().toString();
    }

    public void setTipText(String tipText) {
        tipView.setText(tipText);
    }
}
