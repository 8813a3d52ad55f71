/*
 * Uploads one image or a batch to an UpYun bucket in two stages: a token request to up-yun/token
 * through RestClient, then one UploadManager upload per item using the returned policy and
 * signature. Each item records its result URL, and once all are marked uploaded the complete
 * listener gets one URL or a JSON array of URLs. Each upload call resets the items, expiry and
 * token fields left by the previous call.
 */
package com.lanvavia.movienext.net.upyun;

import com.loopj.android.http.RequestParams;
import com.lanvavia.movienext.net.ResponseHandler;
import com.lanvavia.movienext.net.RestClient;
import com.lanvavia.movienext.net.api.UpyunToken;
import com.lanvavia.movienext.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ImageUploadHelper {

    /**
     * Per-file state: the local source, the URL reported after upload, and the flag that the
     * completion scan in uploadItem checks.
     */
    static class UploadItem {

        String url;

        String localPath;

        boolean uploaded;

    }

    public interface OnUploadCompleteListener {

        void onComplete(String resultObj);

        void onFailure();

    }

    public interface OnImageBoundsListener {

        void onBounds(int width, int height);

    }

    private static final String TAG = ImageUploadHelper.class.getSimpleName();

    public static final String STAGE_BUCKET = "next-stage";

    public static final String AVATAR_BUCKET = "next-avatar";

    public static final String FEED_BUCKET = "next-feed";

    public static final String WEIBO_BUCKET = "next-weibo";

    /**
     * Default save-key template, sent unchanged as the save-key parameter of the token request.
     */
    public static final String SAVE_KEY = "/{year}/{mon}/{day}/a{hour}{min}{sec}{random32}.jpg";

    public static final String SAVE_KEY2 = "/{year}{mon}{day}a{hour}{min}{sec}{random32}.jpg";

    /**
     * Static, so every helper shares one UploadManager and its three-thread pool.
     */
    private static UploadManager uploadManager = new UploadManager();

    private String saveKey;

    private String bucket;

    private String policy;

    private String signature;

    private long expiration;

    private boolean compress = true;

    private OnUploadCompleteListener completeListener;

    private OnImageBoundsListener boundsListener;

    private boolean isSingle;

    private List<UploadItem> items;

    public ImageUploadHelper(String bucket) {
        this(bucket, SAVE_KEY);
    }

    public ImageUploadHelper(String bucket, String saveKey) {
        this.bucket = bucket;
        this.saveKey = saveKey;
        items = new ArrayList<UploadItem>();
    }

    public void setCompressSize(boolean compress) {
        this.compress = compress;
    }

    public void setOnImageBoundsListener(OnImageBoundsListener listener) {
        boundsListener = listener;
    }

    public void setOnUploadCompleteListener(OnUploadCompleteListener listener) {
        completeListener = listener;
    }

    public void uploadImage(String localPath) {
        isSingle = true;
        // Expiry in Unix seconds, five minutes ahead: at 10,000,000 ms this gives 10,000 + 300 =
        // 10,300.
        expiration = System.currentTimeMillis() / 1000 + 300;
        // Drops items from any earlier call so the completion scan sees only this batch.
        items.clear();

        UploadItem item = new UploadItem();
        item.localPath = localPath;
        items.add(item);

        requestToken();
    }

    /**
     * With an empty list the token is still requested but no upload starts, so the complete
     * listener is not called.
     */
    public void uploadImageList(List<String> localList) {
        isSingle = false;
        expiration = System.currentTimeMillis() / 1000 + 300;
        items.clear();

        for (String filePath : localList) {
            UploadItem item = new UploadItem();
            item.localPath = filePath;
            items.add(item);
        }

        requestToken();
    }

    /**
     * Only a successful token starts uploads; a rejected token or a failed request reports
     * onFailure once.
     */
    private void requestToken() {
        RequestParams params = new RequestParams();
        params.put("bucket", bucket);
        params.put("expiration", expiration);
        params.put("save-key", saveKey);

        RestClient.post("up-yun/token", params, new ResponseHandler<UpyunToken.Response>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    String responseString, UpyunToken.Response response) {
                handleFailure(statusCode, headers, throwable, responseString,
                        response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString,
                    UpyunToken.Response response) {
                handleSuccess(statusCode, headers, responseString, response);
            }

            public void handleSuccess(int statusCode, Header[] headers, String responseString,
                    UpyunToken.Response response) {
                // Policy and signature are stored before the loop because uploadItem reads them
                // from these fields for every item.
                if (response.isSuccess()) {
                    policy = response.policy;
                    signature = response.signature;

                    for (UploadItem item : items) {
                        uploadItem(item);
                    }
                } else {
                    if (completeListener != null) {
                        completeListener.onFailure();
                    }
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable,
                    String responseString, UpyunToken.Response response) {
                if (completeListener != null) {
                    completeListener.onFailure();
                }
            }

        });
    }

    /**
     * UploadManager posts these callbacks to the main looper, so the scan below runs on one thread
     * and sees every uploaded flag set by earlier completions.
     */
    private void uploadItem(final UploadItem item) {
        uploadManager.put(policy, signature, bucket, item.localPath, compress, new UploadListener() {

            @Override
            public void onComplete(ResponseInfo result) {
                System.out.println(Thread.currentThread().getName());
                item.url = result.url;
                item.uploaded = true;

                // Finds the first item not yet uploaded; i reaches items.size() only when all are
                // done. Example: with three items and the second still pending, i stops at 1 and
                // nothing is reported, while the last completion gives i = 3 and fires onComplete.
                int i = 0;
                for (; i < items.size(); i++) {
                    if (!items.get(i).uploaded) {
                        break;
                    }
                }

                if (i == items.size() && completeListener != null) {
                    completeListener.onComplete(buildResult());
                }
            }

            @Override
            public void onError(UpYunException e) {
                // Reported per failing item, so a batch with two failures calls onFailure twice
                // while the other items keep uploading.
                if (completeListener != null) {
                    completeListener.onFailure();
                }
            }

            @Override
            public void onBounds(int width, int height) {
                if (boundsListener != null) {
                    boundsListener.onBounds(width, height);
                }
            }

        });
    }

    /**
     * Returns the only URL for a single upload, otherwise a JSON array of all URLs in input order;
     * null when items is empty.
     */
    private String buildResult() {
        String result = null;
        if (items.size() > 0) {
            if (isSingle) {
                result = items.get(0).url;
            } else {
                List<String> urls = new ArrayList<String>();
                for (UploadItem item : items) {
                    urls.add(item.url);
                }

                result = GsonUtils.toJson(urls);
            }
        }

        return result;
    }

}
