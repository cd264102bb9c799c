/*
 * Checks the launch path: the shared webView has loaded AppConfig.WWW_URL and the xview bridge
 * exists, then the whole decor view is drawn into an ARGB bitmap and saved as a PNG under target
 * that must not be empty. The activity, webView and xview fields come from AppHelper.
 */
package com.cyrilin.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyrilin.trade.common.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is what lets draw() put real pixels in the bitmap; Robolectric's legacy
 * mode would leave it blank.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppHelper {

    /** J1: the launcher opens the H5 site with `xview` registered; the main screen is saved as target/screenshot-main.png. */
    @Test
    public void startsOnTheSiteAndSavesAScreenshot() throws Exception {
        assertEquals("http://localhost:8080/index.html", AppConfig.WWW_URL);
        assertEquals(AppConfig.WWW_URL, shadowOf(webView).getLastLoadedUrl());
        assertNotNull(xview);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshot-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        assertTrue(png.length() > 0);
    }
}
