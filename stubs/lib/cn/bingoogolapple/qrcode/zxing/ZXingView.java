// Stand-in for BGAQRCode's ZXing scanner (not served by any reachable registry): the QRCodeView
// that keeps which barcode type and decode hints to use.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    private BarcodeType barcodeType = BarcodeType.CUSTOM;
    private Map<?, ?> hints;

    public ZXingView(Context context) {
        this(context, null);
    }

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType barcodeType, Map<?, ?> hints) {
        this.barcodeType = barcodeType;
        this.hints = hints;
    }
}
