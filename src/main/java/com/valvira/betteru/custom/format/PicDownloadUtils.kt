/*
 * Downloads an image URL with a blocking OkHttp call, decodes it to a bitmap and writes it as a
 * JPEG into a "BetterU" folder on external storage. savePicBitmap stores the activity in a
 * lateinit field, which savePicture then uses for its toasts and the media-scan broadcast. Calling
 * savePicture directly before that would throw. Because execute() blocks, savePicBitmap is meant
 * to run off the main thread, and every toast goes through runOnUiThread.
 */
package com.valvira.betteru.custom.format

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import okhttp3.Request
import okhttp3.OkHttpClient
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class PicDownloadUtils {
    private lateinit var mActivity:Activity
    //点击保存
    fun savePicBitmap(mActivity:Activity,url: String) {
        this.mActivity = mActivity
        try {
            // execute() blocks until the response arrives. The body is closed in the finally block
            // whether or not decoding succeeds.
            val body = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body()
            val bmp = try {
                BitmapFactory.decodeStream(body!!.byteStream())
            } finally {
                body?.close()
            }
            // decodeStream returns null when the bytes are not a decodable image. In that case
            // nothing is saved and no toast is shown.
            if (bmp != null){
                // The file is named with the current millisecond timestamp plus ".jpg".
                savePicture(bmp, "${System.currentTimeMillis()}"+".jpg")
            }
        } catch (e: IOException) {
            //保存失败通知
            mActivity.runOnUiThread {
                Toast.makeText(mActivity, "保存失败" + e.toString(), Toast.LENGTH_SHORT).show()
            }
            e.printStackTrace()
        }

    }


    /**
     * 调用相册显示保存的图片
     */
    fun savePicture(bitmap: Bitmap?, fileName: String) {
        if (bitmap == null) {
            Log.i("kestrel", "savePicture: ------------------图片为空------")
            return
        }
        val sdcard = Environment.getExternalStorageDirectory()
        val appDir = File(sdcard.absolutePath + "/BetterU")
        if (!appDir.exists()) {
            //目录不存在 则创建
            appDir.mkdirs()
        }
        val file = File(appDir, fileName)
        try {
            // If the file already exists, FileOutputStream truncates it, so an existing file is
            // overwritten.
            if (!file.exists()) {
                file.createNewFile()
            }
            val fos = FileOutputStream(file)
            val bos = BufferedOutputStream(fos)
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            // A write failure returns before the success toast and the gallery broadcast.
            return
        }
        mActivity.runOnUiThread(object: Runnable {
            override fun run() {
                Toast.makeText(mActivity,"保存成功!",Toast.LENGTH_SHORT).show()
            }
        })
        // 其次把文件插入到系统图库
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(file)
        intent.data = uri
        mActivity.sendBroadcast(intent)
    }
}
