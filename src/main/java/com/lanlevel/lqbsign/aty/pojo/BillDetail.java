/*
 * Holds one bill row and the parties of its billed contract. It is filled by setters and read by
 * getters, and no value is checked.
 */
package com.lanlevel.lqbsign.aty.pojo;

import java.util.List;

/**
 * A bill row. billType: 1 top-up, 2 contract charge; createTime in epoch ms; money as sent, with
 * two decimals.
 */
public class BillDetail {
    /**
     * A long, because epoch milliseconds are beyond int range.
     */
    private long createTime;
    /**
     * Kept as text, so "12.50" stays "12.50" instead of becoming 12.5 as a number.
     */
    private String money;
    private String operating;
    private int billType;
    /**
     * Null when no parties are set.
     */
    private List<CertificationsBean> certifications;

    public BillDetail() {
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOperating() {
        return operating;
    }

    public void setOperating(String operating) {
        this.operating = operating;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public List<CertificationsBean> getCertifications() {
        return certifications;
    }

    public void setCertifications(List<CertificationsBean> certifications) {
        this.certifications = certifications;
    }

    /**
     * A party of the billed contract; certIdentity 2 for the creator, 1 otherwise.
     */
    public static class CertificationsBean {
        /**
         * 2 marks the creator; every other party is 1.
         */
        private int certIdentity;
        private String realName;

        public int getCertIdentity() {
            return certIdentity;
        }

        public void setCertIdentity(int certIdentity) {
            this.certIdentity = certIdentity;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }
    }
}
