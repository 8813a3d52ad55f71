/*
 * Displays one floating comment marker: an avatar, a badge, text with a like icon and count, and
 * up to two tags. It also drives the marker's show, fade, popup, flash and like animations.
 * Callers fill it with setAvatarAndContent, which measures it, and place it with updateLocation or
 * centerContainer before animating it. The end listeners of the show, popup and fade animations
 * call recycle, which marks the view available again unless it is selected. The selected, showing
 * and staticMode flags decide which animations may start, and select or cancelAnim stops running
 * ones.
 */
package com.lanvavia.movienext.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvavia.movienext.MyApp;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.UserInfo;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.PixelUtil;

import java.util.List;

public class MarkView extends RelativeLayout {
    private static final String logTag = MarkView.class.getSimpleName();

    /**
     * Value stored in position by recycle once the marker no longer belongs to an item.
     */
    public static final int NO_POSITION = -1;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_STATIC = 1;

    /**
     * Durations and delays are in milliseconds; NORMAL_ALPHA is the resting opacity of an
     * unselected, non-static marker.
     */
    public static final int ANIM_POPUP_DELAY = 400;
    public static final int ANIM_SHOW = 5000;
    public static final int ANIM_IN = 1000;
    public static final int ANIM_OUT = 1500;
    public static final int ANIM_IN_DELAY = 200;
    public static final float ANIM_LIKE_SCALE = 1.2f;
    public static final int ANIM_LIKE_TIME = 400;
    public static final float NORMAL_ALPHA = 0.7f;

    /**
     * The flash cycle pulses alpha between the lower and upper bounds: it fades in, holds, then
     * fades out.
     */
    public static final float FLASH_ALPHA_LOWER = 0.2f;
    public static final float FLASH_ALPHA_UPPER = 0.7f;
    public static final int FLASH_IN = 1500;
    public static final int FLASH_OUT = 1500;
    public static final int FLASH_SHOW = 3000;

    /**
     * Assigned by ButterKnife.inject in the constructor; the fields are package-private so the
     * injector can set them.
     */
    @InjectView(R.id.mark_avatar) RoundedImageView avatarView;
    @InjectView(R.id.mark_tag1) TextView tag1View;
    @InjectView(R.id.mark_tag2) TextView tag2View;
    @InjectView(R.id.mark_vip) ImageView vipView;
    @InjectView(R.id.mark_content_layout) View contentLayout;
    @InjectView(R.id.mark_content) TextView contentView;

    /**
     * Extra pixels added on each side of the marker's bounds when its touch delegate is built,
     * converted from 4dp and 12dp.
     */
    private int touchPaddingX;
    private int touchPaddingY;

    /**
     * Index of the item this marker shows, or NO_POSITION after recycle.
     */
    private int position;

    /**
     * Last values passed to setContent, kept so setLike can rebuild the text with a changed count.
     */
    private String content;
    private List<String> tags;
    private int likeCount;

    private int containerWidth;
    private int containerHeight;

    /**
     * Set true only around flashAnimator.cancel(). Cancelling also fires the flash end listener,
     * and this flag keeps that listener from restarting the loop.
     */
    public boolean isActive = false;

    /**
     * selected blocks new show and fade animations and keeps recycle from freeing the view.
     * showing is true while a show or fade animation runs. staticMode excludes the marker from
     * timed animations.
     */
    private boolean selected;
    private boolean available;
    private boolean showing;
    private boolean staticMode;

    private int likeSpacing;
    private int count;

    /**
     * Most recently started animators, kept so select and cancelAnim can stop them; each start
     * method replaces its own field.
     */
    private AnimatorSet flashAnimator;
    private AnimatorSet popupAnimator;
    private AnimatorSet showAnimator;
    private Animator fadeAnimator;

    public MarkView(Context context) {
        this(context, null);
    }

    public MarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are not clipped, so the scaled popup and the rising like icon can draw outside
        // the marker's bounds; the layout is inflated before injection so the ids exist.
        setClipChildren(false);
        LayoutInflater.from(getContext()).inflate(R.layout.markview_layout, this);
        ButterKnife.inject(this, this);
        touchPaddingX = PixelUtil.dp2px(4, context);
        touchPaddingY = PixelUtil.dp2px(12, context);
        // Gap used in setContent to shift the like icon right of the preceding space.
        likeSpacing = getResources().getDimensionPixelSize(R.dimen.mark_like_spacing);
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    /**
     * A marker can be reused only when it is marked available and is neither static, selected nor
     * mid-animation.
     */
    public boolean isAvailable() {
        return available && !staticMode && !selected && !showing;
    }

    /**
     * A null weibo throws at once instead of clearing the view; otherwise its user, text, like
     * count and tag titles are forwarded.
     */
    public void setAvatarAndContent(WeiboInfo weibo) {
        if (weibo == null) {
            throw new NullPointerException("weibo not null");
        }
        setAvatarAndContent(weibo.getUser(), weibo.getContent(), weibo.getLikeCount(), weibo.getTagTitles());
    }

    public void setAvatarAndContent(final UserInfo user, String content, int likeCount, List<String> tags) {
        setAvatar(user);
        setContent(content, likeCount, tags);
    }

    /**
     * A null user hides both the avatar and the badge. Verified users get the vip badge. Otherwise
     * a fake user gets the fake tag badge, but only when the signed-in user is an admin; every
     * other case hides the badge.
     */
    private void setAvatar(final UserInfo user) {
        if (user == null) {
            avatarView.setVisibility(GONE);
            vipView.setVisibility(GONE);
        } else {
            avatarView.setVisibility(VISIBLE);
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(), avatarView, MyApp.getInstance().getAvatarOptions());

            if (user.isVerified()) {
                vipView.setImageResource(R.drawable.ic_vip);
                vipView.setVisibility(VISIBLE);
            } else {
                UserInfo curUser = AccountUtils.getUserInfo(getContext());
                if (curUser != null && curUser.isAdmin()) {
                    if (user.isFake()) {
                        vipView.setImageResource(R.drawable.ic_mark_tag_fake);
                        vipView.setVisibility(VISIBLE);
                    } else {
                        vipView.setVisibility(GONE);
                    }

                } else {
                    vipView.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Stores the values, then builds the text as the content, a space drawn as the like icon, and
     * the count when it is positive. For example, "Great" with 3 likes shows "Great", then the
     * icon, then "3". Empty or null content hides the text line.
     */
    public void setContent(String content, int likeCount, List<String> tags) {
        this.content = content;
        this.likeCount = likeCount;
        this.tags = tags;

        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(VISIBLE);
            SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
            contentBuilder.append(this.content);
            // The trailing space is the character the ImageSpan covers; without it the span would
            // replace the last letter of the content.
            contentBuilder.append(" ");

            Drawable likeDrawable = getResources().getDrawable(R.drawable.ic_mark_like);
            // The left bound starts at likeSpacing, so the icon is drawn shifted right by that gap
            // at its intrinsic size.
            likeDrawable.setBounds(likeSpacing, 0, likeSpacing + likeDrawable.getIntrinsicWidth(), likeDrawable.getIntrinsicHeight());
            contentBuilder.setSpan(new ImageSpan(likeDrawable, DynamicDrawableSpan.ALIGN_BASELINE), contentBuilder.length() - 1, contentBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // A zero or negative count shows only the icon.
            if (this.likeCount > 0) {
                contentBuilder.append(String.valueOf(this.likeCount));
            }

            contentView.setText(contentBuilder);
        } else {
            contentView.setVisibility(GONE);
        }

        // No tags hides both views and one tag shows only tag1. Two tags fill both views, while
        // three or more show the first tag plus the overflow string in tag2.
        if (this.tags != null && this.tags.size() > 0) {
            tag1View.setText(this.tags.get(0));
            tag1View.setVisibility(VISIBLE);
            if (this.tags.size() == 1) {
                tag2View.setVisibility(GONE);
            } else if (this.tags.size() == 2) {
                tag2View.setText(this.tags.get(1));
                tag2View.setVisibility(VISIBLE);
            } else {
                tag2View.setText(R.string.tag_overflow);
                tag2View.setVisibility(VISIBLE);
            }
        } else {
            tag1View.setVisibility(GONE);
            tag2View.setVisibility(GONE);
        }

        // measure(0, 0) uses UNSPECIFIED specs, so the measured size reflects the new content
        // before updateLocation or centerContainer read it.
        measure(0, 0);
    }

    /**
     * x and y are percentages of the container. The marker's right edge goes at x percent and its
     * vertical centre at y percent, using integer division, and the result is clamped inside the
     * container. Example: width 1000, x 50 and measured width 200 give 50*1000/100-200 = 300. If
     * the container is narrower than the marker, the clamp yields a negative offset.
     */
    public void updateLocation(final int containerWidth, final int containerHeight, int x, int y) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;

        float newPX = x * containerWidth / 100 - getMeasuredWidth();
        float newPY = y * containerHeight / 100 - getMeasuredHeight() / 2;
        newPX = Math.min(Math.max(newPX, 0), containerWidth - getMeasuredWidth());
        newPY = Math.min(Math.max(newPY, 0), containerHeight - getMeasuredHeight());
        setTranslationX(newPX);
        setTranslationY(newPY);
    }

    /**
     * Centres the marker with the same clamping; for example, width 1000 and measured width 200
     * give 500-100 = 400.
     */
    public void centerContainer(int width, int height) {
        final int pX = width / 2 - getMeasuredWidth() / 2;
        final int pY = height / 2 - getMeasuredHeight() / 2;
        float newPX = Math.min(Math.max(pX, 0), width - getMeasuredWidth());
        float newPY = Math.min(Math.max(pY, 0), height - getMeasuredHeight());
        setTranslationX(newPX);
        setTranslationY(newPY);
    }

    /**
     * Changes only the local count by one and plays the +1 animation only when liking. It then
     * rebuilds the text so the new count shows.
     */
    public void setLike(boolean like) {
        if (like) {
            likeCount++;
            likeAnim();
        } else {
            likeCount--;
        }
        setContent(content, likeCount, tags);
    }

    /**
     * Only records the flag; running animations and the current alpha are left as they are.
     */
    public void setStatic(boolean staticMode) {
        if (this.staticMode != staticMode) {
            this.staticMode = staticMode;
        }
    }

    /**
     * Highlighted markers use the main color border and the static content background. Otherwise
     * the border color state list and the normal background return. recycle calls this with false.
     */
    public void setHighlight(boolean highlight) {
        if (highlight) {
            avatarView.setBorderColor(getResources().getColor(R.color.main));
            contentLayout.setBackgroundResource(R.drawable.bg_mark_content_static);
        } else {
            avatarView.setBorderColor(getResources().getColorStateList(R.color.mark_avatar_border));
            contentLayout.setBackgroundResource(R.drawable.bg_mark_content_normal);
        }
    }

    /**
     * Acts once per selection. It cancels every pending animation, stops the flash loop without
     * restarting it, and shows the marker at full opacity.
     */
    public void select() {
        if (!selected) {
            selected = true;
            if (popupAnimator != null) {
                popupAnimator.cancel();
            }
            if (showAnimator != null) {
                showAnimator.cancel();
            }
            if (fadeAnimator != null) {
                fadeAnimator.cancel();
            }
            if (flashAnimator != null) {
                isActive = true;
                flashAnimator.cancel();
                // Cancelling leaves alpha wherever the pulse stopped, so it is reset to opaque.
                setAlpha(1f);
                isActive = false;
            }
            // The cancelled animators' end listeners run and hide the view, so visibility is
            // restored here. Because selected is already true, their recycle calls change nothing.
            setVisibility(VISIBLE);
            // On a ViewGroup this also passes the selected state to the children, so state-list
            // drawables such as the avatar border can react.
            setSelected(true);
            if (!staticMode) {
                setAlpha(1f);
            }
        }
    }

    /**
     * Unlike select, this runs even when the marker is not selected. It returns a non-static
     * marker to resting alpha, restarts the flash loop if one was created, and schedules a fade.
     */
    public void unselect() {
        selected = false;
        setSelected(false);
        if (!staticMode) {
            setAlpha(NORMAL_ALPHA);
        }
        if (flashAnimator != null) {
            flashAnimator.start();
        }
        fade();
    }

    /**
     * Non-static markers only. After ANIM_POPUP_DELAY the marker scales to 1.05 and back over 150
     * ms each way. It then fades out over 200 ms after a further 600 ms, and the end listener
     * recycles and hides it.
     */
    public void startPopupAnim() {
        if (!staticMode) {
            ObjectAnimator sxAnimator1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.05f);
            sxAnimator1.setDuration(150);
            ObjectAnimator syAnimator1 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.05f);
            syAnimator1.setDuration(150);
            sxAnimator1.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // Alpha and visibility are set when the first scale begins, so the marker is
                    // revealed only after the start delay.
                    setAlpha(NORMAL_ALPHA);
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }
                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            ObjectAnimator sxAnimator2 = ObjectAnimator.ofFloat(this, "scaleX", 1.05f, 1f);
            sxAnimator2.setDuration(150);
            ObjectAnimator syAnimator2 = ObjectAnimator.ofFloat(this, "scaleY", 1.05f, 1f);
            syAnimator2.setDuration(150);

            ObjectAnimator faAnimator = ObjectAnimator.ofFloat(this, "alpha", NORMAL_ALPHA, 0f);
            faAnimator.setDuration(200);
            faAnimator.setStartDelay(600);

            popupAnimator = new AnimatorSet();
            popupAnimator.setStartDelay(ANIM_POPUP_DELAY);
            // The chained play calls set the order: both scale-ups together, then both
            // scale-downs, then the fade.
            popupAnimator.play(sxAnimator1).with(syAnimator1);
            popupAnimator.play(syAnimator1).before(sxAnimator2);
            popupAnimator.play(sxAnimator2).with(syAnimator2);
            popupAnimator.play(syAnimator2).before(faAnimator);

            popupAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // This also runs after a cancel, because cancelling an AnimatorSet ends it
                    // too.
                    recycle();
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            popupAnimator.start();
        }
    }

    /**
     * Starts only when the marker is not already showing, selected or static. After ANIM_IN_DELAY
     * it fades in to NORMAL_ALPHA, stays, then fades out and is recycled and hidden.
     */
    public void startShowAnim() {
        if (!showing && !selected && !staticMode) {
            showing = true;

            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this, "alpha", 0, NORMAL_ALPHA);
            fadeIn.setDuration(ANIM_IN);
            fadeIn.setInterpolator(new DecelerateInterpolator());
            fadeIn.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this, "alpha", NORMAL_ALPHA, 0);
            fadeOut.setInterpolator(new LinearInterpolator());
            fadeOut.setDuration(ANIM_OUT);

            showAnimator = new AnimatorSet();
            showAnimator.setStartDelay(ANIM_IN_DELAY);
            // fadeOut waits for both fadeIn (1000 ms) and the ANIM_SHOW delay (5000 ms), so it
            // begins 5000 ms into the set. With the 200 ms start delay, the marker is gone about
            // 6700 ms after the call.
            showAnimator.play(fadeIn).before(fadeOut);
            showAnimator.play(fadeOut).after(ANIM_SHOW);
            showAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    recycle();
                    // Clearing showing lets the marker pass isAvailable again.
                    showing = false;
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // onAnimationEnd still follows a cancel, so the view is then also recycled and
                    // hidden.
                    showing = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });

            showAnimator.start();
        }
    }

    /**
     * Stops all animations without changing the selection. The end listeners still run, so a
     * non-selected marker is recycled and hidden, and isActive keeps the flash loop from
     * restarting.
     */
    public void cancelAnim() {
        if (popupAnimator != null) {
            popupAnimator.cancel();
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        if (flashAnimator != null) {
            isActive = true;
            flashAnimator.cancel();
            isActive = false;
        }
    }

    /**
     * Skipped for selected or static markers. Otherwise it waits ANIM_OUT, then fades from the
     * current alpha to 0 over ANIM_OUT, 3000 ms in all. showing stays set until the end listener
     * recycles and hides the view.
     */
    public void fade() {
        if (!selected && !staticMode) {
            showing = true;
            fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0f);
            fadeAnimator.setDuration(ANIM_OUT);
            fadeAnimator.setStartDelay(ANIM_OUT);
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    recycle();
                    showing = false;
                    setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            fadeAnimator.start();
        }
    }

    /**
     * Builds the touch rectangle from the current position plus the touch padding, in parent
     * coordinates because getX/getY include translation. Placement must come first. The rectangle
     * becomes the parent's only TouchDelegate, so the parent must be a View.
     */
    public void updateTouchDelegate() {
        Rect r = new Rect();
        r.left = (int) (getX() - touchPaddingX);
        r.top = (int) (getY() - touchPaddingY);
        r.right = (int) (getX() + getMeasuredWidth() + touchPaddingX);
        r.bottom = (int) (getY() + getMeasuredHeight() + touchPaddingY);
        ((View) getParent()).setTouchDelegate(new TouchDelegate(r, this));
    }

    /**
     * Returns an unselected marker to the reusable state: available, no position and not
     * highlighted. A selected marker is left unchanged.
     */
    public void recycle() {
        if (!selected) {
            available = true;
            position = NO_POSITION;
            setHighlight(false);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    //点赞动画
    public void likeAnim() {
        // Like animation: a new +1 icon at the marker's right edge rises 40dp, scales to 1.2 and
        // fades out over 400 ms. It is added on start and removed on end, so each call uses its
        // own view.
        final ImageView likeAddView = new ImageView(getContext());
        likeAddView.setImageResource(R.drawable.ic_like_plus);
        // Measured unspecified so its width is known, before any layout, for the right-edge
        // offset.
        likeAddView.measure(0, 0);
        likeAddView.setTranslationX(getWidth() - likeAddView.getMeasuredWidth());

        ObjectAnimator sxAnimator = ObjectAnimator.ofFloat(likeAddView, "scaleX", 1f, ANIM_LIKE_SCALE);
        sxAnimator.setDuration(ANIM_LIKE_TIME);

        ObjectAnimator syAnimator = ObjectAnimator.ofFloat(likeAddView, "scaleY", 1f, ANIM_LIKE_SCALE);
        syAnimator.setDuration(ANIM_LIKE_TIME);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(likeAddView, "alpha", 1f, 0f);
        alphaAnimator.setDuration(ANIM_LIKE_TIME);
        alphaAnimator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator tyAnimator = ObjectAnimator.ofFloat(likeAddView, "translationY", 0, -PixelUtil.dp2px(40));
        tyAnimator.setDuration(ANIM_LIKE_TIME);

        AnimatorSet likeAnimator = new AnimatorSet();
        // All four animators run together.
        likeAnimator.play(sxAnimator).with(syAnimator).with(alphaAnimator).with(tyAnimator);
        likeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                addView(likeAddView);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                removeView(likeAddView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        likeAnimator.start();
    }

    /**
     * Starts an endless pulse. Alpha rises from 0.2 to 0.7 over 1500 ms, holds for 3000 ms, then
     * falls back over 1500 ms, a 6000 ms cycle. The end listener restarts it unless isActive is
     * set.
     */
    public void flashAnim() {
        Animator flashInAnimator = ObjectAnimator.ofFloat(this, "alpha", FLASH_ALPHA_LOWER, FLASH_ALPHA_UPPER).setDuration(FLASH_IN);
        Animator flashOutAnimator = ObjectAnimator.ofFloat(this, "alpha", FLASH_ALPHA_UPPER, FLASH_ALPHA_LOWER).setDuration(FLASH_OUT);
        // This animator drives no property; it only supplies the hold between the two fades.
        Animator stableAnimator = ValueAnimator.ofFloat(0, 1).setDuration(FLASH_SHOW);

        flashAnimator = new AnimatorSet();
        flashAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isActive) {
                    // Restarting from onAnimationEnd is what makes the set loop.
                    flashAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        flashAnimator.playSequentially(flashInAnimator, stableAnimator, flashOutAnimator);
        flashAnimator.start();
    }
}
