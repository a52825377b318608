/*
 * Plain getter and setter objects for a reply from the invite feature. The top level holds a
 * status code, a message and a subCode, plus a DataBean with the invite URL, the invite code, the
 * total income and an InviteConfigVoBean of four integer settings. Nothing here validates or
 * converts values: Strings left unset stay null and ints stay 0.
 */
package com.welvaza.uclient.agent.main.me.bean;

import java.io.Serializable;

public class InviteCodeBean {

    private String code;
    /**
     * Stays null until setData runs, so a call like getData().getInviteUrl() needs a null check
     * first.
     */
    private DataBean data;
    private String mesg;
    private String subCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMesg() {
        return mesg;
    }

    public void setMesg(String mesg) {
        this.mesg = mesg;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    public static class DataBean {

        private String inviteUrl;

        public String getInviteUrl() {
            return inviteUrl;
        }

        public void setInviteUrl(String inviteUrl) {
            this.inviteUrl = inviteUrl;
        }

        /**
         * Independent of the top-level code field of the same name; each getter returns only its
         * own level's value.
         */
        private String code;
        private InviteConfigVoBean inviteConfigVo;
        /**
         * Held as a String, so any arithmetic on the income needs parsing first.
         */
        private String totalIncome;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public InviteConfigVoBean getInviteConfigVo() {
            return inviteConfigVo;
        }

        public void setInviteConfigVo(InviteConfigVoBean inviteConfigVo) {
            this.inviteConfigVo = inviteConfigVo;
        }

        public String getTotalIncome() {
            return totalIncome;
        }

        public void setTotalIncome(String totalIncome) {
            this.totalIncome = totalIncome;
        }

        /**
         * Only this type implements Serializable, so among these classes it alone can go into an
         * Intent or Bundle as a serializable extra; the enclosing beans cannot.
         */
        public static class InviteConfigVoBean implements Serializable {

            private int couponBonus;
            private int houseConnected;
            private int inviteUserBonus;
            private int inviteVipBonus;

            public int getCouponBonus() {
                return couponBonus;
            }

            public void setCouponBonus(int couponBonus) {
                this.couponBonus = couponBonus;
            }

            public int getHouseConnected() {
                return houseConnected;
            }

            public void setHouseConnected(int houseConnected) {
                this.houseConnected = houseConnected;
            }

            public int getInviteUserBonus() {
                return inviteUserBonus;
            }

            public void setInviteUserBonus(int inviteUserBonus) {
                this.inviteUserBonus = inviteUserBonus;
            }

            public int getInviteVipBonus() {
                return inviteVipBonus;
            }

            public void setInviteVipBonus(int inviteVipBonus) {
                this.inviteVipBonus = inviteVipBonus;
            }
        }
    }
}
