package app.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasaren.newfiveseven.integration.global.SSApplication;

/**
 * App-wide settings kept in the "SevenStar" preferences: the APK download URL reported by the
 * last version check (UrlManager derives the help page address from it).
 */
public class AppSettings {

    private SharedPreferences prefs() {
        return SSApplication.getInstance().getSharedPreferences("SevenStar", Context.MODE_PRIVATE);
    }

    public String getDownloadUrl() {
        return prefs().getString("downloadUrl", "");
    }

    public void setDownloadUrl(String downloadUrl) {
        prefs().edit().putString("downloadUrl", downloadUrl).apply();
    }

    public static class Holder {
        public static final AppSettings INSTANCE = new AppSettings();
    }
}
