/*
 * Plain holder for one pushed message: id, title, body, date and source as strings, plus an int
 * read state.
 */
package com.valtavik.cdkjroom.bean;

/**
 * 消息中心的一条推送。state 1 为未读。
 */
public class MessageBean {
    private String id;
    private String pushTitle;
    private String pushContent;
    /**
     * The date stays as the raw string; it is not parsed or formatted here.
     */
    private String pushDate;
    private String source;
    /**
     * An int, so a bean whose state was never set reads 0, which is not the unread value 1.
     */
    private int state;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getPushTitle() { return pushTitle; }

    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }

    public String getPushContent() { return pushContent; }

    public void setPushContent(String pushContent) { this.pushContent = pushContent; }

    public String getPushDate() { return pushDate; }

    public void setPushDate(String pushDate) { this.pushDate = pushDate; }

    public String getSource() { return source; }

    public void setSource(String source) { this.source = source; }

    public int getState() { return state; }

    public void setState(int state) { this.state = state; }
}
