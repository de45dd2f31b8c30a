package cn.dallevan.aclog.aclog;

/**
 * AcLog SDK keys
 *
 */
public class AcLogKeys {
    /**
     * Key for content
     */
    public final static String KEY_CT = "ac_ct";
    /**
     * Key from1 or null
     */
    public final static String KEY_FROM1 = "ac_from1";
    /**
     * Key for from2 or null
     */
    public final static String KEY_FROM2 = "ac_from2";

    /**
     * key action or null.
     */
    public final static String KEY_ACTION = "ac_action";
    /**
     * key for label
     */
    public final static String KEY_LB = "ac_lb";
    /**
     * key for count
     */
    public final static String KEY_COUNT = "ac_count";
    /**
     * Key for params
     */
    public final static String KEY_PARAM = "ac_param";
    /**
     * Key for type
     */
    public final static String KEY_TYPE = "ac_type";
    /**
     * Key for item
     */
    public final static String KEY_ITEM = "ac_item";
    /**
     * Key for short or long term
     */
    public final static String KEY_LT = "ac_lt";
    /**
     * Like the other ac_ keys, group and order ids are reserved. putExtra and put drop them,
     * while addExtras routes them into attributes. Both are set only on long-term events, from the
     * logger interval and the commit time.
     */
    public final static String KEY_GROUP_ID = "ac_group_id";
    public final static String KEY_ORDER_ID = "ac_order_id";
    /**
     * Key for network
     */
    public final static String NETWORK = "network";
    /**
     * Key for rom
     */
    public final static String ROM = "rom";
    /**
     * Key for UUid
     */
    public final static String UUID = "uuid";
    /**
     * Key for PageView
     */
    public final static String PAGEVIEW = "pageview";
    /**
     * Separator in the log's string form
     */
    public final static String SEPARATOR = "`";
    /**
     * Value for boolean true
     */
    public final static String VALUE_TRUE = "1";
    /**
     * Platform name
     */
    public final static String PLATFORM = "tech_android";
}
