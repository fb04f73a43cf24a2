/*
 * A bean for one station mail, holding its title, content and creation time, each set through a
 * setter.
 */
package com.lanlevel.lqbsign.aty.pojo;

/**
 * A station mail; createTime in epoch ms.
 */
public class Message {
    /**
     * A long, because epoch milliseconds quickly exceed the int range; ten days alone is 864000000
     * ms, close to int's limit of about 2.1 billion.
     */
    private long createTime;
    private String mailTitle;
    private String mailContent;

    public Message() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public String getMailContent() {
        return mailContent;
    }

    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }
}
