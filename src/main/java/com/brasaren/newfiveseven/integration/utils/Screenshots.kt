package com.brasaren.newfiveseven.integration.utils

import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import app.media.MediaFileUtil
import com.brasaren.newfiveseven.integration.global.SSApplication
import com.brasaren.newfiveseven.integration.model.PrintDataModel
import com.brasaren.newfiveseven.integration.ui.activity.MainActivity
import java.io.File
import java.io.FileOutputStream

/**
 * Saves screenshots of the print list and names them; Page holds the local page sizes of the
 * print list screens.
 */
object Screenshots {

    /**
     * Saves the bitmap as "<name>.png" in Pictures: through MediaStore on Q and later, as a plain
     * file in the app's external pictures folder before (shared through the FileProvider).
     */
    @JvmStatic
    fun save(bitmap: Bitmap, name: String): MediaFileUtil.FileInfo {
        val fileName = "$name.png"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val uri = MediaFileUtil.insertMediaUri(fileName, Environment.DIRECTORY_PICTURES,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            MediaFileUtil.compressBitmap(bitmap,
                SSApplication.getInstance().contentResolver.openOutputStream(uri)!!,
                Bitmap.CompressFormat.PNG, 100)
            return MediaFileUtil.FileInfo(fileName, null, uri)
        }
        val file = File(SSApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName)
        MediaFileUtil.compressBitmap(bitmap, FileOutputStream(file), Bitmap.CompressFormat.PNG, 100)
        return MediaFileUtil.FileInfo(fileName, file, null)
    }

    /**
     * "<period>_<serial>_<records on the page>", the base of screenshot and PDF file names.
     */
    @JvmStatic
    fun baseName(data: PrintDataModel, pageRecordCount: Int): StringBuilder {
        return StringBuilder().append(data.periodNo).append('_').append(data.number)
            .append('_').append(pageRecordCount)
    }

    /**
     * Member sites (company type 0) serve the whole list as a PDF (/Member/GetSnapshotPdf), so
     * only their page shows the snapshot-all button.
     */
    enum class Page(private val counts: List<Int>, private val defaultIndex: Int,
                    private val snapshotAll: Boolean) {
        MEMBER(listOf(10, 20, 30, 50), 1, true),
        OTHER(listOf(10, 20, 30, 50), 1, false);

        fun getCountList(): List<Int> = counts

        fun getDefaultCountIndex(): Int = defaultIndex

        fun shouldShowSnapshotAllUI(): Boolean = snapshotAll

        fun isValidIndex(index: Int): Boolean = index >= 0 && index < counts.size

        companion object {
            fun getInstance(): Page =
                if (MainActivity.selectedAccount?.companyType == 0) MEMBER else OTHER
        }
    }
}
