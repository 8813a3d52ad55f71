/*
 * Shows a caller-supplied view in a dialog styled by NoFrameDialog, at the display width and the
 * content's height. The dialog closes on outside taps and uses the FadeAnimation window animation.
 * Both setters return the dialog, so they can be chained before show.
 */
package com.lanvavia.movienext.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanvavia.movienext.R;

public class NoFrameDialog extends Dialog {

    public NoFrameDialog(Context context, View contentView) {
        this(context, contentView, null);
    }

    public NoFrameDialog(Context context, View contentView, DialogInterface.OnDismissListener listener) {
        super(context, R.style.NoFrameDialog);
        // MATCH_PARENT width with WRAP_CONTENT height lets the content view decide the dialog's
        // height.
        setContentView(contentView, new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnDismissListener(listener);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setWindowAnimations(R.style.FadeAnimation); // 添加动画
        Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        // x and y are offsets from the window's gravity position; y is set to the full display
        // height.
        layoutParams.y = defaultDisplay.getHeight();
        onWindowAttributesChanged(layoutParams);
        // The width is the raw display width in pixels, applied with the other fields by
        // setAttributes below.
        layoutParams.width = defaultDisplay.getWidth();

        window.setAttributes(layoutParams);
    }

    public NoFrameDialog setDialogAnimation(int resId) {
        Window window = getWindow();
        window.setWindowAnimations(resId); // 添加动画
        return this;
    }

    public NoFrameDialog setWindowBackgroundColorId(int resId) {
        Window window = getWindow();
        // resId names a color resource, which is resolved and set as a solid window background.
        window.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(resId)));
        return this;
    }
}
