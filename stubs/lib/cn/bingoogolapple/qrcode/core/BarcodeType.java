// Stand-in for BGAQRCode (not served by any reachable registry): which codes the scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ONLY_QR_CODE,
    CUSTOM
}
