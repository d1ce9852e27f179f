/*
 * Stand-in for the rating dialog: asks the player to rate the game. Rating opens this package's
 * store page and answers "TRUE" to the script; the other button answers "FALSE".
 */
package com.belbevo.open.dayu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.belbevo.common.DYCommon;

public class DYRateDlg {

    public static void showRate(final int listener) {
        final Context context = DYCommon.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("喜欢这个游戏吗？给它评个分吧！");
        builder.setPositiveButton("去评分", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                DYCommon.notifyScriptListener("TRUE", "", listener);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DYCommon.notifyScriptListener("FALSE", "", listener);
            }
        });
        builder.create().show();
    }
}
