/*
 * Callbacks for one upload: image bounds, the parsed reply, or an UpYunException.
 */
package com.lanvavia.movienext.net.upyun;

public interface UploadListener {

    public void onComplete(ResponseInfo result);

    public void onError(UpYunException e);

    public void onBounds(int w, int h);

}
