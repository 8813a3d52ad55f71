package com.lanvavia.movienext.net.upyun;

/**
 * An upload failure: code is 10 to 13 for bad input, 30 to 33 for transport and reply errors,
 * otherwise the HTTP status; url, time and the sign fields come from the server's error reply.
 */
public class UpYunException extends Exception {

    public int code;
    /**
     * The constructor leaves these at their defaults; callers fill them from the error reply.
     */
    public boolean isSigned;
    public String signString;
    public String url;
    public long time;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "UpYunException{code=" + code + ", message=" + getMessage() + ", url=" + url + "}";
    }
}
