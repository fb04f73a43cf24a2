package com.lanlevel.lqbsign.aty;

/**
 * A contract name with its encrypted password, sent to the page's jieCompactList for decryption
 * and read back. id is Contract.contractId, matched with ==.
 */
public class ContPo {
    private int id;
    private String name;
    private String pwd;

    public ContPo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
