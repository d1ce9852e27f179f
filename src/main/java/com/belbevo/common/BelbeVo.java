/*
 * Game activity built on the Cocos AppActivity that publishes itself in the static theActivity for
 * the helper classes and covers the game with two loading screens that it hides on a timer.
 * onCreate stores the instance before it builds the layout, so static helpers can reach the
 * activity from the start of creation. The layout is inflated into the inherited frame container.
 * A Handler chain then hides its two loading views one after the other, and doHideLoading lets
 * script hide both at once. The resume, pause and destroy hooks each run after the superclass call
 * and are empty.
 */
package com.belbevo.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.vqssdk.R;

import org.cocos2dx.javascript.AppActivity;

@SuppressWarnings({"unused", "unchecked"})
public class BelbeVo extends AppActivity
{
    // Set only in initEnv and never cleared; DYCommon reads it for context, dialogs, intents and
    // UI-thread work, so it is null until the first onCreate.
    public static BelbeVo theActivity = null;

    // 加载界面显示时长
    public static int MAX_LOADING_TICK1 = 2500;
    // Read only when message 0 arrives, so a change made during the first wait still applies; with
    // both at 2500 ms, view 1 hides at 2.5 s and view 2 at 5 s.
    public static int MAX_LOADING_TICK2 = 2500;

    // 界面定义
    private View mViewRoot = null;          // 布局根节点
    private View mViewLoading1 = null;      // 加载界面1
    private View mViewLoading2 = null;      // 加载界面2

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must precede onCustomCreate so theActivity is set before any helper can be reached.
        initEnv();

        onCustomCreate();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        onCustomResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        onCustomPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onCustomDestroy();
    }

    private void initEnv() {
        theActivity = this;
    }

    public void doHideLoading1() {
        if (mViewLoading1!=null)
            mViewLoading1.setVisibility(View.INVISIBLE);
    }

    public void doHideLoading2() {
        if (mViewLoading2!=null)
            mViewLoading2.setVisibility(View.INVISIBLE);
    }

    // param is ignored; both views are hidden in one call.
    public void doHideLoading(String param) {
        // 隐藏界面
        mViewLoading1.setVisibility(View.INVISIBLE);
        mViewLoading2.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("HandlerLeak")
    private void onCustomLayout() {
        // 导入布局文件，追加至容器
        View v = LayoutInflater.from(this)
                .inflate(R.layout.vqs_activity_game, null);
        mFrameLayout.addView(v);
        mViewRoot = v;

        // 获取加载界面控件
        mViewLoading1 = mViewRoot.findViewById(com.belbevo.hyqs.taptap.R.id.rl_loading1);
        mViewLoading2 = mViewRoot.findViewById(com.belbevo.hyqs.taptap.R.id.rl_loading2);

        // 依次定时隐藏两个加载界面
        Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 0 hides the first view and queues message 1; message 1 hides the second
                // and ends the chain.
                switch (msg.what) {
                    case 0: {
                        doHideLoading1();
                        sendEmptyMessageDelayed(1, MAX_LOADING_TICK2);
                        break;
                    }
                    case 1: {
                        doHideLoading2();
                        break;
                    }
                }
            }
        };
        // Starts the chain; the no-argument Handler uses the looper of the thread running
        // onCreate.
        h.sendEmptyMessageDelayed(0, MAX_LOADING_TICK1);
    }

    private void onCustomCreate() {
        onCustomLayout();
    }

    private void onCustomResume() {
    }

    private void onCustomPause() {
    }

    private void onCustomDestroy() {
    }
}
