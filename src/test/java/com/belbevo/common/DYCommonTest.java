package com.belbevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;
import android.view.View;

import com.belbevo.dysdk.DYSdkHelper;
import com.belbevo.hyqs.taptap.R;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

// The script's calls into Java and the callbacks it gets back, and the rules they rest on.
@RunWith(RobolectricTestRunner.class)
public class DYCommonTest {

    /**
     * The package whose shadowed PackageInfo the tests change and whose name shows up in expected
     * values.
     */
    static final String PKG = "com.belbevo.hyqs.taptap";
    BelbeVo activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(BelbeVo.class).setup().get();
    }

    @After
    public void reset() {
        DYSdkHelper.signIn(null, null);
        Locale.setDefault(Locale.US);
    }

    // What the engine stand-in was handed.
    static List<String> scripts() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // The log holds every script since the test began, so the list grows with each call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            out.add(item.msg);
        }
        return out;
    }

    static String script(int listener, String event, String param) {
        // For example, script(100, "OK", "done") gives
        // dy.utils.popInvoke(100)('{"event":"OK","param":"done"}').
        return "dy.utils.popInvoke(" + listener + ")('{\"event\":\"" + event + "\",\"param\":\"" + param + "\"}')";
    }

    @Test
    public void hideLoadingHidesBothViewsAtOnce() {
        DYCommon.hideLoading();
        // Both views are hidden without waiting for either loading tick.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_loading1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_loading2).getVisibility());
    }

    @Test
    public void notifyScriptListenerHandsTheEngineTheCallback() {
        DYCommon.notifyScriptListener("OK", "done", 100);
        assertEquals(List.of(script(100, "OK", "done")), scripts());
    }

    @Test
    public void notifyScriptListenerEscapesParamAndQuotesAndSkipsMinusOne() {
        // In the param, each double quote becomes three backslashes and a quote, each backslash
        // becomes four backslashes, a newline becomes two backslashes and n, and a single quote
        // becomes a backslash and a quote.
        DYCommon.notifyScriptListener("E", "{\"a\":\"it's\\n\"}\nx", 1);
        // A null param and an empty param are both sent as {}.
        DYCommon.notifyScriptListener("E", null, 2);
        DYCommon.notifyScriptListener("E", "", 3);
        // Listener -1 sends nothing, so only three scripts are expected.
        DYCommon.notifyScriptListener("E", "lost", -1);
        assertEquals(List.of(
                script(1, "E", "{\\\\\\\"a\\\\\\\":\\\\\\\"it\\'s\\\\\\\\n\\\\\\\"}\\\\nx"),
                script(2, "E", "{}"),
                script(3, "E", "{}")), scripts());
    }

    @Test
    public void tryQuitQuickValuesQuitAtOnce() {
        // "1" and "true" in any case quit with no dialog.
        for (String quick : new String[] {"1", "tRuE"}) {
            // The previous pass finished its activity, so each pass needs a new one.
            activity = Robolectric.buildActivity(BelbeVo.class).setup().get();
            // Clears the kill record so that wasKilled reflects only this pass.
            ShadowProcess.clearKilledProcesses();
            DYCommon.tryQuit(quick, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(quick, activity.isFinishing());
            assertTrue(quick, ShadowProcess.wasKilled(Process.myPid()));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void tryQuitAsksFirstAndConfirmQuits() {
        // "0" asks first with the quit_tips message, and only the positive button finishes the
        // activity and kills the process.
        DYCommon.tryQuit("0", 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.quit_tips), shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        click(dialog, AlertDialog.BUTTON_POSITIVE, R.string.quit_confirm);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void tryQuitCancelGoesOn() {
        // "false" also asks, and the negative button just closes the dialog.
        DYCommon.tryQuit("false", 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog, AlertDialog.BUTTON_NEGATIVE, R.string.quit_cancel);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * Checks the button's label against the given string, clicks it, then runs what the click
     * posted.
     */
    private void click(AlertDialog dialog, int which, int text) {
        assertEquals(activity.getString(text), dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void channelNamesComeFromTheManifest() {
        // Both names come from the manifest, and the argument "x" does not show in the result.
        assertEquals("taptap", DYCommon.channelName("x"));
        assertEquals("master", DYCommon.subChannelName("x"));
    }

    @Test
    public void channelWithoutDYPrefixGivesTheDefault() throws Exception {
        // A DAYU_CHANNEL of "300101" makes channelName return "300007".
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG)
                .applicationInfo.metaData.putString("DAYU_CHANNEL", "300101");
        assertEquals("300007", DYCommon.channelName("x"));
    }

    @Test
    public void paramExtSimpleKeys() {
        // Keys match in any case, as "k_package_name" shows, and an unknown key gives "".
        assertEquals(PKG, DYCommon.getParamExt("k_package_name", ""));
        assertEquals(Build.FINGERPRINT, DYCommon.getParamExt("K_GET_PHONE_INFO", ""));
        assertEquals("", DYCommon.getParamExt("K_UNKNOWN", ""));
    }

    @Test
    public void paramExtComplexFontOnlyForTaiwan() {
        // Only the Taiwan locale counts as complex font.
        Locale.setDefault(Locale.TAIWAN);
        assertEquals("TRUE", DYCommon.getParamExt("K_IS_COMPLEX_FONT", ""));
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("FALSE", DYCommon.getParamExt("K_IS_COMPLEX_FONT", ""));
    }

    @Test
    public void paramExtApkInfoSignsWithTheCertificate() throws Exception {
        // The test resource cert.der is installed as the package's only signature.
        byte[] cert = getClass().getResourceAsStream("/cert.der").readAllBytes();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures =
                new Signature[] {new Signature(cert)};
        String sign = md5(cert);
        // The info hash is the MD5 of "97" + package + "98" + sign + "100" + param + "101", and
        // the result is the Base64 of package;sign;info.
        String info = md5(("97" + PKG + "98" + sign + "100abcde101").getBytes());
        String encoded = DYCommon.getParamExt("K_APK_INFO", "abcde");
        assertEquals(PKG + ";" + sign + ";" + info, new String(Base64.decode(encoded, Base64.DEFAULT)));
    }

    static String md5(byte[] bytes) throws Exception {
        // %032x pads the BigInteger with leading zeros to 32 hex digits, the same length that
        // toHex gives for 16 bytes.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    @Test
    public void paramExtCopiesToClipboard() {
        // The param is text;listener. The text is copied, "TRUE" is returned and listener 4 gets
        // TRUE with the text.
        assertEquals("TRUE", DYCommon.getParamExt("K_COPY_TO_CLIPBOARD", "hello;4"));
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(List.of(script(4, "TRUE", "hello")), scripts());
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void paramExtCopiesTextHoldingSemicolonAndRefusesInfoWithoutListener() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a listener part the call returns "FALSE", sends nothing and leaves the clipboard
        // empty.
        assertEquals("FALSE", DYCommon.getParamExt("K_COPY_TO_CLIPBOARD", "hello"));
        assertEquals(List.of(), scripts());
        assertFalse(cm.hasPrimaryClip());
        // Only the last semicolon splits the param, so "a;b;4" copies "a;b" and notifies listener
        // 4.
        assertEquals("TRUE", DYCommon.getParamExt("K_COPY_TO_CLIPBOARD", "a;b;4"));
        assertEquals(List.of(script(4, "TRUE", "a;b")), scripts());
        assertEquals("a;b", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void paramExtSignInFailsForGuestAndSucceedsWhenSignedIn() {
        // The player is a guest by default, so auth returns "" and sends FALSE with {} to listener
        // 8.
        assertEquals("TRUE", DYCommon.getParamExt("K_IS_GUEST", ""));
        assertEquals("", DYCommon.getParamExt("K_SHOW_USER_AUTH", "8"));
        // After signIn, auth sends the name and id as JSON, escaped the same way as any param.
        DYSdkHelper.signIn("Tom", "42");
        assertEquals("FALSE", DYCommon.getParamExt("k_is_guest", ""));
        DYCommon.getParamExt("K_SHOW_USER_AUTH", "9");
        assertEquals(List.of(script(8, "FALSE", "{}"),
                script(9, "TRUE", "{\\\\\\\"name\\\\\\\":\\\\\\\"Tom\\\\\\\",\\\\\\\"id\\\\\\\":\\\\\\\"42\\\\\\\"}")),
                scripts());
    }

    @Test
    public void paramExtAppRateOpensTheStorePage() {
        DYCommon.getParamExt("K_APP_RATE", "6");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + PKG, started.getDataString());
        assertEquals(List.of(script(6, "TRUE", "{}")), scripts());
    }

    @Test
    public void gotoLinkStartsViewIntentAndIgnoresFailure() {
        // A null link is ignored without throwing, so only the second call starts an activity.
        DYCommon.gotoLink(null);
        DYCommon.gotoLink("https:example.com");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https:example.com", started.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void macComesFromWifiConnectionInfo() {
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        shadowOf(wifi).setConnectionInfo(info);
        // The address comes from the Wi-Fi connection info.
        assertEquals("12:34:56:78:9a:bc", DYCommon.MAC());
        ((ShadowContextImpl) Shadow.extract(activity.getBaseContext())).removeSystemService(Context.WIFI_SERVICE);
        // With the Wi-Fi service removed the result is "".
        assertEquals("", DYCommon.MAC());
    }

    @Test
    public void gameModeAndVersionComeFromTheNativeLibrary() {
        assertEquals("0", DYCommon.gameMode());
        assertEquals("1.0.0", DYCommon.gameVer());
    }

    @Test
    public void contextIsTheActivity() {
        // getContext returns the running activity itself.
        assertSame(activity, DYCommon.getContext());
    }
}
