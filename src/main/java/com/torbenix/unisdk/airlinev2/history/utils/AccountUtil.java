/*
 * Splits and joins phone strings of the form "areaCode-phone", using 86 as the area code when none
 * is given.
 */
package com.torbenix.unisdk.airlinev2.history.utils;

import android.text.TextUtils;

public class AccountUtil {

    public static final String DEFAULT_AREA_CODE = "86";
    /**
     * this area code is display to user
     */
    public static final String DEFAULT_AREA_CODE_DISPLAY = "+" + DEFAULT_AREA_CODE;

    /**
     * split areacode and phone
     * "86-123456789" will be split into "86" and "123456789"
     */
    public static final String[] splitAreaCodeAndPhone(String areaPhone) {
        String areaCode = AccountUtil.DEFAULT_AREA_CODE;
        String phone = "";
        if (!TextUtils.isEmpty(areaPhone)) {
            // A bare number gets the default code: "123" gives ["86","123"]. Three or more parts,
            // as in "1-2-3", give ["86",""]. split drops a trailing empty part, so "86-" gives
            // phone "86" with the default code.
            String[] splits = areaPhone.split("-");
            if (splits.length == 1) {
                phone = splits[0];
            } else if (splits.length == 2) {
                areaCode = splits[0];
                phone = splits[1];
            }
        }
        return new String[]{areaCode, phone};
    }

    public static final String spliceAreaCodeAndPhone(String areaCode, String phone) {
        return areaCode + "-" + phone;
    }

}
