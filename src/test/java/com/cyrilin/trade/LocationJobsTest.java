/*
 * Checks the location, continuous-location and navigation bridge calls. Each test calls a method
 * on xview, then drives the platform the way the device would, with a simulated GPS fix or a
 * service or activity built from the recorded intent. It then compares the JSON handed to the
 * page's callback. Location permissions are granted before each test; after it, the static
 * TTSController.appId, which navigate sets, is cleared and the navigation instance is destroyed.
 */
package com.cyrilin.trade;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.*;
import android.os.*;

import com.amap.api.navi.AMapNavi;
import com.cyrilin.trade.task.amap.*;
import com.cyrilin.trade.task.amap.util.TTSController;
import com.cyrilin.trade.ui.activity.*;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LocationJobsTest extends AppHelper {

    @Before
    public void grantLocation() {
        grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE);
    }

    @After
    public void reset() {
        TTSController.appId = null;
        AMapNavi.getInstance(activity).destroy();
    }

    private void locate() {
        // 116.4 and 39.9 are the coordinates that every expected answer and POST body below checks
        // for.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(116.4);
        location.setLatitude(39.9);
        // The shadow manager hands this fix to the listeners registered at this moment, so each
        // test calls it after the bridge request.
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    /** J12: one position reaches the page. */
    @Test
    public void locationAnswersThePage() {
        xview.xviewLocation("{\"callback\":\"where\"}");
        locate();
        assertEquals("{\"data\":{\"longitude\":116.4,\"latitude\":39.9},\"code\":\"0\",\"message\":\"success\"}", lastArg("where"));
    }

    /** J12: closing after repeated and ungranted calls leaves no receiver. */
    @Test
    public void locationReceiverUnregistered() {
        xview.xviewLocation("{\"callback\":\"where\"}");
        xview.xviewLocation("{\"callback\":\"again\"}");
        // The third request runs with fine location denied, which covers the ungranted path before
        // destroy.
        shadowOf(activity.getApplication()).denyPermissions(ACCESS_FINE_LOCATION);
        xview.xviewLocation("{\"callback\":\"where\"}");
        // Runs onDestroy directly; the assertion then requires that no receiver for
        // MyLocationReceiver.ACTION remains from any of the three calls.
        new android.app.Instrumentation().callActivityOnDestroy(activity);
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(MyLocationReceiver.ACTION)));
    }

    /** J13: 44; positions POSTed with the token; 54 at timeOut; xviewStopKeepLocation stops it. */
    @Test
    public void keepLocationPostsUntilTimeOut() throws Exception {
        // A one-element array lets the handler, which runs on the server's thread, hand the
        // request body back to the test.
        String[] body = {null};
        String url = serve("/", exchange -> {
            body[0] = new String(exchange.getRequestBody().readAllBytes());
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        xview.xviewOpenKeepLocation("{\"callback\":\"keep\",\"timeOut\":5000,\"refreshTime\":1000,\"locationUrl\":\""
                + url + "\",\"userToken\":\"token7\"}");
        // Robolectric only records startService, so the recorded intent is used to create the
        // service and deliver one start command.
        var service = Robolectric.buildService(KeepLocationService.class,
                shadowOf(activity.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        assertEquals("{\"data\":\"持续定位启动成功\",\"code\":\"0\",\"message\":\"success\"}", lastArg("keep"));
        locate();
        waitFor(() -> body[0] != null);
        // The lookaheads let the three form fields appear in any order.
        assertTrue(body[0].matches("(?=.*longitude=116\\.4)(?=.*latitude=39\\.9)(?=.*userToken=token7).*"));
        // Advances the paused clock by the 5000 ms timeOut; idle then runs what has come due, and
        // the service must have stopped itself.
        SystemClock.sleep(5000);
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertEquals("{\"data\":\"持续定位关闭\",\"code\":\"-1\",\"message\":\"持续定位服务已关闭\"}", lastArg("keep"));
        xview.xviewStopKeepLocation();
        // xviewStopKeepLocation is seen as a stopService for the same class.
        assertEquals(KeepLocationService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private Intent navigate(String type, int endLongitude) {
        // The start point is 116/39 and the end point is endLongitude/40; only the end longitude
        // varies between calls.
        xview.xviewNavigation("{\"callback\":\"nav\",\"type\":\"" + type + "\",\"data\":{\"ttsAppId\":\"tts9\",\"startLongitude\":116,"
                + "\"startLatitude\":39,\"endLongitude\":" + endLongitude + ",\"endLatitude\":40}}");
        return shadowOf(activity).getNextStartedActivity();
    }

    /** J14: walking gets the points and the handler; route started: 55. */
    @Test
    public void navigationStarts() {
        Intent intent = navigate("walking", 117);
        assertEquals(WalkingNavigationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(40, ((MapInfo) intent.getSerializableExtra("end")).getLatitude(), 0);
        assertEquals("tts9", TTSController.appId);
        // The activity is built from the started intent because Robolectric does not launch it;
        // the success answer is read after setup.
        Robolectric.buildActivity(WalkingNavigationActivity.class, intent).setup();
        assertEquals("{\"data\":\"导航开启成功\",\"code\":\"0\",\"message\":\"success\"}", lastArg("nav"));
    }

    /** J14: riding and driving activities; a point off the map: -55. */
    @Test
    public void navigationTypesAndFailure() {
        assertEquals(RidingNavigationActivity.class.getName(), navigate("riding", 117).getComponent().getClassName());
        // 300 lies beyond the 180 degree range of longitude, so the route to this end point cannot
        // succeed when the activity is set up.
        Intent intent = navigate("driving", 300);
        assertEquals(DrivingNavigationActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(DrivingNavigationActivity.class, intent).setup();
        assertEquals("{\"data\":\"导航开启失败\",\"code\":\"-1\",\"message\":\"failure\"}", lastArg("nav"));
    }

    /** J12, J13, J14: a missing key gives the exception toast. */
    @Test
    public void missingKeysGiveTheExceptionToast() {
        // Each call lacks a key it reads: the callback here, userToken in the second call, and the
        // callback and coordinates in the third; each call must give exactly one toast.
        xview.xviewLocation("{}");
        xview.xviewOpenKeepLocation("{\"callback\":\"keep\",\"timeOut\":5,\"refreshTime\":1,\"locationUrl\":\"u\"}");
        xview.xviewNavigation("{\"type\":\"walking\",\"data\":{\"ttsAppId\":\"tts9\"}}");
        // Runs the main looper first so that any posted toast is shown before counting.
        idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("xviewException"));
    }
}
