/*
 * Holds the reply's card list. The list is null when the reply has no "data" field, so check
 * before iterating.
 */
package com.draroren.xqjyp.entity;

import java.util.List;

/** Answer of Member/child_card, read by Gson. */
public class CardInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String card_number;

        public String getCard_number() {
            return card_number;
        }
    }
}
