/*
 * Base for parsed server replies; isSuccess holds only when code equals zero.
 */
package com.lanvavia.movienext.net;

public class BaseResponse {
    public static final int SUCCESS = 0;
    public int code;
    public int pageCount;

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
