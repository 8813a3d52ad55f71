/*
 * Gson target for the UpYun upload reply; the hyphenated image-* keys map through SerializedName.
 */
package com.lanvavia.movienext.net.upyun;

import com.google.gson.annotations.SerializedName;

public class ResponseInfo {

    public static final int STATUS_SUCCESS = 200;

    /**
     * Uploader overwrites this with the HTTP status after parsing, and isSuccess compares it with
     * 200.
     */
    public int statusCode;

    @SerializedName("image-frames")
    public int imageFrames;

    @SerializedName("image-width")
    public int imageWidth;

    @SerializedName("image-height")
    public int imageHeight;

    @SerializedName("image-type")
    public String imageType;

    public int code;

    public String message;

    public String url;

    public long time;

    public String sign;

    public ResponseInfo() {
        // empty
    }

    public boolean isSuccess() {
        return statusCode == STATUS_SUCCESS;
    }

}
