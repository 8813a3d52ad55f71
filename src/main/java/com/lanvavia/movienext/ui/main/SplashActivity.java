/*
 * Shows a splash screen, then after one second either opens MainActivity for a stored login or
 * fades in the login buttons. A login runs as a chain: a button starts AuthorizeHelper, the auth
 * callbacks show a loading dialog and hide the buttons, and the platform's user-info map is posted
 * to "user/login". On success the account is stored through AccountUtils and MainActivity replaces
 * this screen. Any failure or cancel brings the buttons back. The buttonsEnabled flag and the
 * terms checkbox both gate the login buttons.
 */
package com.lanvavia.movienext.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.UserLogin;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.AuthorizeHelper;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity implements Handler.Callback, AuthorizeHelper.OnAuthListener {
    /**
     * Delay before routing, in milliseconds; 1000L holds the splash for one second.
     */
    private static final long SPLASH_DELAY_MS = 1000L;

    private AuthorizeHelper authHelper;
    protected Handler mHandler;

    @InjectView(R.id.btn_sina) View sinaButton;
    @InjectView(R.id.btn_wechat) View wechatButton;
    @InjectView(R.id.terms_frame) View termsFrame;
    @InjectView(R.id.terms_check) CheckBox termsCheckBox;
    @InjectView(R.id.terms_text) TextView termsTextView;

    /**
     * Set to false while a login is running, so taps during the fade-out are ignored; showButtons
     * sets it back to true.
     */
    private boolean buttonsEnabled = true;

    @Override
    protected void init() {
        super.init();
        // The Handler uses this activity as its callback, so the delayed message in process ends
        // up in handleMessage on the main thread.
        mHandler = new Handler(this);
        authHelper = new AuthorizeHelper(this);
        authHelper.setOnAuthListener(this);
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initPageView() {
    }

    @Override
    protected void initPageViewListener() {
        // The checkbox changes only clickability, not buttonsEnabled. Unchecking it makes both
        // login buttons ignore taps, but the terms link stays usable.
        termsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                sinaButton.setClickable(isChecked);
                wechatButton.setClickable(isChecked);
            }
        });
    }

    @OnClick(R.id.btn_sina)
    void loginSina() {
        if (buttonsEnabled)
            authHelper.authSina();
    }

    @OnClick(R.id.btn_wechat)
    void loginWeChat() {
        if (buttonsEnabled)
            authHelper.authWeChat();
    }

    @OnClick(R.id.terms_text)
    void startTerms() {
        if (buttonsEnabled)
            startActivity(new Intent(mContext, TermsActivity.class));
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // The message code 1 is never checked; handleMessage treats any message as the end of the
        // splash delay.
        mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (AccountUtils.isLogin(mContext)) {
            gotoMain();
        } else {
            showButtons();
        }
        // Returning true marks the message as handled, so the Handler does no further processing
        // of it.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash drops its pending routing, which would open main afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startLogin() {
        showLoadingDialog(R.string.login);
        hideButtons();
    }

    private void resetLoginState() {
        dismissLoadingDialog();
        showButtons();
    }

    private void showButtons() {
        buttonsEnabled = true;
        sinaButton.setVisibility(View.VISIBLE);
        wechatButton.setVisibility(View.VISIBLE);
        termsFrame.setVisibility(View.VISIBLE);

        // One animation instance is shared by all three views, so they fade in together over 300
        // ms.
        Animation animation = new AlphaAnimation(0.0F, 1.0F);
        animation.setDuration(300L);

        sinaButton.startAnimation(animation);
        wechatButton.startAnimation(animation);
        termsFrame.startAnimation(animation);
    }

    private void hideButtons() {
        buttonsEnabled = false;

        Animation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(300L);
        // The alpha animation does not keep the views hidden after it ends, so they are set
        // INVISIBLE only when it finishes. INVISIBLE keeps their space, and the layout does not
        // shift.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                sinaButton.setVisibility(View.INVISIBLE);
                wechatButton.setVisibility(View.INVISIBLE);
                termsFrame.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        sinaButton.startAnimation(animation);
        wechatButton.startAnimation(animation);
        termsFrame.startAnimation(animation);
    }

    @Override
    public void onAuthStart() {
        // Auth start shows the loading dialog and fades out the buttons, before the platform info
        // is fetched.
        startLogin();
    }

    @Override
    public void onAuthCancel(SHARE_MEDIA type) {
        resetLoginState();
    }

    /**
     * Nothing happens here; the login goes on only once onGetPlatformInfoComplete delivers the
     * user map.
     */
    @Override
    public void onAuthComplete() {

    }

    @Override
    public void onAuthError(SHARE_MEDIA type) {
        resetLoginState();
        ToastUtils.shortT(mContext, R.string.auth_failure);
    }

    @Override
    public void onGetPlatformInfoStart() {

    }

    @Override
    public void onGetPlatformInfoComplete(Map<String, String> map) {
        // The platform's map is posted unchanged as the login request parameters.
        login(map);
    }

    @Override
    public void onGetPlatformInfoError() {
        resetLoginState();
        ToastUtils.shortT(mContext, R.string.net_failure);
    }

    private void login(Map<String, String> params) {
        // The response handler is an anonymous inner class, so its callbacks reach mContext and
        // this activity's methods directly.
        RestClient.post("user/login", new RequestParams(params), new ResponseHandler<UserLogin.Response>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error,
                                  String content, UserLogin.Response response) {
                handleLoginError(statusCode, headers, error, content, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, UserLogin.Response response) {
                handleLoginSuccess(statusCode, headers, content, response);
            }

            @Override
            public void onFinish() {
                // The dialog is dismissed here after both success and failure; on failure
                // resetLoginState dismisses it as well.
                dismissLoadingDialog();
            }

            public void handleLoginSuccess(int statusCode, Header[] headers, String content,
                                           UserLogin.Response response) {
                // An HTTP success still counts as a failed login when response.isSuccess() is
                // false, and the buttons come back.
                if (response.isSuccess()) {
                    L.d(TAG, R.string.login_success);
                    AccountUtils.login(mContext, response.model);
                    gotoMain();
                } else {
                    handleLoginFailure();
                }
            }

            public void handleLoginError(int statusCode, Header[] headers, Throwable error,
                                         String content, UserLogin.Response response) {
                handleLoginFailure();
            }

            public void handleLoginFailure() {
                L.d(TAG, R.string.login_failure);
                ToastUtils.shortT(mContext, R.string.login_failure);
                resetLoginState();
            }
        });
    }

    /**
     * finish removes the splash from the back stack, and overridePendingTransition(0, 0) right
     * after it turns off the switch animation.
     */
    private void gotoMain() {
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to AuthorizeHelper, which may need them to complete a platform
        // authorization.
        authHelper.onActivityResult(requestCode, resultCode, data);
    }
}
