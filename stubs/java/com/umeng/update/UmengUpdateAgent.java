package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update server: the answer is
 * "no update" unless {@link #setUpdate} has put one on offer. update and forceUpdate both answer
 * at once, on the main thread, to the listener if one is set, else by showing the update dialog
 * when there is an update.
 */
public class UmengUpdateAgent {
    public static final int STATUS_UPDATE = 0;
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener listener;
    private static UpdateResponse offered;

    /** Puts a newer version on offer; null takes it back. */
    public static synchronized void setUpdate(UpdateResponse update) {
        offered = update;
    }

    public static synchronized void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(final Context context) {
        final UmengUpdateListener answerTo;
        final UpdateResponse answer;
        synchronized (UmengUpdateAgent.class) {
            answerTo = listener;
            answer = offered;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answerTo != null) {
                    answerTo.onUpdateReturned(answer != null ? STATUS_UPDATE : STATUS_NO_UPDATE,
                            answer);
                } else if (answer != null) {
                    showUpdateDialog(context, answer);
                }
            }
        });
    }

    /** Offers the update; "立即更新" opens its download address. */
    public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + updateInfo.version)
                .setMessage(updateInfo.updateLog)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.path)));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
