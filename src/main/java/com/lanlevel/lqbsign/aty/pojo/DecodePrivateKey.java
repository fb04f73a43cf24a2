/*
 * Carries a private key string together with two integer ids and a creation time held as a long,
 * each field holding whatever its setter last received.
 */
package com.lanlevel.lqbsign.aty.pojo;

public class DecodePrivateKey {
    private int certificationId;
    private String privateKey;
    /**
     * Unset numeric fields read 0 rather than null, so an id or time that was never set cannot be
     * told apart from a real 0.
     */
    private long createTime;
    private int saveKeyId;

    public int getSaveKeyId() {
        return saveKeyId;
    }

    public void setSaveKeyId(int saveKeyId) {
        this.saveKeyId = saveKeyId;
    }

    public int getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(int certificationId) {
        this.certificationId = certificationId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }


    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
