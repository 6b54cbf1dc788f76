/*
 * Writes the whole reply body to a file in Downloads on the HTTP success path, then reports
 * success or failure through the BaseCallback hooks.
 */
package app.net;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.brasaren.newfiveseven.integration.global.SSApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.media.MediaFileUtil;

/**
 * Saves the reply body as fileName in Downloads (through MediaStore from Android Q on), then
 * calls onSuccess with shareInfo describing the saved file. A failed save goes to onFailure.
 */
public class FileCallback extends BaseCallback {
    /**
     * Must be set before the reply arrives, because it names the saved file.
     */
    private String fileName;
    private MediaFileUtil.FileInfo shareInfo;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public MediaFileUtil.FileInfo getShareInfo() {
        return shareInfo;
    }

    @Override
    void onHttpSuccess(int statusCode, byte[] body) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android Q on, a MediaStore entry is created and written through the content
                // resolver; shareInfo then carries the Uri and no File.
                Uri uri = MediaFileUtil.insertMediaUri(fileName, Environment.DIRECTORY_DOWNLOADS, MediaStore.Downloads.EXTERNAL_CONTENT_URI);
                try (OutputStream out = SSApplication.getInstance().getContentResolver().openOutputStream(uri)) {
                    out.write(body);
                }
                shareInfo = new MediaFileUtil.FileInfo(fileName, null, uri);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // The result of mkdirs is not checked; a missing directory shows up as an
                // IOException when the file is opened.
                dir.mkdirs();
                File file = new File(dir, fileName);
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(body);
                }
                shareInfo = new MediaFileUtil.FileInfo(fileName, file, null);
            }
        } catch (IOException | RuntimeException e) {
            // String.valueOf turns a null message into "null", and the return below keeps
            // onSuccess from running after a failed save.
            onFailure(statusCode, String.valueOf(e.getMessage()), e);
            return;
        }
        onSuccess();
    }

    public void onSuccess() {
    }
}
