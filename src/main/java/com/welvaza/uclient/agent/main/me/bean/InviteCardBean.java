/*
 * Response holder for an invite card: data carries a code, a header image, nickname text and two
 * numbered sets of strings. The fields ending in 1 and those ending in 2 form two parallel sets,
 * each with a title, a subtitle and a description. Every field is a plain string with only a
 * getter.
 */
package com.welvaza.uclient.agent.main.me.bean;

import com.welvaza.uclient.bean.Data;

public class InviteCardBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;
        private String desc1;
        private String desc2;
        private String headerImg;
        private String nicknameText;
        private String subTitle1;
        private String subTitle2;
        private String title1;
        private String title2;

        public String getCode() {
            return code;
        }

        public String getDesc1() {
            return desc1;
        }

        public String getDesc2() {
            return desc2;
        }

        public String getHeaderImg() {
            return headerImg;
        }

        public String getNicknameText() {
            return nicknameText;
        }

        public String getSubTitle1() {
            return subTitle1;
        }

        public String getSubTitle2() {
            return subTitle2;
        }

        public String getTitle1() {
            return title1;
        }

        public String getTitle2() {
            return title2;
        }
    }
}
