/*
 * Callback contract for item actions keyed by string ids: item clicks, committing contact numbers
 * and ids, and deleting an item.
 */
package com.welvaza.uclient.client.main.me.inter;

public interface MeReleaseItemClickInter {
        void itemClick(String itemId, String typeId);

        void commitssion(String callNum, String userid, String wxId);

        void delItem(String itemId);

    }
