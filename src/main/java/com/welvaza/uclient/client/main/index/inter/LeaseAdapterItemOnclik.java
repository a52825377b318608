/*
 * Same two-int callback shape as AdapterItemOnclik, declared as a separate type.
 */
package com.welvaza.uclient.client.main.index.inter;

public interface LeaseAdapterItemOnclik {
   public void onItemClick(int adapter, int position);//当recycleview条目中的button点击的时候回调
}
