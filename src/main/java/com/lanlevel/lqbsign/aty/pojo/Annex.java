/*
 * Plain data holder for an attachment: a local path, a display name, a type string and a separate
 * number-info string, each read and written through its own getter and setter with no checks or
 * copying.
 */
package com.lanlevel.lqbsign.aty.pojo;

//附件
public class Annex {
    private String path;// 本地路径
    private String annexName;
    private String numberInfo;
    private String annexType;

    public Annex() {
    }

    /**
     * Leaves numberInfo null; only setNumberInfo fills it.
     */
    public Annex(String path, String annexName, String annexType) {

        this.path = path;
        this.annexName = annexName;
        this.annexType = annexType;
    }

    public String getPath() {

        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAnnexName() {
        return annexName;
    }

    public void setAnnexName(String annexName) {
        this.annexName = annexName;
    }

    public String getNumberInfo() {
        return numberInfo;
    }

    public void setNumberInfo(String numberInfo) {
        this.numberInfo = numberInfo;
    }

    public String getAnnexType() {
        return annexType;
    }

    public void setAnnexType(String annexType) {
        this.annexType = annexType;
    }
}
