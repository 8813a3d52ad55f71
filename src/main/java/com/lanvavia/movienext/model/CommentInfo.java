/*
 * A comment's text, together with the user who wrote it.
 */
package com.lanvavia.movienext.model;

public class CommentInfo {
    private String body;
    private UserInfo userinfo;

    public String getBody() {
        return body;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }
}
