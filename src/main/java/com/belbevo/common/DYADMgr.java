/*
 * Ad facade for script that forwards init, show, hide and canShow to a DYADHandler, here the
 * built-in DYADHandlerDemo singleton. show and hide are passed to the UI thread, where their
 * bodies are empty, and canShow answers "false" both from the demo and when no handler is set.
 * init reports back through DYCommon.notifyScriptListener with an EVENT_INIT_SUCC or
 * EVENT_INIT_FAIL event. Only one init may be pending at a time.
 */
package com.belbevo.common;

/**
 * 广告管理。
 * 当前示例仅仅做接口示范，具体实现需要配合SDK.
 *
 */
@SuppressWarnings({"unused"})
public class DYADMgr {

    // 广告接口
    private static DYADHandler mADHandler = DYADHandlerDemo.getInstance();

    public interface DYADHandler {
        void init(String param, int listener);
        void show(String type);
        void hide(String type);
        String canShow(String type);
    }

    private static class DYADHandlerDemo implements DYADHandler {

        private static DYADHandlerDemo mInstance = null;
        /**
         * Listener of the pending init, -1 when none is pending; init sets it and doInit reports
         * and resets it.
         */
        private int mListener = -1;

        private DYADHandlerDemo() {
        }

        public static DYADHandlerDemo getInstance() {
            if (mInstance==null) {
                mInstance = new DYADHandlerDemo();
            }
            return mInstance;
        }

        @Override
        public void init(String paramId, int listener) {
            // Example: init("a",5) then init("b",6) before doInit runs; the second fails at once
            // with listener 6, and "a" later succeeds with 5.
            if (mListener!=-1) {    // 重复初始化
                DYADMgr.onInitFail(paramId, listener);
                return;
            }

            mListener = listener;
            // doInit is passed by name as a string, so its name must stay in step with this
            // argument.
            DYThreadHelper.runOnUIThread(mInstance, "doInit", paramId);
        }

        public void doInit(String paramId) {
            DYADMgr.onInitSucc(paramId, mListener);
            // Reset after notifying so that a later init is accepted again.
            mListener = -1;
        }

        @Override
        public void show(String type) {
            DYThreadHelper.runOnUIThread(mInstance, "doShow", type);
        }

        public void doShow(String type) {
            // 这里是实际根据SDK写广告
        }

        @Override
        public void hide(String type) {
            DYThreadHelper.runOnUIThread(mInstance, "doHide", type);
        }

        public void doHide(String type) {
            // 这里是实际根据SDK写广告
        }

        @Override
        public String canShow(String type) {
            return "false";
        }
    }

    /**
     * 初始化功能。
     */
    public static void init(String paramId, int listener) {
        // With no handler the call does nothing; canShow then answers "false".
        if (mADHandler!=null) {
            mADHandler.init(paramId, listener);
        }
    }

    /**
     * 检测功能是否可用。
     */
    public static String canShow(String type) {
        if (mADHandler!=null) {
            return mADHandler.canShow(type);
        }

        return "false";
    }

    /**
     * 显示广告。
     */
    public static void show(String type) {
        if (mADHandler!=null) {
            mADHandler.show(type);
        }
    }

    /**
     * 隐藏广告。
     */
    public static void hide(String type) {
        if (mADHandler!=null) {
            mADHandler.hide(type);
        }
    }


    /**
     * 初始化成功时回调的监听。
     */
    public static void onInitSucc(String paramId, int listener) {
        DYCommon.notifyScriptListener("EVENT_INIT_SUCC", paramId, listener);
    }

    /**
     * 初始化失败时回调的监听。
     */
    public static void onInitFail(String paramId, int listener) {
        DYCommon.notifyScriptListener("EVENT_INIT_FAIL", paramId, listener);
    }
}
