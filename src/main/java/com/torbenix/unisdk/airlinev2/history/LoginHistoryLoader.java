/*
 * Tracks the last used account and reads or writes login-history rows. The singleton loads the
 * last account type and account string from Prefs once at construction and keeps them in memory;
 * setLastAccount and removeLastLoginHistory change both memory and Prefs. Queries go through
 * AccountDatabase's stLoginHistory tables. Reads use index INTERNAL (0) and skip rows whose status
 * is "D", while writes go to every table in the array. Deletion is soft: markAsDeleted flags the
 * row and writes it back.
 */
package com.torbenix.unisdk.airlinev2.history;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.ejoysdk.utils.StringUtil;
import com.torbenix.unisdk.airlinev2.history.account.Prefs;
import com.torbenix.unisdk.airlinev2.history.db.AccountDatabase;
import com.torbenix.unisdk.airlinev2.history.sqlite.Table;
import cn.dallevan.base.utils.Check;
import com.torbenix.unisdk.airlinev2.history.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LoginHistoryLoader {
    private static final String TAG = "LoginHistoryLoader";
    private static class InstanceHolder {
        private static final LoginHistoryLoader INSTANCE = new LoginHistoryLoader();
    }

    public static LoginHistoryLoader instance() {
        return InstanceHolder.INSTANCE;
    }

    private LoginHistoryLoader() {
        init();
    }

    /**
     * With no stored type the default -1 is kept and mAccount is left as it was. After
     * removeLastLoginHistory this keeps the old account string, but lastCompleteLoginHistory still
     * returns null because it also checks the type.
     */
    private void init() {
        mAccountType = Prefs.get("cn.uc.gamesdk.useraccounttype", -1);
        // account type 720 has no stored account
        if (mAccountType != -1 && mAccountType != 720) {
            final String key = prefKeyOf(mAccountType);
            mAccount = Prefs.get(key, "");
        }
        LogUtil.d(TAG, "init called, mAccountType >> " + mAccountType + ", mAccount >> " + mAccount);
    }

    /**
     * Maps each known account type to the Prefs key that holds its last account; 720 and unknown
     * types give an empty key, the latter after Check.d is called with the type.
     */
    private String prefKeyOf(int accountType) {
        switch (accountType) {
            case 720:
                return "";
            case 0:
                return "cn.uc.gamesdk.lastLoginUCAccount";
            case 3:
                return "cn.uc.gamesdk.lastLoginTicketAccount";
            case 4:
                return "cn.uc.gamesdk.lastLoginGuest";
            case 705:
                return "cn.uc.gamesdk.lastLoginYoukuAccount";
            case 704:
                return "cn.uc.gamesdk.lastLoginTaobaoAccount";
            case 703:
                return "cn.uc.gamesdk.lastLoginThirdPartyAccount";
            case 504:
                return "cn.uc.gamesdk.lastAlipayLoginAccount";
            default:
                Check.d(false, "Account type:" + accountType);
        }
        return "";
    }

    protected static final int INTERNAL = 0;
    private int mAccountType;
    private String mAccount = "";

    public String lastAccount() {
        return mAccount;
    }

    public int lastAccountType() {
        return mAccountType;
    }

    /**
     * True only before setLogined has ever run and while no non-deleted history of type 0 or 3
     * exists.
     */
    public boolean isGuest() {
        List<STLoginHistory> histories = new ArrayList<>();
        AccountDatabase.instance().stLoginHistory()[1].where(STLoginHistory.STATUS, "!=", "D").query(histories);

        boolean validUCAccount = historyCount(0) > 0;
        boolean validTicketAccount = historyCount(3) > 0;

        return isFirstLogin() && !validUCAccount && !validTicketAccount;
    }

    public boolean isFirstLogin() {
        return Prefs.get("setAppLogined", null) == null;
    }

    /**
     * The type is updated first so that prefKeyOf picks the key of the new type. The account key
     * is written only when the account string differs, so switching from type 0 to 3 with the same
     * account writes only the type pref. A null account is kept as "" in memory; for an empty key
     * (type 720) memory changes but nothing is written.
     */
    public void setLastAccount(int accountType, String account) {
        if (mAccountType != accountType) {
            mAccountType = accountType;
            Prefs.put("cn.uc.gamesdk.useraccounttype", mAccountType);
        }

        if (!mAccount.equals(account)) {
            mAccount = account != null ? account : "";
            final String key = prefKeyOf(mAccountType);
            if (key != null && key.length() != 0) {
                Prefs.put(key, account);
            } else {
                Check.d(false);
            }
        }
    }

    public void setLogined() {
        Prefs.put("setAppLogined", "valueIsNotImportant,AllINeedIsJustNotEmpty");
    }

    /**
     * Needs a known type and a non-empty account. Returns the newest non-deleted row of that type
     * and ucid that also has a service ticket and a cluster code, taken as the head of a one-row
     * result.
     */
    public STLoginHistory lastCompleteLoginHistory() {
        LogUtil.i(TAG, "lastCompleteLoginHistory call");
        LogUtil.i(TAG, "mAccountType is " + mAccountType + ", mAccount is " + mAccount);

        List<STLoginHistory> histories = new ArrayList<>();
        if (mAccountType != -1 && !StringUtil.isEmpty(mAccount)) {
            AccountDatabase
                    .instance()
                    .stLoginHistory()[INTERNAL]
                    .where(STLoginHistory.STATUS, "!=", "D")
                    .and(STLoginHistory.ACCOUNT_TYPE, "==", mAccountType)
                    .and(STLoginHistory.UCID, "==", mAccount)
                    .and(STLoginHistory.SERVICE_TICKET, "!=", "")
                    .and(STLoginHistory.CLUSTER_CODE, "!=", "")
                    .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                    .top(histories, 1);

            return CollectionUtil.head(histories);
        } else {
            return null;
        }
    }

    /**
     * Removing the type pref and re-running init resets mAccountType to -1, which makes
     * lastCompleteLoginHistory return null.
     */
    public void removeLastLoginHistory() {
        Prefs.remove("cn.uc.gamesdk.useraccounttype");
        init();
    }


    public STLoginHistory lastLoginHistory(int accountType) {
        List<STLoginHistory> histories = new ArrayList<>();
        AccountDatabase.instance().stLoginHistory()[INTERNAL]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .top(histories, 1);
        return CollectionUtil.head(histories);
    }

    public STLoginHistory getHistoryByUCID(String ucid) {
        List<STLoginHistory> histories = new ArrayList<>();
        AccountDatabase.instance().stLoginHistory()[INTERNAL]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.UCID, "==", ucid)
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .top(histories, 1);
        return CollectionUtil.head(histories);
    }

    public List<STLoginHistory> allHistories(int accountType) {
        List<STLoginHistory> histories = new ArrayList<>();
        AccountDatabase.instance().stLoginHistory()[INTERNAL]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .query(histories);
        return histories;
    }

    public List<STLoginHistory> allHistories() {
        List<STLoginHistory> histories = new ArrayList<>();
        AccountDatabase.instance().stLoginHistory()[INTERNAL]
                .where(STLoginHistory.STATUS, "!=", "D")
                .orderByDesc(STLoginHistory.LAST_LOGIN_TIME)
                .query(histories);
        return histories;
    }

    public int historyCount(int accountType) {
        return AccountDatabase.instance().stLoginHistory()[INTERNAL]
                .where(STLoginHistory.STATUS, "!=", "D")
                .and(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .count();
    }

    /**
     * Unlike historyCount, this also counts rows marked "D", since markAsDeleted keeps the row.
     */
    public int historyCountWithDeleted(int accountType) {
        return AccountDatabase.instance().stLoginHistory()[INTERNAL]
                .where(STLoginHistory.ACCOUNT_TYPE, "==", accountType)
                .count();
    }

    /**
     * Writes the same rows into every table of the array; the matching rules of updateForcibly
     * belong to Table.
     */
    public void update(Collection<STLoginHistory> histories) {
        Table<STLoginHistory>[] tables = AccountDatabase.instance().stLoginHistory();
        for (int i = 0; i < tables.length; i++) {
            tables[i].updateForcibly(histories);
        }
    }

    public void update(STLoginHistory history) {
        if (history == null) {
            Check.d(false);
            return;
        }
        // Each table's update is scoped by a where clause on ucid and account type.
        Table<STLoginHistory>[] tables = AccountDatabase.instance().stLoginHistory();
        for (int i = 0; i < tables.length; i++) {
            tables[i]
                    .where(STLoginHistory.UCID, "==", history.mUCID)
                    .and(STLoginHistory.ACCOUNT_TYPE, "==", history.mAccountType)
                    .updateForcibly(history);
        }
    }

    /**
     * Sets status "D" and stamps the current time before writing, so the row stays stored but
     * drops out of every query here that filters on status.
     */
    public void markAsDeleted(STLoginHistory history) {
        if (history == null) {
            Check.d(false);
            return;
        }
        history.markAsDeleted();
        update(history);
    }

}
