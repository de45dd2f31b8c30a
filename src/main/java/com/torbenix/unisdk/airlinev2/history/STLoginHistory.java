/*
 * Row model for the stHistory table: each @Column field maps to the column named by a constant,
 * with _id as the auto-incremented key. The phone is stored as one combined string. The area code
 * and the bare number live in non-column fields that are filled lazily by splitting that string.
 * Status "A" marks an active row and "D" a soft-deleted one. toJSON exports the stored fields
 * except _id for the host.
 */
package com.torbenix.unisdk.airlinev2.history;

import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.StringUtil;
import com.torbenix.unisdk.airlinev2.history.sqlite.Column;
import com.torbenix.unisdk.airlinev2.history.sqlite.TableName;
import com.torbenix.unisdk.airlinev2.history.utils.AccountUtil;

import org.json.JSONException;
import org.json.JSONObject;

@TableName("stHistory")
public class STLoginHistory {
    public static final int INVALID_ACCOUNT_TYPE = -1;
    public static final String INVALID_UCID = "";

    public static final String CLUSTER_CODE = "clusterCode";
    public static final String UCID = "ucid";
    public static final String NICK_NAME = "nickName";
    public static final String SERVICE_TICKET = "st";
    public static final String LOGIN_NAME = "loginName";
    public static final String ACCOUNT_OS = "accountOs";
    public static final String ACCOUNT_TYPE = "accountType";
    public static final String LAST_LOGIN_TIME = "lastLoginTime";
    public static final String GAME_ID = "gameID";
    public static final String GAME_NAME = "gameName";
    public static final String STATUS = "status";
    public static final String PHONE = "phone";
    public static final String _ID = "_id";


    private static final String TAG = "lingxi#STLoginHistory";

    public STLoginHistory() {
    }

    public STLoginHistory(String serviceTicket, String clusterCode) {
        this.mServiceTicket = serviceTicket;
        this.mClusterCode = clusterCode;
    }

    public String getAccount() {
        return mUCID;
    }

    public void updateGameInfo(int gameID, String gameName) {
        this.mGameID = gameID;
        this.mGameName = gameName;
    }

    public boolean isMarkedDelete() {
        return "D".equals(mStatus);
    }

    /**
     * The timestamp is reset to the deletion time, so a deleted row's lastLoginTime no longer
     * reflects its last login.
     */
    public void markAsDeleted() {
        mStatus = "D";
        mLastLoginTime = System.currentTimeMillis();
    }

    public String getServiceTicket() {
        return mServiceTicket;
    }

    public String getClusterCode() {
        return mClusterCode;
    }

    /**
     * When the cache is empty, mPhone is split once and both caches are filled, so a following
     * getAreaCode call returns without splitting again.
     */
    public String getPhoneWithoutAreaCode() {
        if(!TextUtils.isEmpty(mPhoneWithoutAreaCode)) {
            return mPhoneWithoutAreaCode;
        }

        String[] list = AccountUtil.splitAreaCodeAndPhone(mPhone);
        mAreaCode = list[0];
        mPhoneWithoutAreaCode = list[1];
        return mPhoneWithoutAreaCode;
    }

    public String getAreaCode() {
        if(!TextUtils.isEmpty(mAreaCode)) {
            return mAreaCode;
        }

        String[] list = AccountUtil.splitAreaCodeAndPhone(mPhone);
        mAreaCode = list[0];
        mPhoneWithoutAreaCode = list[1];
        return mAreaCode;
    }

    public String getPhoneWithAreaCode() {
        return mPhone;
    }

    /**
     * Defaults the area code to "86"; both parts are cached, and mPhone is rebuilt from them with
     * AccountUtil.spliceAreaCodeAndPhone.
     */
    public void setPhoneNum(String phoneNum) {
        setPhoneNum(phoneNum, "86");
    }

    public void setPhoneNum(String phoneNum, String areaCode) {
        mAreaCode = areaCode;
        mPhoneWithoutAreaCode = phoneNum;
        mPhone = AccountUtil.spliceAreaCodeAndPhone(areaCode, phoneNum);
        LogHelper.d(TAG + "setPhoneNum >> phone:" + mPhone + ", areaCode:" + mAreaCode + ", phoneWithOutAreaCode:" + mPhoneWithoutAreaCode);
    }

    /**
     * Null or empty input is stored as "", so mAccountOs is never null after this call.
     */
    public void setAccountOs(String os) {
        if (StringUtil.isEmpty(os)) {
            mAccountOs = "";
        } else {
            mAccountOs = os;
        }
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    @Column(name = UCID)
    public String mUCID = "";

    @Column(name = PHONE)
    private String mPhone = "";

    @Column(name = LOGIN_NAME)
    public String mLoginName = "";

    /**
     * These are not columns, so they start as "" on each new instance and are filled from mPhone
     * by the phone getters or set by setPhoneNum.
     */
    private String mAreaCode = "";
    private String mPhoneWithoutAreaCode = "";

    @Column(name = NICK_NAME)
    public String mNickName = "";

    @Column(name = ACCOUNT_TYPE)
    public int mAccountType = INVALID_ACCOUNT_TYPE;

    @Column(name = STATUS)
    public String mStatus = "A";

    @Column(name = ACCOUNT_OS)
    public String mAccountOs = "";

    /**
     * Has no default, so it stays null unless the two-argument constructor or an assignment sets
     * it, unlike the string columns above that default to "".
     */
    @Column(name = SERVICE_TICKET)
    public String mServiceTicket;

    @Column(name = CLUSTER_CODE)
    public String mClusterCode;

    @Column(name = GAME_ID)
    public int mGameID;

    @Column(name = GAME_NAME)
    public String mGameName;

    @Column(name = LAST_LOGIN_TIME)
    public long mLastLoginTime;

    @Column(id = true, autoIncrease = true, name = _ID)
    public int mID;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Calls the phone getters, so logging a record also fills the area-code caches.
        builder.append("[mAccountType:").append(mAccountType)
                .append(",ucid:").append(mUCID)
                .append(",phoneNum:").append(getPhoneWithoutAreaCode())
                .append(",areaCode:").append(getAreaCode())
                .append(",loginName:").append(mLoginName)
                .append(",mNickName:").append(mNickName)
                // the service ticket is a credential and is masked
                .append(",mServiceTicket:").append(mServiceTicket == null ? null : "***")
                .append(",mClusterCode:").append(mClusterCode)
                .append(",mGameID:").append(mGameID)
                .append(",mGameName:").append(mGameName)
                .append(",mAccountOs:").append(mAccountOs)
                .append(",mLastLoginTime:").append(mLastLoginTime)
                .append(",mStatus:").append(mStatus)
                .append("]");
        return builder.toString();
    }

    /**
     * A JSONException is printed and the partly filled object is still returned; only the combined
     * phone is exported, not the cached phone parts.
     */
    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put(UCID, mUCID);
            object.put(PHONE, mPhone);
            object.put(LOGIN_NAME, mLoginName);
            object.put(NICK_NAME, mNickName);
            object.put(SERVICE_TICKET, mServiceTicket);
            object.put(CLUSTER_CODE, mClusterCode);
            object.put(GAME_ID, mGameID);
            object.put(GAME_NAME, mGameName);
            object.put(LAST_LOGIN_TIME, mLastLoginTime);
            object.put(STATUS, mStatus);
            object.put(ACCOUNT_OS, mAccountOs);
            object.put(ACCOUNT_TYPE, mAccountType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
