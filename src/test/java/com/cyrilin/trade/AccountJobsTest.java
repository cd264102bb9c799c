/*
 * Robolectric tests that drive the inherited xview bridge with JSON request strings and read back
 * the JSON each request sends to its named callback through answer. Login, pay and user data are
 * set on XviewApi, UserInfoApi and MobileSecurePayer before a call, and their recorded calls are
 * checked after it. The After method clears them after every test, so no test sees another's
 * preset answers. Contacts serves fixed address book rows through a content provider.
 */
package com.cyrilin.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cyrilin.trade.task.lianlianpay.utils.MobileSecurePayer;
import com.xiaheng.sdk.api.UserInfoApi;
import com.xiaheng.sdk.api.XviewApi;

import cn.jpush.android.api.JPushInterface;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppHelper {

    /**
     * JUnit runs this after each test whether it passes or fails.
     */
    @After
    public void resetStandIns() throws Exception {
        XviewApi.reset();
        UserInfoApi.setUserInfo(null);
        MobileSecurePayer.reset();
    }

    /** J18: the phone contacts reach the page as [{name, phone}], the same name and phone once. */
    @Test
    public void addressBookReachesThePageWithoutDuplicates() throws Exception {
        // Contacts is registered under the contacts authority so the query lands on its four fixed
        // rows; read permission is granted before the bridge call.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        grant(android.Manifest.permission.READ_CONTACTS);
        xview.xviewGetAddressBook("{\"callback\":\"book\"}");
        // Of the four rows, the repeated Ann/11 appears once, while Ann/2 and Bob/11 stay: only an
        // identical name and phone pair counts as a repeat.
        assertEquals("[{\"name\":\"Ann\",\"phone\":\"11\"},{\"name\":\"Ann\",\"phone\":\"2\"},{\"name\":\"Bob\",\"phone\":\"11\"}]",
                answer("book").getJSONArray("data").toString());
    }

    /** J19: quick pay signs the order with the key and calls pay; the page gets the unpaid answer. */
    @Test
    public void quickPaySignsTheOrderAndReportsUnpaid() throws Exception {
        // The "sign" value is used as the key; user_id is empty and user_info_full_name is set.
        String data = "{\"sign\":\"KEY\",\"no_order\":\"N1\",\"money_order\":\"1\",\"user_id\":\"\",\"user_info_full_name\":\"Ann\"}";
        assertEquals("{\"code\":\"-1\",\"data\":\"lianlianQuickPay\",\"message\":\"未支付\"}", call("lianlianQuickPay", data).toString());
        assertEquals("pay", MobileSecurePayer.lastCall);
        // The expected signed text has fields in name order joined by "&" and the key last; the
        // empty user_id is left out and the name is nested in risk_item.
        String content = "money_order=1&no_order=N1&risk_item={\"user_info_full_name\":\"Ann\"}&key=KEY";
        // BigInteger(1, ...) reads the digest as positive, and %032x pads it to 32 lowercase hex
        // digits, so a digest that starts with zero bits still compares at full length.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content.getBytes())));
        assertEquals(md5, new JSONObject(MobileSecurePayer.lastContent).getString("sign"));
    }

    /** J19: verify pay goes to payAuth; "0000" answers "0", "2008" PROCESSING answers "01". */
    @Test
    public void payAnswersFollowTheReturnCode() throws Exception {
        MobileSecurePayer.setAnswer("0000", "ok", null);
        assertEquals("0", call("lianlianVerifyPay", "{}").getString("code"));
        assertEquals("payAuth", MobileSecurePayer.lastCall);
        // The same "PROCESSING" state with code "2008" must turn into "01", and the message "wait"
        // is passed through unchanged.
        MobileSecurePayer.setAnswer("2008", "wait", "PROCESSING");
        JSONObject answer = call("lianlianQuickPay", "{}");
        assertEquals("01wait", answer.getString("code") + answer.getString("message"));
    }

    /** J19: a signed-in login brings the user back unified for each of the three services. */
    @Test
    public void loginsComeBackUnified() throws Exception {
        // One login result is reused for all three types; only the user data changes, and each
        // service's own field names come back as nickname and headimgurl.
        XviewApi.setLogin(Map.of("openid", "O1", "access_token", "T1"));
        UserInfoApi.setUserInfo(new JSONObject("{\"nickname\":\"wx\",\"headimgurl\":\"h0\",\"sex\":2}"));
        assertEquals("O1 T1 wx h0 2", loginUser("weixinLogin"));
        // Text gender becomes a number: "男" gives 1 and "f" gives 2, while a numeric sex of 2
        // passes through unchanged.
        UserInfoApi.setUserInfo(new JSONObject("{\"nickname\":\"qq\",\"figureurl_qq_1\":\"h1\",\"gender\":\"男\"}"));
        assertEquals("O1 T1 qq h1 1", loginUser("qqLogin"));
        UserInfoApi.setUserInfo(new JSONObject("{\"screen_name\":\"wb\",\"avatar_large\":\"h2\",\"gender\":\"f\"}"));
        assertEquals("O1 T1 wb h2 2", loginUser("weiboLogin"));
    }

    /** J19: no sign-in or no user data answers "-1"; a share answers with data = the type. */
    @Test
    public void failedLoginsAndSharesAnswerWithTheirType() throws Exception {
        assertEquals("{\"code\":\"-1\",\"data\":\"qqLogin\",\"message\":\"未登录\"}", call("qqLogin", "{}").toString());
        // An empty login map answers "-1" with data {} and a different key order, which the exact
        // toString comparison checks.
        XviewApi.setLogin(Map.of());
        assertEquals("{\"data\":{},\"code\":\"-1\",\"message\":\"未登录\"}", call("weixinLogin", "{}").toString());
        XviewApi.setAnswer("0", "shared");
        assertEquals("{\"code\":\"0\",\"data\":\"share\",\"message\":\"shared\"}", call("share", "{}").toString());
    }

    /** J20: the push alias is set and deleted; no alias shows the exception toast. */
    @Test
    public void pushAliasIsSetAndDeleted() {
        xview.xviewSetJPushAlias("{\"alias\":\"u1\"}");
        assertEquals("u1", JPushInterface.getAlias());
        xview.xviewCancelJPushAlias();
        assertNull(JPushInterface.getAlias());
        xview.xviewSetJPushAlias("{}");
        // idle runs pending main-looper work first, so a posted toast has been shown before the
        // latest one is read.
        idle();
        assertEquals("xviewExceptionxviewSetJPushAlias 数据异常 data = {}", ShadowToast.getTextOfLatestToast());
    }

    private JSONObject call(String type, String data) throws Exception {
        // data is inserted without quotes, so it must itself be JSON text such as "{}"; every call
        // uses callback "cb".
        xview.xviewLoginPayShare("{\"type\":\"" + type + "\",\"callback\":\"cb\",\"data\":" + data + "}");
        return answer("cb");
    }

    /**
     * Checks the success code and message first, then joins openid, access_token, nickname,
     * headimgurl and sex into one string for a single comparison.
     */
    private String loginUser(String type) throws Exception {
        JSONObject answer = call(type, "{}");
        assertEquals("0登录成功", answer.getString("code") + answer.getString("message"));
        JSONObject user = answer.getJSONObject("data");
        return user.getString("openid") + " " + user.getString("access_token") + " " + user.getString("nickname")
                + " " + user.getString("headimgurl") + " " + user.getInt("sex");
    }

    /**
     * Answers every query with the same four rows in the same order, including one exact repeat;
     * writes do nothing.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row gives two values, so the projection must have two columns, or addRow
            // throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "11"});
            cursor.addRow(new Object[]{"Ann", "11"});
            cursor.addRow(new Object[]{"Ann", "2"});
            cursor.addRow(new Object[]{"Bob", "11"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
