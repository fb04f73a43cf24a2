/*
 * Event holding one string, localWalletList; both balance thread pools post it with that field
 * left null.
 */
package com.lanlevel.lqbsign.bean.other.rxbus;

public class TokenWalletEvent {
    private String localWalletList;

    public String getLocalWalletList() {
        return localWalletList;
    }

    public void setLocalWalletList(String localWalletList) {
        this.localWalletList = localWalletList;
    }
}
