/*
 * Fetches tag totals from the "tag-weibo/count" endpoint once, when process runs, and writes the
 * total and unique counts into two labels. Only a response that reports success reaches
 * showCounts; a failed request or unsuccessful response leaves the labels as the layout defines
 * them.
 */
package com.lanvavia.movienext.ui.tag;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.R;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.TagCount;
import com.lanvavia.movienext.ui.common.BaseActivity;

import org.apache.http.Header;

/**
 * <p><b>Package:</b> com.lanvavia.movienext.ui.tag </p>
 */
public class TagCountActivity extends BaseActivity {
    @InjectView(R.id.totalcount_text)
    TextView totalCountView;
    @InjectView(R.id.uniquecount_text)
    TextView uniqueCountView;

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_tag_list;
    }

    @Override
    protected void initPageView() {
    }

    @Override
    protected void initPageViewListener() {
    }

    @Override
    protected void process(Bundle savedInstanceState) {
        loadCount();
    }

    private void loadCount() {
        // The count request sends no parameters.
        RequestParams params = new RequestParams();

        RestClient.post("tag-weibo/count", params, new ResponseHandler<TagCount.Response>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content, TagCount.Response response) {
                handleFailure(statusCode, headers, error, content, response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content, TagCount.Response response) {
                handleSuccess(statusCode, headers, content, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String content, TagCount.Response response) {
                if (response.isSuccess()) {
                    showCounts(response);
                }
            }

            // Failures are ignored: there is no retry and no message.
            public void handleFailure(int statusCode, Header[] headers, Throwable error, String content, TagCount.Response response) {
            }
        });
    }

    private void showCounts(TagCount.Response response) {
        // Each label is a fixed prefix followed by the count through %d, so totalCount and
        // uniqueCount must be integer types or String.format throws.
        totalCountView.setText(String.format("标签总数: %d", response.totalCount));
        uniqueCountView.setText(String.format("独立标签: %d", response.uniqueCount));
    }
}
