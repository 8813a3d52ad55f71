/*
 * Lays out a fixed set of ImageViews as a grid inside a RelativeLayout, placing each by left and
 * top margins computed from item size, spacing and column count read from XML. The views are
 * created once in the constructor. updateItem then shows the first count of them, asks a handler
 * to fill each, and hides the rest. A click on any image reports its index to the listener.
 */
package com.lanvavia.movienext.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvavia.movienext.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid view which contain images view,
 * the click event will handle here
 */
public class FixedImageGridView extends RelativeLayout implements View.OnClickListener{

    /**
     * Tag key under which each image stores its grid index for onClick.
     */
    private static final int TAG_KEY_POSITION = 0x4000000;

    public interface OnItemClickListener{
        void onItemClick(View view, int pos);
    }

    public interface ImageDisplayHandler{
        void displayImage(ImageView view, int pos);
    }
    
    private List<ImageView> imageViews;
    private OnItemClickListener itemClickListener;
    /**
     * Used both as each view's size and as the step between columns and rows when margins are
     * computed.
     */
    private int itemWidth = LayoutParams.WRAP_CONTENT;
    private int itemHeight = LayoutParams.WRAP_CONTENT;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int columnCount = 0;
    private int maxItemCount = 0;

    public FixedImageGridView(Context context) {
        this(context, null);
    }

    public FixedImageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        createItemViews();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    private void readAttributes(AttributeSet attrs){
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FixedImageGridView);
        itemWidth = ta.getDimensionPixelOffset(R.styleable.FixedImageGridView_fg_item_width, LayoutParams.WRAP_CONTENT);
        itemHeight = ta.getDimensionPixelOffset(R.styleable.FixedImageGridView_fg_item_height, LayoutParams.WRAP_CONTENT);
        // the same spacing is used horizontally and vertically
        verticalSpacing = horizontalSpacing = ta.getDimensionPixelOffset(R.styleable.FixedImageGridView_fg_spacing, 0);
        // Column count and max count both default to 1, giving a single image when the attributes
        // are absent.
        columnCount = ta.getInt(R.styleable.FixedImageGridView_fg_column_count, 1);
        maxItemCount = ta.getInt(R.styleable.FixedImageGridView_fg_max_count, 1);
        ta.recycle();
    }

    private void createItemViews(){

        imageViews = new ArrayList<>();

        // Margins place each view. With 3 columns, 100px square items and 10px spacing, index 4 is
        // row 1, column 1, so its left and top margins are both 110. A column count of 0 makes the
        // division throw ArithmeticException.
        for(int i=0; i<maxItemCount; i++){
            ImageView iv = new ImageView(getContext());
            iv.setTag(TAG_KEY_POSITION, i);
            iv.setOnClickListener(this);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LayoutParams params = new LayoutParams(itemWidth, itemHeight);
            int row = i/columnCount;
            int col = i%columnCount;
            int left = col>0 ? col*(itemWidth+horizontalSpacing) : 0;
            int top = row>0 ? row*(itemHeight+verticalSpacing) : 0;
            params.setMargins(left, top, 0, 0);

            addView(iv, params);
            imageViews.add(iv);
        }
    }

    @Override
    public void onClick(View v) {
        // Every image gets an Integer tag in createItemViews, so the cast holds for these views.
        int pos = (Integer) v.getTag(TAG_KEY_POSITION);
        if(itemClickListener != null){
            itemClickListener.onItemClick(v, pos);
        }
    }

    /**
     * A count above the number of views shows them all; zero or less hides them all. The handler
     * is only called for visible indices, starting at 0, and hidden views get resource 0, which
     * clears their image.
     */
    public void updateItem(int count, ImageDisplayHandler displayHandler){
        for(int i=0; i<imageViews.size(); i++){
            ImageView iv = imageViews.get(i);

            if(i<count){
                iv.setVisibility(View.VISIBLE);
                displayHandler.displayImage(iv, i);
            }else{
                iv.setVisibility(View.GONE);
                iv.setImageResource(0);
            }
        }
    }
}
