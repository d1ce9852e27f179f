/*
 * Runs a named public method that takes one String on another thread, and returns before that
 * method runs. runOnUIThread posts a call on an instance to the main looper, and
 * runStaticFunctionOnGLThread hands a static call to the activity's runOnGLThread. Both end in
 * invoke, which finds the method by reflection and logs any failure rather than throwing it.
 */
package com.belbevo.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * 线程跳转：按名称调用参数为String的方法。
 */
public class DYThreadHelper {

    // 在UI线程上调用target的public方法method(String)
    public static void runOnUIThread(final Object target, final String method, final String param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                invoke(target.getClass(), target, method, param);
            }
        });
    }

    // 在GL线程上调用cls的静态方法method(String)
    public static void runStaticFunctionOnGLThread(final Class<?> cls, final String method, final String param) {
        // BelbeVo.theActivity must already be set when this is called.
        BelbeVo.theActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The target is null because a static method needs no receiver.
                invoke(cls, null, method, param);
            }
        });
    }

    private static void invoke(Class<?> cls, Object target, String method, String param) {
        try {
            // getMethod finds only public methods, declared or inherited, whose single parameter
            // is exactly String.
            Method m = cls.getMethod(method, String.class);
            // 私有内部类的public方法也需可访问
            m.setAccessible(true);
            // An exception thrown inside the called method comes back wrapped in
            // InvocationTargetException, so it is logged below too.
            m.invoke(target, param);
        } catch (ReflectiveOperationException e) {
            Log.e("DYThreadHelper", "cannot call " + method, e);
        }
    }
}
