// Stand-in for the ShanYan one-click login SDK's ShanYanCustomInterface: click callback of a custom auth page view.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
