/*
 * Drives the xview JavaScript bridge jobs against the running activity. Each test calls an xview
 * method with a JSON string, as the page would, then reads the effect through Robolectric shadows:
 * clipboard, toasts, alert dialogs, started intents, files on disk and values sent back to page
 * callbacks. The small helpers here read the latest toast, pop the next started intent and press
 * back; find, serve, waitFor, grant and lastArg come from AppHelper.
 */
package com.cyrilin.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient.FileChooserParams;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cyrilin.trade.task.permission.PermissionEnum;
import com.cyrilin.trade.task.sys.ClipboardUtil;
import com.cyrilin.trade.task.x5webview.WebViewJavaScriptFunction;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class WebJobsTest extends AppHelper {

    /** Reads sMapJsName. */
    static class Names extends WebViewJavaScriptFunction {
        /**
         * Never instantiated here; it passes null for all three super arguments only so the
         * subclass compiles, while map() hands out the inherited static map.
         */
        Names() {
            super(null, null, null);
        }

        static Map<String, String> map() {
            return sMapJsName;
        }
    }

    /**
     * idle() runs first so a toast the job posted is counted; ShadowToast gives null when none was
     * shown, so equals against a literal is then false.
     */
    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pops the oldest intent the activity started, or null; filterEquals(null) is false, so a
     * missing launch fails the assertion.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** J1: CustomSettings, transparent indicator; page start/finish reach the activity. */
    @Test
    public void buildsTheWebView() {
        assertTrue(webView.getSettings().getJavaScriptEnabled() && webView.getSettings().getAllowFileAccess());
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs() || webView.getSettings().getAllowUniversalAccessFromFileURLs());
        // The indicator is the frame's second child because AgentWeb adds the web view first.
        View indicator = ((ViewGroup) webView.getParent()).getChildAt(1);
        assertEquals(0, ((ColorDrawable) indicator.getBackground()).getColor());
        // Calling the installed client runs AgentWeb's wrapper, which toggles the indicator and
        // then forwards to the app's client, whose logs under the tag Info are checked below.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "", null);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "");
        assertEquals(View.GONE, indicator.getVisibility());
        String logs = ShadowLog.getLogsForTag("Info").toString();
        assertTrue(logs.contains("onPageStarted") && logs.contains("onPageFinished"));
    }

    /** J2, J27: the clipboard gets the text (0 before); empty text or no JSON: exception toast. */
    @Test
    public void copiesTextToTheClipboard() {
        assertEquals(0, ClipboardUtil.clipboardTextLength(activity));
        xview.xviewTextToClipboard("{\"text\":\"订单123\"}");
        // "订单123" is two Chinese characters plus three digits, so the clipboard holds 5 chars.
        assertEquals(5, ClipboardUtil.clipboardTextLength(activity));
        // Empty text and, below, a body that is not JSON both end in a toast starting with
        // xviewException.
        xview.xviewTextToClipboard("{\"text\":\"\"}");
        assertTrue(toast().startsWith("xviewException"));
        xview.xviewTextToClipboard("text");
        assertTrue(toast().startsWith("xviewException"));
    }

    /** J3: refused -> tips name the permission's label; held -> the dialer, the user places the call. */
    @Test
    public void callsThePhone() {
        xview.xviewCallPhone("{\"tel\":\"10086\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, which brings up the tips dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("缺少电话权限"));
        // Once granted the same call goes through; ACTION_DIAL only opens the dialer, and
        // filterEquals compares action and data, not extras.
        grant(request.requestedPermissions);
        xview.xviewCallPhone("{\"tel\":\"10086\"}");
        assertTrue(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10086")).filterEquals(started()));
    }

    /** J4: no QQ -> toast; QQ installed -> the chat intent. */
    @Test
    public void opensQqChat() {
        xview.xviewPushQQ("{\"qq\":\"12345\"}");
        assertEquals("QQ应用未能启动", toast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering a package under QQ's name is enough for the app to treat QQ as installed.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        xview.xviewPushQQ("{\"qq\":\"12345\"}");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1", started().getDataString());
    }

    /** J5: Web -> browser; App -> Html5Fragment loads the url; titles over 10 cut to 11. */
    @Test
    public void pushesWebPages() {
        xview.xviewPushWeb("{\"type\":\"Web\",\"url\":\"http://a.test/w\"}");
        assertTrue(new Intent(Intent.ACTION_VIEW, Uri.parse("http://a.test/w")).filterEquals(started()));
        xview.xviewPushWeb("{\"type\":\"App\",\"url\":\"http://a.test/app\"}");
        // The App-case intent is fed into a freshly built CommonActivity, whose page must load the
        // url.
        Activity page = Robolectric.buildActivity(CommonActivity.class, started()).setup().get();
        WebView web = find(page.findViewById(R.id.container), WebView.class);
        assertEquals("http://a.test/app", shadowOf(web).getLastLoadedUrl());
        assertTrue(find(page.findViewById(R.id.container), ProgressBar.class).getWidth() > 0);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "123456789012345");
        // The 15-char title is over 10, so only its first 11 chars, "12345678901", are kept; the
        // 10-char title stays whole.
        assertEquals("12345678901", page.getTitle());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "1234567890");
        assertEquals("1234567890", page.getTitle());
    }

    /** J6: the app's activities finish. */
    @Test
    public void exitsTheApp() {
        xview.xviewExitApp("{}");
        assertTrue(activity.isFinishing());
    }

    /** J15: the page gets the cache size; cleaning empties it and toasts. */
    @Test
    public void measuresAndCleansTheCache() throws Exception {
        Files.write(new File(activity.getCacheDir(), "page.bin").toPath(), new byte[1536]);
        xview.xviewGetAppCache("{\"callback\":\"size\"}");
        // 1536 / 1024 = 1.5, shown as "1.50KB"; lastArg is read by the callback name given in the
        // JSON.
        assertEquals("1.50KB", lastArg("size"));
        xview.xviewCleanCache();
        assertEquals("缓存清除成功", toast());
        assertEquals(0, activity.getCacheDir().list().length);
    }

    /** J16: code 0 with the manifest's version. */
    @Test
    public void tellsTheAppVersion() {
        xview.xviewAppVersion("{\"callback\":\"version\"}");
        // The version object is nested as data, and code is the string "0", not a number.
        assertEquals("{\"data\":{\"versionCode\":1,\"versionName\":\"1.0\"},\"code\":\"0\",\"message\":\"success\"}", lastArg("version"));
    }

    /** J24: back goes back, then leaves; a download is saved and toasted; a chosen file reaches the page. */
    @Test
    public void backKeyDownloadsAndFileInput() throws Exception {
        // Two history entries make canGoBack true, so the first back press goes back a page
        // instead of finishing.
        shadowOf(webView).pushEntryToHistory("http://a.test/1");
        shadowOf(webView).pushEntryToHistory("http://a.test/2");
        pressBack();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        // The local handler sends "hi" with Content-Length 2, matching the length passed to
        // onDownloadStart.
        String base = serve("/note.txt", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("hi".getBytes());
            exchange.close();
        });
        // An empty content disposition with text/plain keeps the url's name, note.txt, through
        // URLUtil.guessFileName in AgentWeb.
        shadowOf(webView).getDownloadListener().onDownloadStart(base + "/note.txt", "", null, "text/plain", 2);
        // The download finishes on another thread, so the toast is polled for rather than read
        // once.
        waitFor(() -> "下载txt成功".equals(toast()));
        assertEquals(2, new File(activity.getExternalFilesDir("Download"), "note.txt").length());
        Uri[][] chosen = new Uri[1][];
        // FileChooserParams is abstract, so every method is filled in; AgentWeb only calls
        // createIntent() to start the picker.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> chosen[0] = value, new FileChooserParams() {
            public Intent createIntent() {
                return new Intent();
            }

            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return null;
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }
        });
        Uri file = Uri.parse("file:///a.png");
        // Delivers the picker's result to the activity; the single uri reaches the page as a
        // one-element array.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
        // With one history entry left, canGoBack is false, so this back press falls through and
        // the activity finishes.
        pressBack();
        assertTrue(activity.isFinishing());
    }

    /** J27, bridge: permission lookup; answers wrap arrays and text (objects: J16); callbacks kept per function. */
    @Test
    public void rulesTheJobsRestOn() {
        // A full permission name matches whatever its case, as does the group form; a bare CAMERA
        // gives null.
        assertEquals(PermissionEnum.CAMERA, PermissionEnum.onResultPermissions("ANDROID.permission.camera"));
        assertEquals(PermissionEnum.GROUP_CAMERA, PermissionEnum.onResultPermissions("android.permission-group.CAMERA"));
        assertNull(PermissionEnum.onResultPermissions("CAMERA"));
        // Data that reads as a JSON array is embedded as an array, plain text as a quoted string.
        assertEquals("{\"data\":[1],\"code\":\"0\",\"message\":\"\"}", WebViewJavaScriptFunction.putReturnJsData("0", "[1]", ""));
        assertEquals("{\"data\":\"play\",\"code\":\"0\",\"message\":\"\"}", WebViewJavaScriptFunction.putReturnJsData("0", "play", ""));
        xview.xviewAppVersion("{\"callback\":\"a\"}");
        xview.xviewGetAppCache("{\"callback\":\"b\"}");
        // Each function's callback name is kept under that function's name; equality with Map.of
        // means no other entries exist.
        assertEquals(Map.of("xviewAppVersion", "a", "xviewGetAppCache", "b"), Names.map());
    }
}
