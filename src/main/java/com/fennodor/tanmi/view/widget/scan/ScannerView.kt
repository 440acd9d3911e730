package com.fennodor.tanmi.view.widget.scan

import android.content.Context
import android.util.AttributeSet
import com.google.zxing.BarcodeFormat
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * The camera view of the QR scan screen: it decodes QR codes only.
 */
class ScannerView(context: Context, attrs: AttributeSet?) : ZXingScannerView(context, attrs) {

    /**
     * Gets each decoded code; setResultHandler and resumeCameraPreview take it.
     */
    interface ResultHandler : ZXingScannerView.ResultHandler

    init {
        setFormats(listOf(BarcodeFormat.QR_CODE))
    }
}
