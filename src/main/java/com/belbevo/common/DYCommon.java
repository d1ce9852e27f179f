/*
 * Static bridge through which Cocos JavaScript reads device and package details and requests
 * native actions, with answers sent back by evaluating script. Asynchronous requests carry an
 * integer listener id. notifyScriptListener escapes and wraps the payload and moves it to the GL
 * thread, where doNotify evaluates dy.utils.popInvoke(listener)(...). getParamExt dispatches on a
 * key string; some keys return their answer at once, and others answer later through a listener.
 * Quitting and opening links go through a handler singleton that moves the work to the UI thread,
 * and all paths reach Android through BelbeVo.theActivity, so that activity must be created first.
 */
package com.belbevo.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.belbevo.dysdk.DYSdkAuthListener;
import com.belbevo.dysdk.DYSdkHelper;
import com.belbevo.hyqs.taptap.R;
import com.belbevo.open.dayu.DYRateDlg;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端动作汇总。
 * 在JS通过该Helper的方式在JSB与JAVA间传递数据。
 *
 */
@SuppressWarnings({"deprecation", "unused"})
public class DYCommon {

    // Singleton behind tryQuit and gotoLink.
    private static DYCommonHandlerDemo mCommonHandler = DYCommonHandlerDemo.getInstance();

    // 操作通知
    public static void notifyScriptListener(String event, String param, int listener) {
        if (listener!=-1) {     // 直接脚本调用的为-1

            // 例如：dy.utils.popInvoke(100)("OK", "{"a":"1","b":2}")
            JSONObject jObj = new JSONObject();
            try {

                // A null or empty param becomes "{}", so an empty payload, as on auth failure,
                // still carries JSON text.
                if (param==null || param.length()<=0) {
                    param = new JSONObject().toString();
                }

                // 内部转义
                param = param.replaceAll("\\\\", "\\\\\\\\");
                param = param.replaceAll("\"", "\\\\\"");
                param = param.replaceAll("\n", "\\\\n");	// 修正多行字符串问题

                /*
                 * 由于desc中包含JSON后，会再次编码，故标准的JSON.parse在解析后的\"部分将会出错
                 */
                jObj.put("event", event);
                jObj.put("param", param);
                jObj.put("listener", listener);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Cocos的脚本调用需要在GL线程上执行
            // 此处进行跳转
            DYThreadHelper.runStaticFunctionOnGLThread(DYCommon.class, "doNotify", jObj.toString());
        }
    }

    // Runs on the GL thread with the JSON from notifyScriptListener and moves the listener out of
    // the object into the call: {"event":"TRUE","param":"x","listener":100} evaluates
    // dy.utils.popInvoke(100)('{"event":"TRUE","param":"x"}'). If content does not parse, listener
    // stays empty and nothing is evaluated.
    public static void doNotify(String content) {
        String listener = "";
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(content);
            listener = jObj.optString("listener", "");
            jObj.remove("listener");
        } catch (Exception e) {
        }

        if(listener.length()>0) {
            // Cocos参数多层发送需要多次解析
            // 单引号需转义，避免截断脚本中的字符串
            String strParam = String.format("'%s'", jObj.toString().replace("'", "\\'"));
            String script = String.format("dy.utils.popInvoke(%s)(%s)", listener, strParam);
            Cocos2dxJavascriptJavaBridge.evalString(script);
        }
    }

    /**
     * 尝试退出游戏。
     * @param param
     * @param listener
     */
    public static void tryQuit(String param, int listener) {
        // A param of "1" or "true", in any case, quits at once; anything else asks for
        // confirmation first.
        mCommonHandler.tryQuit(param, listener);
    }

    /**
     * 通道获取。
     * 优先使用App配置的通道，否则返回默认通道。
     */
    public static String channelName(String channel) {
        // The argument is ignored; the result is the metadata channel or this default.
        return dyChannelName("300007");		// App包含dy前缀
    }

    private static String dyChannelName(String def) {
        String channel = def;
        Application application = BelbeVo.theActivity.getApplication();
        PackageManager pm = application.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // Example: metadata "DY123" gives "123"; a value without the DY prefix, or no value,
            // keeps the default.
            String tChannel = appInfo.metaData.getString("DAYU_CHANNEL");
            if (tChannel!=null && tChannel.startsWith("DY")) {
                channel = tChannel.substring(2);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 子通道获取。
     */
    public static String subChannelName(String channel) {
        // The argument is ignored.
        return "master";
    }

    /**
     * 扩展关键字获取信息。
     */
    @SuppressLint("NewApi")
    public static String getParamExt(String param, String info) {
        // Keys match case-insensitively. Unknown keys, K_SHOW_USER_AUTH and K_APP_RATE return "";
        // the latter two answer later through the listener number given in info.
        String encode = "";
        if (param.equalsIgnoreCase("K_IS_GUEST")) {
            // Answers are the strings "TRUE" or "FALSE", not booleans.
            if (DYSdkHelper.isGuest()) {
                encode = "TRUE";
            }
            else {
                encode = "FALSE";
            }
        }
        else if (param.equalsIgnoreCase("K_APK_INFO")) {
            encode = getApkInfo(info);
        }
        else if (param.equalsIgnoreCase("K_IS_COMPLEX_FONT")) {
            if (isComplexFont()) {
                encode = "TRUE";
            }
            else {
                encode = "FALSE";
            }
        }
        else if(param.equalsIgnoreCase("K_PACKAGE_NAME")) {
            // The package name of BelbeVo.theActivity, reached through getContext.
            encode = getContext().getPackageName();
        }
        else if(param.equalsIgnoreCase("K_COPY_TO_CLIPBOARD")) {
            // Split at the last ';' only, so the content may itself contain ';'.
            String[] ppArr = info.split(";(?=[^;]*$)");
            if (ppArr.length==2) {
                final String ppContent = ppArr[0];
                // Info is "content;listener", for example "abc;100". A non-numeric listener
                // throws NumberFormatException here.
                final int ppListener = Integer.valueOf(ppArr[1]);
                BelbeVo.theActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 复制到剪切版
                        ClipboardManager cm = (ClipboardManager)BelbeVo.theActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("BelbeVo_2301", ppContent);
                        // Set it as primary clip data to copy text to the clipboard
                        cm.setPrimaryClip(clipData);
                        notifyScriptListener("TRUE", ppContent, ppListener);
                    }
                });
            }

            // "TRUE" is returned at once. The copy and the "TRUE" callback follow later on the UI
            // thread. Info without a listener part copies nothing and returns "FALSE".
            encode = (ppArr.length==2) ? "TRUE" : "FALSE";
        }
        else if (param.equalsIgnoreCase("K_SHOW_USER_AUTH")) {
            // Info here is only the listener number, e.g. "100"; success sends event "TRUE" with
            // {"name","id"} JSON, and failure sends "FALSE" with an empty param that becomes "{}".
            final int ppListener = Integer.valueOf(info);
            BelbeVo.theActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 调用DYSDK的方案
                    DYSdkHelper.auth(BelbeVo.theActivity, new DYSdkAuthListener() {
                        @Override
                        public void onAuthSucc(String name, String id) {
                            JSONObject jObj = new JSONObject();
                            try {
                                jObj.put("name", name);
                                jObj.put("id", id);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            notifyScriptListener("TRUE", jObj.toString(), ppListener);
                        }

                        @Override
                        public void onAuthFail() {
                            notifyScriptListener("FALSE", "", ppListener);
                        }
                    });
                }
            });
        }
        else if (param.equalsIgnoreCase("K_APP_RATE")) {
            // Info is the listener number, handed to DYRateDlg.showRate on the UI thread.
            final int ppListener = Integer.valueOf(info);
            BelbeVo.theActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 调用评价
                    DYRateDlg.showRate(ppListener);
                }
            });
        }
        else if (param.equalsIgnoreCase("K_GET_PHONE_INFO")) {
            encode = Build.FINGERPRINT;
        }

        return encode;
    }

    // True only for language zh with country TW, ignoring case; zh_CN and zh_HK give false.
    private static boolean isComplexFont() {
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equalsIgnoreCase("zh")
                && locale.getCountry().equalsIgnoreCase("TW")) {
            return true;
        }
        else {
            return false;
        }

    }

    // Builds "package;packageSign;infoSign" and returns it Base64-encoded with DEFAULT flags,
    // which wrap long output with line breaks; each caught exception yields "".
    private static String getApkInfo(String cookie) {
        String strInfo = "";

        @SuppressLint("PackageManagerGetSignatures") PackageManager pm = BelbeVo.theActivity.getPackageManager();
        String packageName = BelbeVo.theActivity.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signing certificate is used.
            byte[] cert = signatures[0].toByteArray();

            // 输入文件
            InputStream input = new ByteArrayInputStream(cert);

            // 证书工厂类
            CertificateFactory cf = CertificateFactory.getInstance("X509");

            // X509证书,X.509是一种非常通用的证书格式
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);

            // 摘要算法
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Despite the variable name, this is the MD5 of the whole encoded certificate.
            byte[] publicKey = md.digest(c.getEncoded());

            // MD5签名，cookie字节以十进制数值参与拼接
            String packageSign = DYUtils.toHex(publicKey);
            byte[] tCookie = cookie.getBytes();
            // The cookie must have at least five bytes, else ArrayIndexOutOfBoundsException passes
            // through the catch blocks; byte 2 is not used. Example: cookie "abcde" hashes "97" +
            // package + "98" + packageSign + "100abcde101".
            String infoSign = DYUtils.getMD5("" + tCookie[0] + packageName + tCookie[1] + packageSign + tCookie[3] + cookie + tCookie[4]);

            // Base64
            strInfo = packageName + ";" + packageSign + ";" + infoSign;
            strInfo = Base64.encodeToString(strInfo.getBytes(), Base64.DEFAULT);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return strInfo;
    }

    /**
     * 打开链接。
     * @param param
     */
    public static void gotoLink(String param) {
        // The link opens on the UI thread, and a URI that cannot be opened is ignored without any
        // callback.
        mCommonHandler.tryGotoLink(param);
    }

    // 隐藏加载界面
    public static void hideLoading() {
        // Calls BelbeVo.doHideLoading on the UI thread, so both loading views are hidden at once.
        DYThreadHelper.runOnUIThread(BelbeVo.theActivity, "doHideLoading", "");
    }

    // Its public do* methods are passed by name to DYThreadHelper, so they must keep these names.
    private static class DYCommonHandlerDemo {
        private int mListener;
        private static DYCommonHandlerDemo mInstance = null;

        private DYCommonHandlerDemo() {
            mListener = -1;
        }

        public static DYCommonHandlerDemo getInstance() {
            if (mInstance==null) {
                mInstance = new DYCommonHandlerDemo();
            }

            return mInstance;
        }


        public void tryQuit(String param, int listener) {
            mListener = listener;
            DYThreadHelper.runOnUIThread(mInstance, "doTryQuit", param);
        }

        /**
         * quick is the param given to tryQuit, logged under the tag DYCommon.
         */
        public void doTryQuit(String quick) {
            Log.i("DYCommon", quick);

            // 直接退出
            if (quick.equalsIgnoreCase("1") || quick.equalsIgnoreCase("true")) {
                doForceQuit();
                return;
            }

            // 弹窗确认退出
            AlertDialog.Builder builder = new AlertDialog.Builder(BelbeVo.theActivity);
            builder.setMessage(R.string.quit_tips);
            builder.setPositiveButton(R.string.quit_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    doForceQuit();
                }
            });

            builder.setNegativeButton(R.string.quit_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }

        /**
         * Finishes BelbeVo.theActivity first, then ends the process through Cocos2dxHelper.
         */
        private void doForceQuit() {
            //Cocos2dx退出
            BelbeVo.theActivity.finish();
            Cocos2dxHelper.terminateProcess();
        }

        public void tryGotoLink(String param) {
            DYThreadHelper.runOnUIThread(mInstance, "doGotoLink", param);
        }

        /**
         * Both Exceptions and Errors are swallowed, so a malformed URI or one no app can view
         * leaves the game running.
         */
        public void doGotoLink(String uriString) {
            try{
                Uri uri = Uri.parse(uriString);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                BelbeVo.theActivity.startActivity(it);
            } catch (Exception ex) {
                // 无法打开链接时忽略
            } catch (Error err) {
                // 无法打开链接时忽略
            }
        }

    }

    //////////////////////////////////////////////////////////////////////////
    //
    // NDK功能
    //
    //////////////////////////////////////////////////////////////////////////

    // NATIVE: 获取游戏模式
    public static native String gameMode();

    // NATIVE: 获取游戏版本
    public static native String gameVer();

    // 获取MAC地址
    public static String MAC() {
        // Returns "" when there is no WifiManager or no connection info; otherwise whatever
        // WifiInfo.getMacAddress reports.
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) BelbeVo.theActivity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
        if (null != info) {
            macAddress = info.getMacAddress();
        }
        return macAddress;
    }


    // Returns the activity itself.
    public static Context getContext() {
        return BelbeVo.theActivity;
    }
}
