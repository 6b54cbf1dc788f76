/*
 * Robolectric tests of MoreWebViewActivity, opened the way the menu opens it, with title and url
 * extras. The first test checks the toolbar caption and the URL loaded into the WebView. It then
 * reads the bundled rule.html to confirm the page itself calls android.sendMessage('1'). Finally
 * it makes that call by hand and expects NetAccountSettingActivity to start while the page
 * finishes. The second test moves the WebView to another origin first and expects the same call to
 * start nothing.
 */
package com.brasaren.newfiveseven.integration.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasaren.newfiveseven.integration.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The rules page, opened as the menu opens it (MoreWebViewActivity with extras title and url).
 */
@RunWith(RobolectricTestRunner.class)
public class MoreWebViewActivityTest {

    /**
     * Builds the intent with both extras; setup takes the activity through create, start and
     * resume.
     */
    private MoreWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreWebViewActivity.class);
        intent.putExtra("title", "规则说明");
        intent.putExtra("url", url);
        return Robolectric.buildActivity(MoreWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aRulesPageOpensWithItsTitleAndItsBridgeLeadsToTheAccounts() throws Exception {
        MoreWebViewActivity activity = open("file:///android_asset/rule.html");

        assertEquals("规则说明", ((TextView) activity.findViewById(R.id.toolbar_caption)).getText().toString());
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/rule.html", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView does not run the page, so the asset is read directly to prove it
        // contains the bridge call the test then makes itself.
        try (InputStream in = activity.getAssets().open("rule.html")) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page.contains("<title>七星彩 规则说明</title>"));
            assertTrue(page.contains("android.sendMessage('1')"));
        }

        // Calls the bridge method as the page script would, then idles the looper so any start the
        // method posts takes effect.
        activity.sendMessage("1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetAccountSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBridgeIgnoresPagesOfAnotherOrigin() {
        MoreWebViewActivity activity = open("file:///android_asset/snapshot.html");
        WebView webView = activity.findViewById(R.id.webview);
        // After this load the WebView's current page is on localhost, not the asset origin the
        // activity opened.
        webView.loadUrl("http://localhost:1/other.html");

        activity.sendMessage("1");
        shadowOf(Looper.getMainLooper()).idle();
        // Null means the bridge call from the foreign page started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
