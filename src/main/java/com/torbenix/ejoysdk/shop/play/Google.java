package com.torbenix.ejoysdk.shop.play;

import org.json.JSONArray;

/**
 * Results of the Google Play queries.
 */
public class Google {

    public interface Callback {
        void onSucc(JSONArray productIds, JSONArray receipts);

        void onFail(int code, String msg);
    }
}
