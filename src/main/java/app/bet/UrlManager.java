/*
 * Builds the app's index page URL. getIndexUrl strips the last two path segments from the
 * configured download URL and appends index.html; it falls back to the shared static baseUrl when
 * the download URL is empty, invalid or fails to process. One instance is created lazily through a
 * holder class.
 */
package app.bet;

import android.text.TextUtils;
import android.webkit.URLUtil;

import kotlin.text.StringsKt;

import app.config.AppSettings;
import app.log.DebugLog;
import app.media.AppUtils;

public class UrlManager {
    /**
     * Public and mutable, so any change affects the fallback for every later call.
     */
    public  static String baseUrl = "https://www.host.example/app_android_integration";

    public static String joinUrl(String host, String path){
        // The path is appended as-is, with no separator added.
        return AppUtils.ensureHttpPrefix(host) + path;
    }

    public static UrlManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public String getIndexUrl() {
        String downloadUrl = AppSettings.Holder.INSTANCE.getDownloadUrl();
        if (!TextUtils.isEmpty(downloadUrl)) {
            try {
                // 裁剪下载地址
                String apiUrl = downloadUrl;
                apiUrl = StringsKt.substringBeforeLast(apiUrl,"/", apiUrl);
                apiUrl = StringsKt.substringBeforeLast(apiUrl,"/", apiUrl);

                // 成功获取远程地址
                if(URLUtil.isValidUrl(apiUrl)) {
                    return apiUrl + "/index.html";
                }else{
                    DebugLog.tag("URLManager").log("invalid url: downloadUrl=%s, newUrl=%s", downloadUrl, apiUrl);
                }
            } catch (Throwable e) {
                DebugLog.tag("URLManager").e(e, "trim failed: downloadUrl=%s", downloadUrl);
            }
        }

        // 未获取远程地址
        return baseUrl + "/index.html";
    }

    private UrlManager() {
    }

    private static class SingletonHolder {
        public static final UrlManager INSTANCE = new UrlManager();
    }
}
