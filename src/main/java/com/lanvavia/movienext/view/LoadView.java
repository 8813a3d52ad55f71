/*
 * Full-area state view that switches among a spinner, an empty-data image with text, an optional
 * retry button, and a network-error prompt. It starts hidden; each public method makes it visible
 * and sets its four children for that state, and close hides it again. While shown, it consumes
 * the touch events that reach it.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvavia.movienext.R;

public class LoadView extends LinearLayout {

    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView promptView;
    private Button retryButton;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.loading_layout, this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imageView = (ImageView) findViewById(R.id.image);
        promptView = (TextView) findViewById(R.id.prompt);
        retryButton = (Button) findViewById(R.id.retry);

        // Starts hidden until a caller picks a state.
        close();
    }

    public void close(){
        setVisibility(View.GONE);
    }

    public void loading(){
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        promptView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
    }

    public void noData(String hint){
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_empty);
        promptView.setVisibility(View.VISIBLE);
        promptView.setText(hint);
        retryButton.setVisibility(View.GONE);
    }

    public void noData(){
        noData(R.string.loadview_hint_empty);
    }

    public void noData(int hint){
        noData(getResources().getString(hint));
    }

    /**
     * Same as noData plus a retry button whose label and listener come from the caller.
     */
    public void noDataShowPromept(String hint, String retryText, OnClickListener listener){
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_empty);
        promptView.setVisibility(View.VISIBLE);
        promptView.setText(hint);
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setText(retryText);
        retryButton.setOnClickListener(listener);
    }

    /**
     * The text is fixed in code rather than taken from a resource, the image stays hidden, and the
     * button keeps whatever label it already had.
     */
    public void noNetWork(OnClickListener listener){
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        promptView.setVisibility(View.VISIBLE);
        promptView.setText("糟糕！连接不上网络");
        retryButton.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches this view, so taps do not fall through
        // to content behind it while it is visible; children such as the retry button still get
        // their own touches first.
        return true;
    }
}
