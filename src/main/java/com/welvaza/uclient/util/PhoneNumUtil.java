package com.welvaza.uclient.util;

import com.welvaza.uclient.activity.ThirdLoginNeedPhoneBdingActivity;

public class PhoneNumUtil {

    /**
     * True for exactly 11 digits starting with 1 (the rule ThirdLoginNeedPhoneBdingActivity checks).
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && ThirdLoginNeedPhoneBdingActivity.isMobileNO(mobiles);
    }
}
