/*
 * Nests option types three levels deep. Each option is a value, text and key triple that only the
 * constructor sets, since there are no setters. The client and house-type filter types inherit
 * that triple unchanged, so they differ from the source-order filter only by their type.
 */
package com.welvaza.uclient.bean;

public class ConfigBean {

    public static class DataBean {

        public static class AgentAppConfigBean {

            public static class SourceOrderFiltersBean {

                private String value;
                private String text;
                private String key;

                /**
                 * Any of the three strings may be null; nothing here checks them.
                 */
                public SourceOrderFiltersBean(String value, String text, String key) {
                    this.value = value;
                    this.text = text;
                    this.key = key;
                }

                public String getValue() {
                    return value;
                }

                public String getText() {
                    return text;
                }

                public String getKey() {
                    return key;
                }
            }

            public static class ClientFiltersBean extends SourceOrderFiltersBean {

                public ClientFiltersBean(String value, String text, String key) {
                    super(value, text, key);
                }
            }

            public static class HouseTypeFiltersBean extends SourceOrderFiltersBean {

                public HouseTypeFiltersBean(String value, String text, String key) {
                    super(value, text, key);
                }
            }
        }
    }
}
