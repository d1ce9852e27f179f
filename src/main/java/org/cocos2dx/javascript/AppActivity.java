package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏主界面（Cocos2d-x JS模板）。
 */
public class AppActivity extends Cocos2dxActivity {
}
