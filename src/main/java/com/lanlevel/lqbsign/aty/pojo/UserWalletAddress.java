package com.lanlevel.lqbsign.aty.pojo;

/**
 * The wallet made or recovered by the page: the keys are the page's JSON keys address,
 * privateKey and publicKey.
 */
public class UserWalletAddress {
    private String address;
    private String privateKey;
    private String publicKey;

    public UserWalletAddress() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
