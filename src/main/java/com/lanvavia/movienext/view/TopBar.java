/*
 * Builds a title bar from topbar_layout with a left slot, a title and two right slots, each slot
 * holding an icon and a text where setting one hides the other. XML attributes are applied after
 * the child views are found, in a fixed order, through the same public setters callers use later.
 * Clicks on the three slot containers go through one onClick to two listener interfaces; with no
 * top bar listener, a left click finishes the host Activity.
 */
package com.lanvavia.movienext.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.util.PixelUtil;

public class TopBar extends RelativeLayout implements View.OnClickListener {

    private View leftContainer;
    private TextView leftText;
    private TextView titleView;
    private ImageView leftIcon;
    private View rightContainer;
    private TextView rightText;
    private ImageView rightIcon;
    private View rightContainer2;
    private TextView rightText2;
    private ImageView rightIcon2;
    private View divider;
    /**
     * Kept so handleLeftClick can finish the host when it is an Activity, and to read styled
     * attributes.
     */
    private Context context;
    private OnTopbarClickListener topbarClickListener;
    private OnRight2ClickListener right2ClickListener;

    public TopBar(Context context) {
        super(context);
        init(context);
    }

    /**
     * init must run first because every setter applyAttributes calls uses the views it finds.
     */
    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        applyAttributes(attrs);
    }

    /**
     * The one-argument constructor runs only this, so its bar keeps the layout's own defaults.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.topbar_layout, this);
        leftContainer = findViewById(R.id.left_container);
        leftText = (TextView) findViewById(R.id.left_text);
        titleView = (TextView) findViewById(R.id.top_title);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        rightContainer = findViewById(R.id.right_container);
        rightText = (TextView) findViewById(R.id.right_text);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        rightContainer2 = findViewById(R.id.right2_container);
        rightText2 = (TextView) findViewById(R.id.right_text2);
        rightIcon2 = (ImageView) findViewById(R.id.right_icon2);
        divider = findViewById(R.id.divider);
        
        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        rightContainer2.setOnClickListener(this);
    }

    /**
     * Setter order decides conflicts: the left text is set after the left icon, so when both are
     * given the text shows and the icon hides; on the right the icon is set after the text, so the
     * icon wins. With the default ic_back and a left text of Cancel, only Cancel is shown, padded
     * 15dp.
     */
    private void applyAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TopBar);
        try {
            // The background defaults to white, while a title color of 0 leaves the layout's color
            // in place.
            int bgColor = a.getColor(R.styleable.TopBar_tb_background, Color.WHITE);
            setBackgroundColor(bgColor);
            String title = a.getString(R.styleable.TopBar_tb_title);
            setTitle(title);
            int titleColor = a.getColor(R.styleable.TopBar_tb_title_color, 0);
            setTitleColor(titleColor);
            boolean showLeft = a.getBoolean(R.styleable.TopBar_tb_show_left, true);
            showLeftView(showLeft);
            boolean showRight = a.getBoolean(R.styleable.TopBar_tb_show_right, false);
            showRightView(showRight);
            // The left icon defaults to ic_back, so the left slot shows a back arrow unless text
            // or another icon is given.
            int leftIconId = a.getResourceId(R.styleable.TopBar_tb_left_icon, R.drawable.ic_back);
            setLeftIcon(leftIconId);
            String leftText = a.getString(R.styleable.TopBar_tb_left_text);
            setLeftText(leftText);
            String rightText = a.getString(R.styleable.TopBar_tb_right_text);
            setRightText(rightText);
            int leftTextColor = a.getColor(R.styleable.TopBar_tb_left_text_color,
                    getResources().getColor(R.color.text_gray));
            setLeftTextColor(leftTextColor);
            int rightIconId = a.getResourceId(R.styleable.TopBar_tb_right_icon, 0);
            setRightIcon(rightIconId);

            int rightTextColor = a.getColor(R.styleable.TopBar_tb_right_text_color,
                    getResources().getColor(R.color.text_gray));
            setRightTextColor(rightTextColor);
            
            boolean showRight2 = a.getBoolean(R.styleable.TopBar_tb_show_right2, false);
            showRight2View(showRight2);
            String rightText2 = a.getString(R.styleable.TopBar_tb_right2_text);
            setRight2Text(rightText2);
            int rightIconId2 = a.getResourceId(R.styleable.TopBar_tb_right2_icon, 0);
            setRight2Icon(rightIconId2);
            
            boolean showDivider = a.getBoolean(R.styleable.TopBar_tb_show_divider, true);
            showDidiver(showDivider);
            
        } finally {
            // Recycled in finally so the TypedArray is released even if a setter throws.
            a.recycle();
        }
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * A null title leaves the current text; an empty string does replace it.
     */
    public void setTitle(String text) {
        if (text != null) {
            titleView.setText(text);
        }
    }

    public void setTitleColor(int color) {
        // 0 means keep the current color, so a fully transparent color cannot be set this way.
        if (color != 0) {
            titleView.setTextColor(color);
        }
    }

    public void showLeftView(boolean show) {
        if (show) {
            leftContainer.setVisibility(View.VISIBLE);
        } else {
            leftContainer.setVisibility(View.GONE);
        }
    }

    public void setLeftText(String text) {
        // Non-empty text also sets 15dp horizontal padding on the left container and hides the
        // icon; empty text hides the text but brings back neither the icon nor the old padding.
        if (!TextUtils.isEmpty(text)) {
            int padding = PixelUtil.dp2px(15, getContext());
            leftContainer.setPadding(padding, 0, padding, 0);
            leftText.setText(text);
            leftText.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.GONE);
        } else {
            leftText.setVisibility(View.GONE);
        }
    }
    
    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);   
    }

    public void setLeftIcon(int resId) {
        // A resource id of 0 hides only the icon and leaves the text as it was.
        if (resId != 0) {
            leftIcon.setImageResource(resId);
            leftIcon.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        } else {
            leftIcon.setVisibility(View.GONE);
        }
    }

    public void showRightView(boolean show) {
        if (show) {
            rightContainer.setVisibility(View.VISIBLE);
        } else {
            rightContainer.setVisibility(View.GONE);
        }
    }
    
    public void setRightText(int resId) {
        setRightText(getResources().getString(resId));
    }
    
    public void setRightText(String text) {
        // Same text-versus-icon rule as the left slot, but without any padding change.
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setRightIcon(int resId) {
        if (resId != 0) {
            rightIcon.setImageResource(resId);
            rightIcon.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            rightIcon.setVisibility(View.GONE);
        }
    }
    
    public void showRight2View(boolean show) {
        if (show) {
            rightContainer2.setVisibility(View.VISIBLE);
        } else {
            rightContainer2.setVisibility(View.GONE);
        }
    }
    
    public void setRight2Text(String text) {
        // The second right slot follows the same rule: non-empty text hides its icon, and an icon
        // id other than 0 hides its text.
        if (!TextUtils.isEmpty(text)) {
            rightText2.setText(text);
            rightText2.setVisibility(View.VISIBLE);
            rightIcon2.setVisibility(View.GONE);
        } else {
            rightText2.setVisibility(View.GONE);
        }
    }

    public void setRight2Icon(int resId) {
        if (resId != 0) {
            rightIcon2.setImageResource(resId);
            rightIcon2.setVisibility(View.VISIBLE);
            rightText2.setVisibility(View.GONE);
        } else {
            rightIcon2.setVisibility(View.GONE);
        }
    }
    
    public void showDidiver(boolean show) {
        // The divider is hidden with INVISIBLE, so it keeps its space, unlike the slots, which use
        // GONE.
        if (show) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * Clears CENTER_IN_PARENT by giving it anchor 0, keeps vertical centering and places the title
     * just right of the left container.
     */
    public void setTitleAlignLeft() {
        RelativeLayout.LayoutParams lp = (LayoutParams) titleView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.addRule(RelativeLayout.RIGHT_OF, R.id.left_container);
        titleView.setLayoutParams(lp);
    }
    
    public void setListener(OnTopbarClickListener l) {
        topbarClickListener = l;
    }
    
    public void setRight2Listener(OnRight2ClickListener l) {
        right2ClickListener = l;
    }
    
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked container's id; only the three containers registered in init
        // reach here.
        switch (v.getId()) {
            case R.id.left_container:
            handleLeftClick(v);
            break;
        case R.id.right2_container:
            handleRight2Click(v);
            break;
        case R.id.right_container:
            handleRightClick(v);
            break;

        default:
            break;
        }
    }
    
    /**
     * With no listener set, the left slot acts as a back button when the context is an Activity
     * and otherwise does nothing.
     */
    private void handleLeftClick(View v) {
        if (topbarClickListener != null) {
            topbarClickListener.onLeftClick(v);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }
    
    private void handleRightClick(View v) {
        if (topbarClickListener != null) {
            topbarClickListener.onRightClick(v);
        }
    }
    
    /**
     * The second right slot reports only to its own listener, set with setRight2Listener, not to
     * OnTopbarClickListener.
     */
    private void handleRight2Click(View v) {
        if (right2ClickListener != null) {
            right2ClickListener.onRight2Click(v);
        }
    }

    public static interface OnTopbarClickListener {
        public void onLeftClick(View v);

        public void onRightClick(View v);
    }

    public static interface OnRight2ClickListener {
        public void onRight2Click(View v);
    }

    /**
     * Enables or disables the right container and icon only; rightText keeps its current enabled
     * state.
     */
    public void setRightEnabled(boolean enabled) {
        rightContainer.setEnabled(enabled);
        rightIcon.setEnabled(enabled);
    }
    
}
