/*
 * A plain bean for one contact, holding an id, real name, mobile and wallet address; it has a
 * no-argument constructor and a getter and setter for every field, so it can be filled property by
 * property.
 */
package com.lanlevel.lqbsign.aty.pojo;

/**
 * Another user who shares a contract with me; id is that user's id.
 */
public class Contact {
    /**
     * A long, unlike the int ids used by Contract and UserInfo, so mixing the two needs an
     * explicit conversion.
     */
    private long id;
    private String realName;
    private String mobile;
    private String walletAddress;

    public Contact() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }
}
