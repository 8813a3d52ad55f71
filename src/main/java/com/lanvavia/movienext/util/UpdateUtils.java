/*
 * Checks a remote version endpoint for a newer build and offers to open its install link.
 * checkForUpdate fetches the version info and compares it with the installed version code, showing
 * a dialog when the remote one is newer. Declining records the time in shared preferences, and
 * needCheck uses that record to hold off further checks for two days. showToast only controls the
 * messages for an empty response or an up-to-date app; a network failure always shows one.
 */
package com.lanvavia.movienext.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.FirVersionInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;

import org.apache.http.Header;

public class UpdateUtils {

    private static final String VERSION_URL = "https://fir.im/api/v2/app/version/YOUR_FIR_APP_ID";

    private static String PREFS_NAME = "update";
    private static final String KEY_IGNORE_TIME = "ignore_time";

    private static final String CHANGELOG_FORMAT = "最新版本: %s\n\n更新内容:\n%s";

    /**
     * Two days is 172,800,000 ms, which still fits in an int (limit about 2.147 billion); it is
     * widened to long in the comparison.
     */
    private static final int IGNORE_INTERVAL_MS = 2 * 24 * 60 * 60 * 1000; // 2天

    public static boolean needCheck(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        long lastIgnoreTime = preferencs.getLong(KEY_IGNORE_TIME, 0);
        // With no saved time, the default 0 makes the elapsed time huge, so a first run always
        // checks; after a decline at time t, it returns true only once now exceeds t +
        // 172,800,000.
        return System.currentTimeMillis() - lastIgnoreTime > IGNORE_INTERVAL_MS;
    }

    public static void checkForUpdate(final Context context, final boolean showToast) {
        RequestParams params = new RequestParams();
        RestClient.get(VERSION_URL, params, new ResponseHandler<FirVersionInfo>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, FirVersionInfo response) {
                if (response == null) {
                    if (showToast) {
                        ToastUtils.shortT(context, R.string.net_failure);
                    }
                } else {
                    // The remote numeric version is compared with the installed version code, not
                    // with the display version string; equal values count as up to date.
                    if (response.getVersion() > AppUtils.getVersionCode(context)) {
                        showUpdateDialog(context, response);
                    } else {
                        if (showToast) {
                            ToastUtils.shortT(context, R.string.update_check_latest);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, FirVersionInfo firVersionInfo) {
                ToastUtils.shortT(context, R.string.net_failure);
            }
        });
    }

    private static void showUpdateDialog(final Context context, final FirVersionInfo response) {
        String content = String.format(CHANGELOG_FORMAT, response.getVersionShort(),
                response.getChangelog());
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_update, false)
                .positiveText(R.string.update_dialog_ok)
                .positiveColorRes(R.color.main)
                .negativeText(R.string.update_dialog_cancel)
                .negativeColorRes(R.color.text_gray)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog materialDialog) {
                        openUrl(context, response.getInstallUrl());
                    }

                    @Override
                    public void onNegative(MaterialDialog materialDialog) {
                        saveIgnoreTime(context);
                    }
                }).build();
        // The title and changelog are set on the built dialog's custom view before show, so they
        // appear on first display.
        TextView tvTitle = ButterKnife.findById(dialog.getCustomView(), R.id.title);
        TextView tvContent = ButterKnife.findById(dialog.getCustomView(), R.id.content);
        tvTitle.setText(R.string.update_dialog_title);
        tvContent.setText(content);

        dialog.show();
    }

    private static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }

    private static boolean saveIgnoreTime(Context context) {
        SharedPreferences preferencs = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferencs.edit();
        editor.putLong(KEY_IGNORE_TIME, System.currentTimeMillis());
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }
}
