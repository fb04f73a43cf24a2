package com.lanlevel.lqbsign.aty.pojo;

/**
 * A user as the server returns it (login, look-up by mobile or address). status: 0 new, 1 or 2
 * certified, 4 under review; type: 1 person, 2 company. genCert is the Base64 PKCS#12 issued on
 * certification. Stored whole by Config, so every property has a getter and a setter.
 */
public class UserInfo {
    private int id;
    private String mobile;
    private String realName;
    private String number;
    private int type;
    private int status;
    private String walletAddress;
    private String publicKey;
    private String signatureUrl;
    private String genCert;

    public UserInfo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    public void setWalletAddress(String walletAddress) {
        this.walletAddress = walletAddress;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSignatureUrl() {
        return signatureUrl;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public String getGenCert() {
        return genCert;
    }

    public void setGenCert(String genCert) {
        this.genCert = genCert;
    }
}
