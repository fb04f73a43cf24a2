/*
 * A bean for one contract record: the randomPass string plus two lists, the parties as PeoArrBean
 * and the files as FileArrBean. All three classes only store and return values through getters and
 * setters, with no checks of their own.
 */
package com.lanlevel.lqbsign.aty.pojo;

import java.util.List;

/**
 * The contract record as the page's getRecord answers it, already decrypted with randomPass. The
 * last entry of fileArr is the contract body, the others are attachments.
 */
public class ContractDetailPojo {
    private String randomPass;
    private List<PeoArrBean> peoArr;
    /**
     * Order carries meaning, because the body is found by position: with three entries, index 2
     * (size() - 1) is the body and indexes 0 and 1 are attachments; an empty list has no body, and
     * size() - 1 is then -1.
     */
    private List<FileArrBean> fileArr;

    public ContractDetailPojo() {
    }

    public String getRandomPass() {
        return randomPass;
    }

    public void setRandomPass(String randomPass) {
        this.randomPass = randomPass;
    }

    public List<PeoArrBean> getPeoArr() {
        return peoArr;
    }

    public void setPeoArr(List<PeoArrBean> peoArr) {
        this.peoArr = peoArr;
    }

    public List<FileArrBean> getFileArr() {
        return fileArr;
    }

    public void setFileArr(List<FileArrBean> fileArr) {
        this.fileArr = fileArr;
    }

    /**
     * A party: type is "甲方", "乙方" or "丙方"; time is "0" while unsigned, else the signing time
     * (ms, or s when 10 digits).
     */
    public static class PeoArrBean {
        private String type;
        /**
         * Kept as text rather than a number: "0" marks an unsigned party, a 10-digit value such as
         * 1234567890 is seconds and must be multiplied by 1000 to give milliseconds, and a
         * 13-digit value is already milliseconds.
         */
        private String time;
        private String address;
        private String idNum;
        private String name;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getIdNum() {
            return idNum;
        }

        public void setIdNum(String idNum) {
            this.idNum = idNum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One file of the record, with its name, hash and address, each stored as text.
     */
    public static class FileArrBean {
        private String fileName;
        private String fileHash;
        private String fileAddress;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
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
    }
}
