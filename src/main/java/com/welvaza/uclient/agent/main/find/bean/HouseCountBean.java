/*
 * Response holder whose data carries two counts, depreciateCount and newCount, both kept as
 * strings, so any arithmetic on them needs a parse that can fail on bad text.
 */
package com.welvaza.uclient.agent.main.find.bean;

import com.welvaza.uclient.bean.Data;

public class HouseCountBean extends Data {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String depreciateCount;
        private String newCount;

        public String getDepreciateCount() {
            return depreciateCount;
        }

        public String getNewCount() {
            return newCount;
        }
    }
}
