/*
 * Measures an ImageView so its height equals its width times a ratio, read from XML or set in
 * code, defaulting to 1.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvavia.movienext.R;

public class KeepRatioImageView extends ImageView{

    private float ratio = 1;

    /**
     * Built without attributes, the ratio stays 1.
     */
    public KeepRatioImageView(Context context) {
        super(context);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeepRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.KeepRatioImageView);
        ratio = ta.getFloat(R.styleable.KeepRatioImageView_kr_ratio, 1);
        ta.recycle();
    }

    /**
     * Takes effect at the next measure pass; nothing here requests one.
     */
    public void setRatio(float ratio){
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height =getMeasuredHeight();
        // The height from super is replaced: width 300 with ratio 0.5 gives 150.
        // resolveSizeAndState then lets an exact height spec override that value and an at-most
        // spec cap it.
        height = (int) (width*ratio);
        setMeasuredDimension(
                resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }
}
