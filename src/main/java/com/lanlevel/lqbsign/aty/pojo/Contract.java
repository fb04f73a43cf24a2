/*
 * A bean for one contract row and its parties. The outer class holds the contract's number,
 * address, name, status, status text and update time. The nested CertificationsBean list holds one
 * entry per party, with its address, password field, name, mobile and role. Both classes only
 * store values through getters and setters and contain no logic.
 */
package com.lanlevel.lqbsign.aty.pojo;

import java.util.List;

/**
 * A contract row of the contract lists. status: 1 awaiting me, 2 awaiting others, 3 completed;
 * updateTime in epoch ms. contractId is a primitive int because it is compared with ContPo.id by ==.
 */
public class Contract {
    /**
     * Reads 0 when never set, so an unset row would also be equal by == to a ContPo whose id was
     * left at its default 0.
     */
    private int contractId;
    private String address;
    private String name;
    /**
     * An int, so a row whose status was never set reads 0, which is none of the three values
     * listed above.
     */
    private int status;
    private String statusDesc;
    /**
     * Milliseconds, not seconds: 1500 means one and a half seconds past the epoch, so divide by
     * 1000 for a seconds-based API.
     */
    private long updateTime;
    /**
     * Null until setCertifications is called; readers cannot assume an empty list.
     */
    private List<CertificationsBean> certifications;

    public Contract() {
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<CertificationsBean> getCertifications() {
        return certifications;
    }

    public void setCertifications(List<CertificationsBean> certifications) {
        this.certifications = certifications;
    }

    /**
     * A party of the contract. pwd is "public" or the encrypted contract password; certIdentity 2
     * for the creator, 1 otherwise.
     */
    public static class CertificationsBean {
        private String address;
        private String pwd;
        private String realName;
        private String mobile;
        /**
         * Holds 2 or 1 by the rule above; as an int it reads 0 when the value was never set.
         */
        private int certIdentity;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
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

        public int getCertIdentity() {
            return certIdentity;
        }

        public void setCertIdentity(int certIdentity) {
            this.certIdentity = certIdentity;
        }
    }
}
