/*
 * Same outer shape as RsaPublicKeyModel, a status integer plus a nested DataBean, but this
 * DataBean carries no key material. Instead it holds a sub-account flag, an account string, a
 * member level and several integer ids. Only plain getters and setters exist, with no checks or
 * derived values.
 */
package com.brasaren.newfiveseven.integration.model;

public class RsaPublicKeyModel_hf {

    /**
     * Null until setData is called, and Status reads 0 until set, so callers must null-check the
     * data before using its fields.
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

    /**
     * Unset int fields read as 0 and the flag as false, so a missing id cannot be told from an id
     * of 0; Account is null until set.
     */
    public static class DataBean {

        private boolean IsSubAccount;
        private int MemberId;
        private int ShareHolderId;
        private int AgentId;
        private int MemberLevel;
        private String Account;
        private int DirectorId;
        private int BigAgentId;
        private int BigShareHolderId;

        /**
         * The getter keeps the field's Is prefix, which gives the doubled isIsSubAccount name.
         */
        public boolean isIsSubAccount() {
            return IsSubAccount;
        }

        public int getMemberId() {
            return MemberId;
        }

        public int getShareHolderId() {
            return ShareHolderId;
        }

        public int getAgentId() {
            return AgentId;
        }

        public int getMemberLevel() {
            return MemberLevel;
        }

        public String getAccount() {
            return Account;
        }

        public int getDirectorId() {
            return DirectorId;
        }

        public int getBigAgentId() {
            return BigAgentId;
        }

        public int getBigShareHolderId() {
            return BigShareHolderId;
        }

        public void setIsSubAccount(boolean IsSubAccount) {
            this.IsSubAccount = IsSubAccount;
        }

        public void setMemberId(int MemberId) {
            this.MemberId = MemberId;
        }

        public void setShareHolderId(int ShareHolderId) {
            this.ShareHolderId = ShareHolderId;
        }

        public void setAgentId(int AgentId) {
            this.AgentId = AgentId;
        }

        public void setMemberLevel(int MemberLevel) {
            this.MemberLevel = MemberLevel;
        }

        public void setAccount(String Account) {
            this.Account = Account;
        }

        public void setDirectorId(int DirectorId) {
            this.DirectorId = DirectorId;
        }

        public void setBigAgentId(int BigAgentId) {
            this.BigAgentId = BigAgentId;
        }

        public void setBigShareHolderId(int BigShareHolderId) {
            this.BigShareHolderId = BigShareHolderId;
        }
    }
}
