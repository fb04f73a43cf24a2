/*
 * A bean for the deploy payload. Its fields are set one at a time through setters and read back
 * through getters; it has no logic of its own.
 */
package com.lanlevel.lqbsign.aty.pojo;

import java.util.List;

/**
 * The payload handed to the page's deployContract. name and id are the encrypted contract name
 * and number; address lists the parties in order; fileList and peopleList are '#'-joined entries.
 */
public class FinalContractUploadPojo {
    private String name;
    private String id;
    /**
     * One address per party, in party order; this is a List, unlike fileList and peopleList, which
     * are each one joined string.
     */
    private List<String> address;
    private String createAddress;
    /**
     * Stored separately from fileList, and nothing here links the two, so whoever sets them must
     * keep the count equal to the number of '#'-joined entries, for example 3 for "a#b#c".
     */
    private int fileNum;
    private String fileList;
    private String peopleList;
    private String privateKeyA;

    public FinalContractUploadPojo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<String> getAddress() {
        return address;
    }

    public void setAddress(List<String> address) {
        this.address = address;
    }

    public String getCreateAddress() {
        return createAddress;
    }

    public void setCreateAddress(String createAddress) {
        this.createAddress = createAddress;
    }

    public int getFileNum() {
        return fileNum;
    }

    public void setFileNum(int fileNum) {
        this.fileNum = fileNum;
    }

    public String getFileList() {
        return fileList;
    }

    public void setFileList(String fileList) {
        this.fileList = fileList;
    }

    public String getPeopleList() {
        return peopleList;
    }

    public void setPeopleList(String peopleList) {
        this.peopleList = peopleList;
    }

    public String getPrivateKeyA() {
        return privateKeyA;
    }

    public void setPrivateKeyA(String privateKeyA) {
        this.privateKeyA = privateKeyA;
    }
}
