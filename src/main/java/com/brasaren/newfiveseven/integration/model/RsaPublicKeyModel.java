/*
 * Holds a status integer and a nested DataBean carrying an RSA public key and exponent as hex
 * strings. NetAccountModel has matching setters for the same two strings.
 */
package com.brasaren.newfiveseven.integration.model;

public class RsaPublicKeyModel {

    /**
     * Null until setData is called, while Status reads 0 until set, so check getData for null
     * before reading its key fields.
     */
    private DataBean Data;
    private int Status;

    public DataBean getData() {
        return Data;
    }

    public int getStatus() {
        return Status;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public static class DataBean {

        private String RsaExponentHex;
        private String RsaPublickKeyHex;

        public String getRsaExponentHex() {
            return RsaExponentHex;
        }

        public String getRsaPublickKeyHex() {
            return RsaPublickKeyHex;
        }

        public void setRsaExponentHex(String RsaExponentHex) {
            this.RsaExponentHex = RsaExponentHex;
        }

        public void setRsaPublickKeyHex(String RsaPublickKeyHex) {
            this.RsaPublickKeyHex = RsaPublickKeyHex;
        }
    }
}
