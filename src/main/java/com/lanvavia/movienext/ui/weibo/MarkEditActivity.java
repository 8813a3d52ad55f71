/*
 * Lets the user type a tag for a stage image, pick it from server search results or add it as
 * typed, drag it over the image, and then send the tag and its position to MarkCommentActivity.
 * init reads the intent extras and starts the tag at the image center, initPageView inflates the
 * list header, initPageViewListener attaches the focus, editor, touch and drag listeners, and
 * process loads the image and attaches the header and adapter to the list. Typing updates topic
 * and starts a search that refills topics, while showMark and drags keep markX, markY and the
 * enlarged touch area in step. When the comment screen returns OK its result is passed up; when it
 * is cancelled, its text and images are kept for the next attempt.
 */
package com.lanvavia.movienext.ui.weibo;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.model.TagInfo;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagSearch;
import com.lanvavia.movienext.ui.common.BaseActivity;
import com.lanvavia.movienext.util.CommonUtils;
import com.lanvavia.movienext.util.DeviceUtil;
import com.lanvavia.movienext.util.L;
import com.lanvavia.movienext.util.PixelUtil;

import java.util.ArrayList;

import org.apache.http.Header;

public class MarkEditActivity extends BaseActivity {

    @InjectView(R.id.input) EditText inputView;
    @InjectView(R.id.progress) ProgressBar progressView;

    /**
     * 确认按钮
     */
    @InjectView(R.id.btn_ok) View okButton;
    @InjectView(R.id.container) View containerView;

    @InjectView(R.id.image) ImageView stageView;
    @InjectView(R.id.mark_hint) TextView markHintView;

    /**
     * 标签
     */
    @InjectView(R.id.mark) TextView markView;
    @InjectView(R.id.list) ListView topicListView;
    /**
     * 标签列表 Header ： 显示添加标签
     */
    View headerView;

    /**
     * 标签列表中显示 header
     */
    TextView headerTextView;


    /**
     * 列表里选中或者直接插入的主题
     */
    private String topic;
    /**
     * ArrayAdapter built in init over the topics list itself, so topics is changed in place with
     * clear and add and is never reassigned.
     */
    private BaseAdapter topicAdapter;
    /**
     * 搜索到的标签标题，topicAdapter 显示的列表
     */
    private ArrayList<String> topics = new ArrayList<>();

    /**
     * 编辑的拖动的位置
     */
    private float markX;
    /**
     * Pixel offset of the tag's top-left corner inside the image view once it is shown; before the
     * first showMark both hold the image's center instead.
     */
    private float markY;

    /**
     * 手动 touch 的间距
     */
    private static final int touchSlopX = PixelUtil.dp2px(4);
    /**
     * Converted from dp to pixels once, when the class loads; they widen the touch area on each
     * side horizontally and vertically.
     */
    private static final int touchSlopY = PixelUtil.dp2px(12);


    /**
     * 标签列表 header 中 “添加标签” 的文字格式
     */
    private static final String addTagFormat = "添加标签 “%s”";

    private String stageId;
    private String imageUri;

    /**
     * Caps the tag's X while dragging; imageHeight caps its Y, and imageWidth with imageHeight
     * turn the position into percentages.
     */
    private int screenWidth;
    private int imageWidth;
    private int imageHeight;

    /**
     * 如果点击标签列表里的项目，就不再回调 TextWatch
     */
    private boolean textWatchEnabled = true;

    /**
     * Text and images from the comment screen, kept when it is cancelled and sent back to it on
     * the next OK.
     */
    private String content;

    private ArrayList<String> imageList;

    /**
     * Cleared by the first showMark, the only call that turns the center start point into a
     * top-left corner.
     */
    private boolean firstPlacement = true;

//===================================================================================================
// Life
//===================================================================================================

    @Override
    protected void init() {
        super.init();
        screenWidth = DeviceUtil.getScreenWidth(mContext);
        stageId = getIntent().getStringExtra("stage_id");
        imageUri = getIntent().getStringExtra("image_uri");
        // Without an extra, the width falls back to the screen width.
        imageWidth = getIntent().getIntExtra("image_width", screenWidth);

        //TODO 这里 300 给了个默认值，可能引起错位
        imageHeight = getIntent().getIntExtra("image_height", 300);
        imageList = new ArrayList<>();
        topicAdapter = new ArrayAdapter<>(mContext, R.layout.activity_tag_search_item_tag, R.id.content, topics);
        //TODO 暂时拖动位置初始化为图片中点
        markX = imageWidth / 2;
        markY = imageHeight / 2;
        content = "";
    }


    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_mark_edit;
    }

    @Override
    protected void initPageView() {
        // Inflated against the list for its layout params but not attached; process adds it as the
        // list header.
        headerView = getLayoutInflater().inflate(R.layout.activity_tag_search_item_new, topicListView, false);
        headerTextView = ButterKnife.findById(headerView, R.id.content);
    }

    @Override
    protected void initPageViewListener() {

        //标签列表中的 添加标签点击刷新  标签显示
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty topic leaves the tag unchanged.
                if(!TextUtils.isEmpty(topic)){
                    showMark(topic);
                }
            }
        });

        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                L.d(TAG, "onFocusChange "+ hasFocus);
                // Losing focus changes nothing here; showMark brings back the button and the hint.
                if(hasFocus) {
                    //输入框获取焦点之后隐藏 “编辑完成按钮” 不显示已编辑标签，显示列表

                    okButton.setVisibility(View.GONE);
                    topicListView.setVisibility(View.VISIBLE);
                    markHintView.setVisibility(View.INVISIBLE);
                }
            }
        });

        //输入完成的回调
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                L.d(TAG, "onEditorAction actionId = %d", actionId);
                // Any editor action shows whatever trimmed text topic holds at that moment.
                showMark(topic);
                return true;
            }
        });

        //可拖动的标签
        markView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean inTouchState = false;
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // The drag carries an empty clip and markView as local state; the image view's
                    // drag listener moves the tag.
                    v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(), v, 0);
                    inTouchState = true;
                }
                // Returns true only for the down event, the one that starts the drag.
                return inTouchState;
            }
        });

        stageView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Returning true for every event, the start event included, keeps this view
                // receiving the location and end events of the drag.
                switch(event.getAction()) {

                    //拖动中
                    case DragEvent.ACTION_DRAG_LOCATION:
                    {
                        // update the location of the view
                        markX = event.getX() - markView.getMeasuredWidth()/2;
                        markY = event.getY() - markView.getMeasuredHeight()/2;

                        markX = Math.max(markX, 0);
                        // max comes before min, so the tag stays within 0 and screenWidth minus
                        // its width; a finger at x 50 with that tag gives -50, clamped to 0. If
                        // the tag is wider than the screen, min wins and the value is negative.
                        markX = Math.min(markX, screenWidth - markView.getMeasuredWidth());

                        markY = Math.max(markY, 0);
                        // Same clamp against the image height, so the tag cannot leave the image
                        // vertically.
                        markY = Math.min(markY, imageHeight - markView.getMeasuredHeight());

                        markView.setX(markX);
                        markView.setY(markY);

                        break;
                    }

                    //拖动结束
                    case DragEvent.ACTION_DRAG_ENDED: {
                        // Moves the enlarged touch area to where the tag was dropped.
                        updateTouchDelegate();
                        break;
                    }
                }
                return true;
            }
        });

    }

//===================================================================================================
// Listener
//===================================================================================================

    /**
     * 返回
     */
    @OnClick(R.id.back)
    void onBack() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both resources means the activity closes without an animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 编辑完成， 进入输入点评页面
     */
    @OnClick(R.id.btn_ok)
    void onOk() {

        // With an empty topic the button does nothing.
        if (!TextUtils.isEmpty(topic)) {

            //计算算百分比的位置
            float x = markX + markView.getMeasuredWidth();
            float y = markY + markView.getMeasuredHeight()/2;
            float percentX = x / imageWidth * 100;
            float percentY = y / imageHeight * 100;

            Intent intent = new Intent(mContext, MarkCommentActivity.class);
            intent.putExtra("stage_id", stageId);
            intent.putExtra("topic", topic);
            intent.putExtra("mark_x", (int)percentX);
            intent.putExtra("mark_y", (int)percentY);
            intent.putExtra("content", content);
            intent.putExtra("image_list", imageList);
            // Request code 1001 is matched in onActivityResult.
            startActivityForResult(intent, 1001);
        }
    }


    /**
     * 输入内容改变
     */
    @OnTextChanged(R.id.input)
    void onInputChanged(CharSequence sequence, int start, int before, int count) {

        L.d(TAG, "onInputChanged " + sequence);
        // Trimmed before comparing, so adding spaces around the same text neither searches nor
        // changes topic.
        String searchText = sequence.toString().trim();
        if (!searchText.equals(topic)) {
            // topic is updated even while textWatchEnabled is false, which is how the text that
            // showMark sets ends up in topic.
            topic = searchText;

            //1、取消上次搜索请求
            RestClient.cancelAllRequests(true);

            //2、隐藏进度圈
            if (TextUtils.isEmpty(searchText)) {
                //隐藏标签列表 header divider
                topicListView.setHeaderDividersEnabled(false);
                // Clearing the text leaves the last results in topics; only the header text and
                // its divider are cleared.
                topicAdapter.notifyDataSetChanged();
                //清空 标签列表 header
                headerTextView.setText("");
                progressView.setVisibility(View.GONE);

            } else if(textWatchEnabled){

                // Runs only for non-empty text, and is skipped while showMark sets the text, so
                // that text starts no search.
                topicListView.setHeaderDividersEnabled(true);
                // The header shows the untrimmed text, while topic and the search use the trimmed
                // one.
                headerTextView.setText(String.format(addTagFormat, sequence));
                topicAdapter.notifyDataSetChanged();
                topicListView.setVisibility(View.VISIBLE);

                progressView.setVisibility(View.VISIBLE);
                // The spinner is hidden again by both the success and the failure handler.
                searchTopic(topic);
            }
        }
    }

    /**
     * 搜索的列表项目点击
     */
    @OnItemClick(R.id.list)
    void onListClick(int position) {
        L.d(TAG, "onItemClick" + position);
        // Turns the list position into an index into topics: with one header, position 3 becomes
        // index 2.
        position = position - topicListView.getHeaderViewsCount();
        showMark(topics.get(position));
    }

    /**
     * 键盘回车、list 项点击都执行展示标签
     * @param topic
     */
    private void showMark(String topic) {
        //TODO 添加标签，并不改变 topic
        CommonUtils.hideSoftInput(mContext, inputView);

        // setText fires onInputChanged synchronously; the false flag stops it from searching,
        // while it still updates topic.
        textWatchEnabled = false;
        inputView.setText(topic);
        textWatchEnabled = true;
        // Puts the cursor after the last character.
        inputView.setSelection(inputView.getText().length());
        // Clearing focus lets the next tap on the input fire the focus listener again, which
        // brings back the list.
        inputView.clearFocus();

        //无搜索结果隐藏，添加标签、支持本地
        progressView.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        topicListView.setVisibility(View.GONE);
        markHintView.setVisibility(View.VISIBLE);

        // Uses the field, not the parameter, so the tag shows the trimmed text that onInputChanged
        // stored.
        markView.setText(this.topic);
        // Zero specs are UNSPECIFIED, so the tag reports its natural size before layout, which the
        // placement and touch area need.
        markView.measure(0, 0);

        //第一次显示，只提供一個默認位置，以後的標籤位置由用戶編輯來確定
        if(firstPlacement){
            firstPlacement = false;
            // Turns the center start point into a top-left corner: center (540, 150) with a 200 by
            // 60 tag gives (440, 120).
            markX -= markView.getMeasuredWidth()/2;
            markY -= markView.getMeasuredHeight()/2;
            // Later calls leave the touch area at the last placement or drop, even if new text
            // changes the tag's width.
            updateTouchDelegate();
        }

        markView.setX(markX);
        markView.setY(markY);
        markView.setVisibility(View.VISIBLE);

    }

//===================================================================================================
// Logic
//===================================================================================================

    @Override
    protected void process(Bundle savedInstanceState) {
        mImageLoader.displayImage(imageUri, stageView);
        inputView.requestFocus();
        // The header is added before the adapter is set.
        topicListView.addHeaderView(headerView);
        topicListView.setAdapter(topicAdapter);
    }

    /**
     * 搜索话题
     */
    private void searchTopic(String keyword) {
        RequestParams params = new RequestParams();
        // The keyword is sent as the form field "title" to "tag/search".
        params.put("title", keyword);

        RestClient.post(mContext, "tag/search", params, new ResponseHandler<TagSearch.Response>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String responseString, TagSearch.Response response) {
                handleFailure(statusCode, headers, throwable, responseString, response);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString, TagSearch.Response response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers,
                                      String responseString, TagSearch.Response response) {
                progressView.setVisibility(View.GONE);
                // A failed response or one without models keeps the previous list; the spinner
                // hides either way.
                if (response.isSuccess() && response.models != null) {
                    topics.clear();
                    for (TagInfo tag : response.models) {
                        topics.add(tag.getTitle());
                    }
                    topicAdapter.notifyDataSetChanged();
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable,
                                      String responseString, TagSearch.Response response) {
                progressView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.v(TAG, "onActivityResult, requestCode=" + requestCode + ", resultCode=" + resultCode);

        switch (requestCode) {
            case 1001:
                switch (resultCode) {
                    case RESULT_OK:
                        // Passes the comment screen's result up unchanged and closes this screen
                        // too.
                        setResult(RESULT_OK, data);
                        finish();
                        break;

                    case RESULT_CANCELED:
                        // Expects the comment screen to return an Intent on cancel that carries
                        // its current text and images.
                        content = data.getStringExtra("content");
                        imageList = (ArrayList) data.getSerializableExtra("image_list");

                        break;
                }
                break;
        }

    }

    /**
     * 把可拖动区域设置得大些
     */
    private void updateTouchDelegate(){
        // The Rect starts at zero, so left and top become the tag's near edge minus the slop.
        Rect delegateArea = new Rect();
        // Compound assignment narrows the float to int by truncation: markX 440.7 minus a 12 px
        // slop gives 428.
        delegateArea.left += markX - touchSlopX;
        delegateArea.top += markY - touchSlopY;

        // Right and bottom reach past the tag's far edge by the same slop, so each axis grows by
        // two slops in all.
        delegateArea.right += markX + markView.getMeasuredWidth() + touchSlopX;
        delegateArea.bottom += markY + markView.getMeasuredHeight() + touchSlopY;
        // The rectangle is read in containerView's coordinates, and the new TouchDelegate replaces
        // the previous one.
        containerView.setTouchDelegate(new TouchDelegate(delegateArea, markView));
    }

}
