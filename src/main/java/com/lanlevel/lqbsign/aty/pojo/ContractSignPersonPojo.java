/*
 * A bean for one party of a new contract. It has a no-argument constructor and one that takes all
 * six fields in declaration order; it only holds values.
 */
package com.lanlevel.lqbsign.aty.pojo;

/**
 * A party of a contract being created. type is 0, 1 or 2 for 甲, 乙, 丙; certificationId is the
 * party's user id. address, name and idNumber are replaced by their ciphertexts before deploying.
 */
public class ContractSignPersonPojo {
    private String address;
    private String name;
    private String idNumber;
    /**
     * 0, 1 or 2 as the class comment gives; as an int, a type that was never set reads 0, the same
     * value as 甲.
     */
    private int type;
    private int certificationId;
    private String publicKey;

    public ContractSignPersonPojo() {
    }

    /**
     * Arguments follow field order: address, name, idNumber, type, certificationId, publicKey;
     * swapping the two ints or any two strings still compiles but stores the wrong values.
     */
    public ContractSignPersonPojo(String address, String name, String idNumber, int type, int certificationId, String publicKey) {
        this.address = address;
        this.name = name;
        this.idNumber = idNumber;
        this.type = type;
        this.certificationId = certificationId;
        this.publicKey = publicKey;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(int certificationId) {
        this.certificationId = certificationId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
