/*
 * Holds one file record for contract signing, a name, a hash, a storage address and a pass string,
 * all kept as unvalidated strings that the caller fills either through the four-argument
 * constructor or through the setters.
 */
package com.lanlevel.lqbsign.aty.pojo;

public class ContractSignFilePojo {
    private String flieName; //文件名
    private String fileHash; //hash
    private String fileAddress; //存储地址
    /**
     * Unlike its neighbours it has no note; it is stored exactly as given, and a null stays null.
     */
    private String filePass;

    public ContractSignFilePojo() {
    }

    /**
     * Argument order is name, hash, address, pass; all four are Strings, so swapping two still
     * compiles and silently stores them in the wrong fields.
     */
    public ContractSignFilePojo(String flieName, String fileHash, String fileAddress, String filePass) {
        this.flieName = flieName;
        this.fileHash = fileHash;
        this.fileAddress = fileAddress;
        this.filePass = filePass;
    }

    public String getFlieName() {
        return flieName;
    }

    public void setFlieName(String flieName) {
        this.flieName = flieName;
    }

    public String getFileHash() {
        return fileHash;
    }

    public void setFileHash(String fileHash) {
        this.fileHash = fileHash;
    }

    public String getFileAddress() {
        return fileAddress;
    }

    public void setFileAddress(String fileAddress) {
        this.fileAddress = fileAddress;
    }

    public String getFilePass() {
        return filePass;
    }

    public void setFilePass(String filePass) {
        this.filePass = filePass;
    }
}
