/*
 * Holds one feedback entry as plain text: what was submitted and when, and the reply with its
 * time. The getters and setters only read and write these fields, with no checks or conversion.
 */
package com.valtavik.cdkjroom.activity.feedback;

/**
 * 我的反馈(feedback/queryMyFeedBack)的一条及其回复。
 */
public class FeedBackBean {
    private String content;
    private String creatDt;
    private String feedbackReply;
    private String feedbackReplyDt;

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getCreatDt() { return creatDt; }

    public void setCreatDt(String creatDt) { this.creatDt = creatDt; }

    public String getFeedbackReply() { return feedbackReply; }

    public void setFeedbackReply(String feedbackReply) { this.feedbackReply = feedbackReply; }

    public String getFeedbackReplyDt() { return feedbackReplyDt; }

    public void setFeedbackReplyDt(String feedbackReplyDt) { this.feedbackReplyDt = feedbackReplyDt; }
}
