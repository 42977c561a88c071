/*
 * Content channel with setters only, so id and title can be set but not read here.
 */
package com.selvirel.sdk.video.model;

/**
 * A content channel: {"id", "title"}.
 */
public class ChannelModel {

    private int id;
    private String title;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
