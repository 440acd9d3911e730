/*
 * Shows a dialog holding a QR code built from the contact string in GlobalData and lets the user
 * save it as a PNG in the public Pictures folder. initView encodes the bitmap once, and the save
 * button reuses that same bitmap. initWindow sets a transparent background, a fixed width and
 * height from dimension resources, centred placement and a 30% dim behind the dialog.
 * createQrBitmap turns the bit matrix from QRCodeWriter into a black-and-white ARGB bitmap, pixel
 * by pixel.
 */
package com.fennodor.tanmi.view.page.setting

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ImageUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.fennodor.tanmi.R
import com.fennodor.tanmi.base.BaseDialogFragment
import com.fennodor.tanmi.model.entity.local.GlobalData

import java.io.File
import java.util.HashMap

class QRCodeDialog : BaseDialogFragment() {

    private val tvTitle by lazy { findViewById<TextView>(R.id.tv_title) }
    private val ivQrcode by lazy { findViewById<ImageView>(R.id.iv_qrcode) }
    private val btnSaveToAlbum by lazy { findViewById<TextView>(R.id.btn_save_to_album) }
    private val btnClose by lazy { findViewById<ImageView>(R.id.btn_close) }

    override fun initData() {
    }

    override fun initView() {
        //根据data信息生成二维码图片
        val contact = GlobalData.initializeData?.contact ?: "123"
        // 286 / 2 gives 143, so the code is drawn into a 143 × 143 pixel bitmap.
        val qrBitmap =
            createQrBitmap(contact, 286 / 2, 286 / 2)

        ivQrcode.setImageBitmap(qrBitmap)
        //保存二维图片至相册中
        btnSaveToAlbum.setOnClickListener {
            // createQrBitmap returns null on WriterException, and that null is passed on to
            // onSaveClick unchanged.
            onSaveClick(qrBitmap)
        }
        //关闭弹窗
        btnClose.setOnClickListener {
            onCloseClick(it)
        }
    }

    override fun initWindow(window: Window?) {
        window!!.setBackgroundDrawable(
            ColorDrawable(
                requireContext().getColor(android.R.color.transparent)
            )
        )
        // Dimension values are converted to whole pixels by toInt, which drops any fraction.
        window.attributes.width = resources.getDimension(R.dimen.dialog_width).toInt()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        // With FLAG_DIM_BEHIND set, 0.3 darkens whatever lies behind the dialog by 30%.
        window.setDimAmount(0.3f);
        window.attributes.height = resources.getDimension(R.dimen.dialog_qr_height).toInt()
        window.attributes.gravity = Gravity.CENTER
        // 设置点击外部可关闭
        setCancelable(true);
    }

    //生成二维图片
    fun createQrBitmap(content: String, width: Int, height: Int): Bitmap? {
        try {
            val hints = HashMap<EncodeHintType, Any>()
            // Forces UTF-8 so that non-ASCII characters in the content are encoded as UTF-8 bytes.
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            /* 生成二维矩阵,编码时指定大小 */
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
            val bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Here y runs over columns (0 until width) and x over rows, and both setPixel and
            // matrix.get take the column first, so each matrix cell lands on the matching pixel:
            // set cells become black and clear cells white.
            for (y in 0 until width) {
                for (x in 0 until height) {
                    bitmap.setPixel(
                        y,
                        x,
                        if (matrix.get(y, x)) Color.BLACK else Color.WHITE
                    );
                }
            }
            return bitmap;
        } catch (e: WriterException) {
            e.printStackTrace()
            return null
        }
    }



    override fun setLayoutResourceID(): Int {
        return R.layout.dialog_qrcode
    }

    private fun onSaveClick(bitmap: Bitmap?) {
        // A millisecond timestamp names each file. The dialog closes whether or not saving
        // succeeded. Written by path into the album: save2Album's MediaStore insert sends the MIME
        // type image/*, which Android 11+ refuses (and its String is a folder name, not the file's).
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.png")
        ImageUtils.save(bitmap, file, Bitmap.CompressFormat.PNG)
        // Asks the media scanner to index the new file so it shows up in the gallery.
        FileUtils.notifySystemToScan(file)
        dismiss()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }
}
