/*
 * A Serializable tag id and title, held by TagWeiboInfo.
 */
package com.lanvavia.movienext.model;

import java.io.Serializable;

public class TagInfo implements Serializable {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
