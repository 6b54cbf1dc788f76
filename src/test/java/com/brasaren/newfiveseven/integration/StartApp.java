/*
 * Boots the app through its manifest as Android does and checks that the launcher is LoginActivity
 * with its password field shown. It then draws the window into a bitmap, writes it as a PNG and
 * prints the path.
 */
package com.brasaren.newfiveseven.integration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brasaren.newfiveseven.integration.global.SSApplication;
import com.brasaren.newfiveseven.integration.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (the manifest's application, then its launcher activity) and
 * saves a PNG of the first screen: the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void opensAtThePasswordScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SSApplication);
        // The launcher class is read from the manifest's launch intent rather than named in the
        // code, so a manifest change is caught by the assertEquals below.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertEquals(LoginActivity.class, launcher);

        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(activity.findViewById(R.id.password).isShown());

        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's size after setup has laid it out, and NATIVE graphics mode
        // makes the draw produce real pixels. A zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The system property screen overrides the default target/screen.png, a path relative to
        // the working directory; mkdirs creates any missing folders.
        File out = new File(System.getProperty("screen", "target/screen.png")).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen saved to " + out);
    }
}
