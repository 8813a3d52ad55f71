/*
 * A test screen that turns the source image view into a shareable picture. Tapping the top bar's
 * right button captures sourceView as a bitmap. addFooterBar then adds a colored strip with a hint
 * string below it, and the result is shown in destView. The left button just closes the screen.
 */
package com.lanvavia.movienext.ui.manage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.lanvavia.movienext.R;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.PixelUtil;
import com.lanvavia.movienext.util.ScreenshotUtil;
import com.lanvavia.movienext.view.TopBar;

public class ManageTestActivity extends BaseActivity {

    @InjectView(R.id.topbar)
    TopBar mTopBar;
    @InjectView(R.id.source)
    ImageView sourceView;
    @InjectView(R.id.dest)
    ImageView destView;

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_manage_test;
    }

    @Override
    protected void initPageView() {
        // do nothing
    }

    @Override
    protected void initPageViewListener() {
        mTopBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                Bitmap screenshot = ScreenshotUtil.takeScreenshot(sourceView);
                Bitmap bitmap = addFooterBar(screenshot);
                destView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // do nothing
    }

    /**
     * The result is as wide as the source and footerHeight taller. For a 1080x600 capture where
     * dp2px(26) returns 78, the new bitmap is 1080x678 and the footer covers rows 600 to 678.
     */
    private Bitmap addFooterBar(final Bitmap source) {
        final int footerHeight = PixelUtil.dp2px(26);
        final Bitmap bitmap = Bitmap.createBitmap(
                source.getWidth(),
                source.getHeight() + footerHeight,
                Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();

        Canvas canvas = new Canvas(bitmap);

        // draw source bitmap first
        canvas.drawBitmap(source, 0, 0, null);

        // draw footer background
        paint.setColor(getResources().getColor(R.color.share_footer_bg));
        Rect footerRect = new Rect(0, source.getHeight(),
                bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRect(footerRect, paint);

        // draw footer text
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.fixed_text_size_xxmicro));
        paint.setColor(getResources().getColor(R.color.share_footer_text));

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        int baseline = calcTextBaseline(footerRect, fontMetrics);
        canvas.drawText(getResources().getString(R.string.share_footer_hint),
                PixelUtil.dp2px(20), baseline, paint);

        return bitmap;
    }

    // baseline that centers the text vertically inside the rect
    private int calcTextBaseline(Rect rect, Paint.FontMetricsInt fm) {
        // Take a footer rect spanning 600 to 678 and font metrics with top -30 and bottom 8. The
        // middle is 639 and half the text height is 19, so the baseline is 639 - 19 + 30 = 650.
        // The glyph box then spans 620 to 658, centered on 639.
        return rect.top + (rect.bottom - rect.top) / 2
                - (fm.bottom - fm.top) / 2 - fm.top;
    }
}
