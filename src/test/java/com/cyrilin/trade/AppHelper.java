/*
 * Base class for the job tests: before each test it starts the activity that the manifest marks as
 * the launcher, finds its WebView and keeps the object registered there as the "xview" JavaScript
 * interface, so tests call the page's bridge methods directly. Answers are read from the last
 * script the WebView evaluated, after the main looper has run. A loopback HTTP server is started
 * by the first serve call and shared by every context of one test. After the test it is stopped,
 * and the static sMapJsName map is emptied.
 */
package com.cyrilin.trade;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cyrilin.trade.task.x5webview.WebViewJavaScriptFunction;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launches the app as its manifest says and talks to it as the page does, through `xview`. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHelper {
    protected MainActivity activity;
    protected WebView webView;
    protected WebViewJavaScriptFunction xview;
    private HttpServer server;

    @Before
    public void launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher class by name so that setup() runs the real create, start and
        // resume sequence on it; the cast fails if the launcher is not MainActivity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        activity = (MainActivity) Robolectric.buildActivity(main, launch).setup().get();
        webView = find(activity.findViewById(R.id.container), WebView.class);
        xview = (WebViewJavaScriptFunction) shadowOf(webView).getJavascriptInterface("xview");
    }

    @After
    public void stopServer() {
        // The anonymous subclass's initializer reaches the static sMapJsName and empties it, so
        // names registered in one test are not carried into the next.
        new WebViewJavaScriptFunction(null, null, null) {{ sMapJsName.clear(); }};
        if (server != null) {
            server.stop(0);
        }
    }

    protected static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // Searches depth-first with children in order, so the first match wins; for a view that is
        // not a ViewGroup the loop ends at once and null follows.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The argument of the last `callback('...')` the web view ran. */
    protected String lastArg(String callback) {
        idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js != null && js.startsWith(callback + "('"));
        // Drops the callback name and "('" from the front and "')" from the end, then removes the
        // backslash before each escaped character: cb('a\'b') gives a'b.
        return js.substring(callback.length() + 2, js.length() - 2).replaceAll("\\\\(.)", "$1");
    }

    protected JSONObject answer(String callback) throws Exception {
        return new JSONObject(lastArg(callback));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about 5 s; each round runs the main looper so that
        // results posted from background threads are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    protected void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A server on 127.0.0.1 for this test; returns its base url on localhost, the site's host. */
    protected String serve(String path, HttpHandler handler) throws IOException {
        if (server == null) {
            // Port 0 lets the system choose a free port. The server is created once per test, and
            // each path can be added only once, because HttpServer refuses a second context on the
            // same path.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, handler);
        return "http://localhost:" + server.getAddress().getPort();
    }
}
