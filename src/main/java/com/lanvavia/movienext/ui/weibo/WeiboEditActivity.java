/*
 * Lets the user write text, attach up to five tags and drag a mark over a square stage image, then
 * creates a new post or updates an existing one. init reads the intent extras and chooses edit or
 * create mode. process loads the image and, in edit mode, fills the input, tags and mark from the
 * passed WeiboInfo. Text and tag changes keep content and tagList current and drive the OK
 * button's enabled state. OK, or any keyboard action, switches to a preview in which the mark
 * shows and the top bar's right button appears. Dragging moves the mark within the stage, and the
 * right button sends its position as percentages to the create or update endpoint, skipped while a
 * request is in flight.
 */
package com.lanvavia.movienext.ui.weibo;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.WeiboInfo;
import com.lanvavia.movienext.model.event.WeiboReleaseEvent;
import com.lanvavia.movienext.model.event.WeiboUpdateEvent;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.WeiboCreate;
import com.lanvavia.movienext.net.api.WeiboUpdate;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.ui.tag.TagSearchActivity;
import com.lanvavia.movienext.util.AccountUtils;
import com.lanvavia.movienext.util.CommonUtils;
import com.lanvavia.movienext.util.DeviceUtil;
import com.lanvavia.movienext.util.EmojiInputFilter;
import com.lanvavia.movienext.util.ToastUtils;
import com.lanvavia.movienext.view.MarkView;
import com.lanvavia.movienext.view.TopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apmem.tools.layouts.FlowLayout;

public class WeiboEditActivity extends BaseActivity {
    @InjectView(R.id.topbar)
    TopBar topBar;
    @InjectView(R.id.image)
    ImageView stageView;
    @InjectView(R.id.mark_hint)
    TextView markHintView;
    @InjectView(R.id.mark)
    MarkView markView;

    @InjectView(R.id.cover)
    View coverView;
    @InjectView(R.id.input_layout)
    View inputLayout;
    @InjectView(R.id.btn_tag)
    View tagButton;
    @InjectView(R.id.input)
    EditText inputView;
    @InjectView(R.id.flow_layout)
    FlowLayout flowLayout;
    @InjectView(R.id.btn_ok)
    TextView okView;

    /**
     * Read from the "is_edit_mode" extra; it decides whether weiboInfo is required, how the
     * preview fills the mark and whether the right button calls updateWeibo or createWeibo.
     */
    private boolean isEditMode = false;
    private int stageId;
    private String imageUri;
    private String movieName;
    private WeiboInfo weiboInfo;

    /**
     * Lets the hint fade on the first press of the mark only; later presses just start a drag.
     */
    private boolean firstTouch = true;
    /**
     * Set true in the handler's onStart and false in onFinish; createWeibo and updateWeibo build
     * and send nothing while it is true.
     */
    private boolean mIsRequesting = false;

    @Override
    protected void init() {
        super.init();
        screenWidth = DeviceUtil.getScreenWidth(mContext);
        // The stage is square: its height is set to the screen width, and both bounds drive drag
        // clamping and the percentage maths.
        screenHeight = screenWidth;

        isEditMode = getIntent().getBooleanExtra("is_edit_mode", false);
        stageId = getIntent().getIntExtra("stage_id", 0);
        imageUri = getIntent().getStringExtra("image_uri");
        movieName = getIntent().getStringExtra("movie_name");

        if (isEditMode) {
            weiboInfo = (WeiboInfo) getIntent().getSerializableExtra("weiboinfo");
            // Edit mode cannot run without the post, because process and the preview read its
            // content, likes, position and id; failing here stops before any of that runs.
            if (weiboInfo == null) {
                throw new NullPointerException("edit mode, weibo not be null");
            }
            // tagList starts from the tag titles the post returns; later adds and removes act on
            // that list.
            tagList = weiboInfo.getTagTitles();
        } else {
            tagList = new ArrayList<String>();
        }
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_weibo_edit;
    }

    @Override
    protected void initPageView() {
        // The right (release/update) button stays hidden until showMarkPreview succeeds, so
        // nothing can be sent before the mark has content.
        topBar.showRightView(false);
        inputView.setFilters(new InputFilter[]{new EmojiInputFilter()});
    }

    @Override
    protected void initPageViewListener() {
        topBar.setListener(new TopBar.OnTopbarClickListener() {
            @Override
            public void onLeftClick(View leftView) {
                finish();
            }

            @Override
            public void onRightClick(View rightView) {
                // Mark anchor (right edge, vertical center) as a percentage of the stage size
                float x = markView.getX() + markView.getMeasuredWidth();
                float y = markView.getY() + markView.getMeasuredHeight() / 2;
                // Example: with screenWidth 1080, a mark at x 500 and 200 wide gives x 700, so 700
                // / 1080 * 100 is about 64.8, and the int cast truncates it to 64. With y 300 and
                // height 100, the half-height 50 comes from integer division, giving 350 and so 32
                // percent.
                int xPercent = (int) (x / screenWidth * 100);
                int yPercent = (int) (y / screenHeight * 100);

                if(isEditMode) {
                    updateWeibo(xPercent, yPercent);
                } else {
                    createWeibo(xPercent, yPercent);
                }
            }
        });

        markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a drag, with the mark itself as local state and an empty
                // ClipData; other actions return false and are not consumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(firstTouch) {
                        firstTouch = false;
                        hideHint();
                    }
                    v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(), v, 0);
                    return true;
                }
                return false;
            }
        });

        stageView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Every action returns true, including ACTION_DRAG_STARTED. Android stops sending
                // drag events to a view that returns false there, and the stage needs the later
                // LOCATION events to move the mark.
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        // Centres the mark on the finger, then clamps it inside the stage.
                        // Example: width 200, screenWidth 1080, finger at 1050 gives 950, which is
                        // clamped to 1080 - 200 = 880.
                        markX = event.getX() - markView.getMeasuredWidth() / 2;
                        markY = event.getY() - markView.getMeasuredHeight() / 2;
                        markX = Math.max(markX, 0);
                        markX = Math.min(markX, screenWidth - markView.getMeasuredWidth());
                        markY = Math.max(markY, 0);
                        markY = Math.min(markY, screenHeight - markView.getMeasuredHeight());
                        markView.setX(markX);
                        markView.setY(markY);
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DROP:
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                        // The touch delegate is refreshed here and after the preview places the
                        // mark, so every spot where the mark comes to rest is followed by this
                        // call.
                        markView.updateTouchDelegate();
                        break;
                }
                return true;
            }
        });

        tagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of five is checked again in onActivityResult. Request code 1006 must
                // match the one tested there.
                if (tagList.size() < 5) {
                    Intent intent = new Intent(mContext, TagSearchActivity.class);
                    startActivityForResult(intent, 1006);
                    // Passing 0, 0 turns off the transition animation, as finish does when
                    // leaving.
                    overridePendingTransition(0, 0);
                } else {
                    ToastUtils.shortT(mContext, R.string.tag_count_limit_hint);
                }
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Content is trimmed, so input of only spaces counts as empty in canSubmit.
                content = editable.toString().trim();
                okView.setEnabled(canSubmit());
            }
        });

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Any editor action, not just one action ID, opens the preview. Returning true
                // consumes it, so the keyboard's default handling does not also run.
                showMarkPreview();
                return true;
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarkPreview();
            }
        });
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        // Making the image as tall as it is wide keeps the stage matching screenHeight, the bound
        // used for clamping and percentages.
        stageView.getLayoutParams().height = screenHeight;
        mImageLoader.displayImage(imageUri, stageView);

        if (isEditMode) {
            topBar.setTitle(R.string.edit);
            topBar.setRightText(R.string.update);

            inputView.setText(weiboInfo.getContent());
            // Puts the cursor after the existing text so editing continues at the end.
            inputView.setSelection(inputView.getText().length());

            for (String text : tagList) {
                addTagView(text, flowLayout);
            }

            markView.setAvatarAndContent(weiboInfo);
            // Places the mark from the post's stored x and y relative to the current stage size.
            markView.updateLocation(screenWidth, screenHeight, weiboInfo.getX(), weiboInfo.getY());
            markView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after every finish, including the one after a successful update, so no exit
        // animation plays.
        overridePendingTransition(0, 0);
    }

    private List<String> tagList;
    private String content = "";

    private boolean canSubmit() {
        // Text alone or a single tag is enough: an empty text with one tag can still be submitted.
        return !TextUtils.isEmpty(content) || tagList.size() > 0;
    }

    private void hideHint() {
        // Fades the hint out over 500 ms; the view keeps its visibility and only its alpha
        // changes.
        ObjectAnimator.ofFloat(markHintView, "alpha", 1, 0)
                .setDuration(500)
                .start();
    }

    /**
     * When canSubmit allows it, hides the cover, keyboard and input area and shows the hint and
     * the coloured right button. Edit mode refreshes the mark's text and tags at the post's saved
     * spot; create mode builds it from the signed-in user with zero likes and centres it.
     * Otherwise only a toast is shown.
     */
    private void showMarkPreview() {
        if (canSubmit()) {
            topBar.showRightView(true);
            topBar.setRightTextColor(getResources().getColor(R.color.main));
            coverView.setVisibility(View.GONE);
            CommonUtils.hideSoftInput(mContext, inputView);
            inputLayout.setVisibility(View.GONE);
            markHintView.setVisibility(View.VISIBLE);

            if (isEditMode) {
                // Edit mode keeps the post's like count, while a new mark is built with 0.
                markView.setContent(content, weiboInfo.getLikeCount(), tagList);
                markView.updateLocation(screenWidth, screenHeight, weiboInfo.getX(), weiboInfo.getY());
            } else {
                markView.setAvatarAndContent(AccountUtils.getUserInfo(mContext), content, 0, tagList);
                markView.centerContainer(screenWidth, screenHeight);
                markView.setVisibility(View.VISIBLE);
            }

            // markX and markY are also written by the drag listener; here they take the preview's
            // starting position.
            markX = markView.getX();
            markY = markView.getY();
            markView.updateTouchDelegate();
        } else {
            ToastUtils.shortT(mContext, R.string.mark_add_input_empty);
        }
    }

    private float markX;
    private float markY;
    private int screenWidth;
    private int screenHeight;

    /**
     * Posts to "weibo/create" with the user, stage, trimmed content, the mark's percent position
     * and each tag. On success the result is shared to the app and the share prompt starts; on
     * failure only a toast appears.
     */
    private void createWeibo(int x, int y) {
        if (!mIsRequesting) {
            RequestParams params = new RequestParams();
            params.put("user_id", AccountUtils.getUserId(mContext));
            params.put("stage_id", stageId);
            params.put("content", content);
            params.put("x_percent", x);
            params.put("y_percent", y);
            for (int i = 0; i < tagList.size(); i++) {
                // Tags are sent as indexed keys: for tags "a" and "b" this gives tags[0]=a and
                // tags[1]=b.
                params.put(String.format("tags[%d]", i), tagList.get(i));
            }

            RestClient.post("weibo/create", params, new ResponseHandler<WeiboCreate.Response>() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, WeiboCreate.Response errorResponseObj) {
                    handleFailure(statusCode, headers, throwable, errorResponse, errorResponseObj);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, WeiboCreate.Response response) {
                    handleSuccess(statusCode, headers, responseString, response);
                }

                public void handleSuccess(int statusCode, Header[] headers, String responseString, WeiboCreate.Response response) {
                    if (response.isSuccess()) {
                        ToastUtils.shortT(mContext, R.string.mark_release_success);
                        WeiboInfo weiboItem = response.model;
                        // The current user is set on the returned model before it is stored on the
                        // application, announced and passed to the share prompt.
                        weiboItem.setUser(AccountUtils.getUserInfo(mContext));

                        mApplication.setNewWeibo(weiboItem);
                        EventBus.getDefault().post(new WeiboReleaseEvent(stageId, response.model));
                        // The share prompt lives on this screen, so the screen stays (Back leaves
                        // it); the release button goes so the mark is not posted twice.
                        new WeiboHelper(mContext).startWeiboShare(imageUri, movieName, weiboItem);
                        topBar.showRightView(false);
                    } else {
                        ToastUtils.shortT(mContext, R.string.mark_release_failure);
                    }
                }

                // Network or HTTP failures only toast; the screen and its input stay, so the user
                // can press release again.
                public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, WeiboCreate.Response errorResponseObj) {
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }

                @Override
                public void onStart() {
                    // onStart and onFinish bracket each request, raising and clearing the busy
                    // flag together with the loading dialog.
                    mIsRequesting = true;
                    showLoadingDialog(R.string.releasing);
                }

                @Override
                public void onFinish() {
                    mIsRequesting = false;
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * Sends the same fields as createWeibo plus weibo_id to "weibo/update". Unlike create, a
     * successful update posts WeiboUpdateEvent and closes the screen.
     */
    private void updateWeibo(int x, int y) {
        if (!mIsRequesting){
            RequestParams params = new RequestParams();
            params.put("user_id", AccountUtils.getUserId(mContext));
            params.put("weibo_id", weiboInfo.getId());
            params.put("stage_id", stageId);
            params.put("content", content);
            params.put("x_percent", x);
            params.put("y_percent", y);
            for (int i = 0; i < tagList.size(); i++) {
                params.put(String.format("tags[%d]", i), tagList.get(i));
            }

            RestClient.post("weibo/update", params, new ResponseHandler<WeiboUpdate.Response>() {

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, WeiboUpdate.Response errorResponseObj) {
                    handleFailure(statusCode, headers, throwable, errorResponse, errorResponseObj);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString, WeiboUpdate.Response response) {
                    handleSuccess(statusCode, headers, responseString, response);
                }

                public void handleSuccess(int statusCode, Header[] headers, String responseString, WeiboUpdate.Response response) {
                    if (response.isSuccess()) {
                        ToastUtils.shortT(mContext, R.string.update_success);
                        EventBus.getDefault().post(new WeiboUpdateEvent(response.model));
                        finish();
                    } else {
                        ToastUtils.shortT(mContext, R.string.update_failure);
                    }
                }

                public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String errorResponse, WeiboUpdate.Response errorResponseObj) {
                    ToastUtils.shortT(mContext, R.string.net_failure);
                }

                @Override
                public void onStart() {
                    mIsRequesting = true;
                    showLoadingDialog(R.string.updating);
                }

                @Override
                public void onFinish() {
                    mIsRequesting = false;
                    dismissLoadingDialog();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1006 with RESULT_OK and reads the title from the "taginfo" extra. A
        // sixth tag or a title already in the list is dropped without a message.
        if (requestCode == 1006 && resultCode == RESULT_OK) {
            String tagTitle = data.getStringExtra("taginfo");
            if (tagList.size() < 5 && !tagList.contains(tagTitle)) {
                tagList.add(tagTitle);
                addTagView(tagTitle, flowLayout);
                okView.setEnabled(canSubmit());
            }
        }
    }

    /**
     * Inflates a tag chip without attaching it, then adds it to the container. Tapping the chip
     * removes its title from tagList and the chip from the layout, then re-checks the OK button.
     */
    private void addTagView(final String text, final ViewGroup container) {
        TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.activity_weibo_edit_tag, container, false);
        tag.setText(text);
        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove(Object) drops the first equal title. onActivityResult never adds a title
                // twice, so each title added there has one chip.
                tagList.remove(text);
                container.removeView(v);
                okView.setEnabled(canSubmit());
            }
        });
        container.addView(tag);
    }
}
