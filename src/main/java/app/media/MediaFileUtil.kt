/*
 * Writes media through MediaStore and the FileProvider. insertMediaUri creates a MediaStore entry
 * and returns its URI, and compressBitmap encodes a bitmap into a stream. FileInfo describes a
 * file known either as a File or as a media URI, and derives its MIME type, path and shareable
 * URI.
 */
package app.media

import android.content.ContentResolver
import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.brasaren.newfiveseven.integration.global.SSApplication
import app.util.ContentUtil
import java.io.File
import java.io.OutputStream
import java.net.URLConnection

object MediaFileUtil {

    @JvmStatic
    fun insertMediaUri(fileName: String, relativePath: String, insertUri: Uri): Uri {
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
        val contentResolver: ContentResolver = SSApplication.getInstance().getContentResolver()
        // The !! turns a null result from insert into an exception rather than returning null.
        return contentResolver.insert(insertUri, values)!!
    }

    fun compressBitmap(bitmap: Bitmap, outputStream: OutputStream, format: Bitmap.CompressFormat, quality: Int) {
        // use closes the stream on both paths, including when the failed compress throws.
        outputStream.use {
            val compressSuccess: Boolean = bitmap.compress(format, quality, outputStream)
            if (!compressSuccess) {
                throw RuntimeException("Failed to compress bitmap.")
            }
        }
    }

    data class FileInfo(
        val fileName: String,
        val file: File? = null,
        val mediaUri: Uri? = null
    ) {
        val mimeType: String get() = URLConnection.guessContentTypeFromName(fileName) ?: "*/*"

        val filePath: String?
            get() {
                val result: String? = file?.path
                if (result != null) return result
                // With no File, the path is looked up from the media URI through ContentUtil.
                return mediaUri?.let {
                    ContentUtil.getPath(SSApplication.getInstance().contentResolver, it)
                }
            }

        val contentUri: Uri?
            get() {
                return mediaUri ?: file?.let {
                    // This authority has to match the FileProvider's declared authority, or the
                    // call throws.
                    FileProvider.getUriForFile(
                        SSApplication.getInstance(),
                        "com.brasaren.newfiveseven.integration.fileProvider",
                        it
                    )
                }
            }
    }
}
