/*
 * Builds one analytics event from two string maps: attributes for the reserved ac_ keys and the
 * inherited extras for free-form params. Chained setters fill both maps. commit or
 * commitImmediately then runs prepare, which derives the from fields from AcLogSession's recent
 * pages, stamps ids on long-term events and merges appender values. serialize turns attributes
 * into top-level JSON fields with the extras nested under ac_param, and the cache, persistence and
 * reporter all handle that string.
 */
package cn.dallevan.aclog.aclog;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * body entity for the log.
 * <p>
 * 可转换为如下格式的字符串
 * <pre>
 * Key1=value1 ` key2=value2 ` key3=value3
 * 其中key使用了特定的字段，参见  {@link AcLogKeys}
 * </pre>
 *
 */
public class AcLogEvent extends AcLogRecord {

    /**
     * Values for reserved keys, emitted as top-level JSON fields; free-form params live in extras
     * and appear under ac_param instead.
     */
    private ConcurrentHashMap<String, String> attributes = new ConcurrentHashMap<String, String>();
    /**
     * Set by setFrom and read only at commit time by fillFrom, where it decides whether the latest
     * recent page becomes ac_from2.
     */
    private String fromPage;
    private String fromItem;

    static {
        // RESERVED_KEYS is the static set declared in AcLogRecord, so once this class is
        // initialized isReserved reports these keys for every record sharing that set.
        RESERVED_KEYS.add(AcLogKeys.KEY_ACTION);
        RESERVED_KEYS.add(AcLogKeys.KEY_PARAM);
        RESERVED_KEYS.add(AcLogKeys.KEY_CT);
        RESERVED_KEYS.add(AcLogKeys.KEY_LB);
        RESERVED_KEYS.add(AcLogKeys.KEY_COUNT);
        RESERVED_KEYS.add(AcLogKeys.KEY_FROM1);
        RESERVED_KEYS.add(AcLogKeys.KEY_FROM2);
        RESERVED_KEYS.add(AcLogKeys.KEY_TYPE);
        RESERVED_KEYS.add(AcLogKeys.KEY_ITEM);
        RESERVED_KEYS.add(AcLogKeys.KEY_LT);
        RESERVED_KEYS.add(AcLogKeys.KEY_GROUP_ID);
        RESERVED_KEYS.add(AcLogKeys.KEY_ORDER_ID);
    }

    /**
     * The action is stored under ac_action at construction, so every event carries one before any
     * setter runs.
     */
    protected AcLogEvent(AcLogger logger, String action) {
        super(logger);
        setAction(action);
    }

    static AcLogEvent create(AcLogger logger, String action) {
        return new AcLogEvent(logger, action);
    }

    /**
     * Copies each entry into a new JSONObject; if a put throws, the loop stops and the entries
     * copied so far are returned instead of an error.
     */
    private JSONObject toJson(Map<String, String> map) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (Throwable throwable) {
            LOG.error(throwable);
        }
        return json;
    }

    private AcLogEvent setAction(String action) {
        attributes.put(AcLogKeys.KEY_ACTION, action);
        return this;
    }

    /**
     * Treats element 0 of the session's recent pages as last and element 1 as previous. Without
     * fromPage, last becomes ac_from1 and previous becomes ac_from2, so [Home, List] gives
     * from1=Home and from2=List. With fromPage set, ac_from1 keeps the setFrom value. If last
     * contains fromPage (Home-banner against Home), previous becomes ac_from2. Otherwise last
     * itself does, so fromPage Cart with last Home gives from2=Home.
     */
    private void fillFrom() {
        AcLogSession session = AcLogSession.getInstance();
        List<String> recentPages = session.getRecentPages();
        int size = recentPages.size();
        String last = null;
        String previous = null;
        if (size >= 2) {
            last = recentPages.get(0);
            previous = recentPages.get(1);
        } else if (size == 1) {
            last = recentPages.get(0);
        }

        // if this page has set the from
        if (fromPage != null) {
            if (last == null) {
                // no history point found
                return;
            }

            if (last.contains(fromPage)) {
                // last matches this.fromPage, record previous as ac_from2
                if (previous == null) {
                    return;
                }
            } else {
                // the fromPage is not null, and they are different
                // current page should record last as from2
                attributes.put(AcLogKeys.KEY_FROM2, last);
                return;
            }
        } else {
            // no track from, use last
            if (last != null) {
                attributes.put(AcLogKeys.KEY_FROM1, last);
            }
        }

        // set previous to KEY_FROM2
        if (previous == null) {
            return;
        }

        attributes.put(AcLogKeys.KEY_FROM2, previous);
    }


    /**
     * 设置计数
     *
     * @param count 计数
     * @return
     */
    public AcLogEvent setCount(int count) {
        // Stored as decimal text, so setCount(3) yields ac_count=3; zero and negative counts are
        // kept as well.
        attributes.put(AcLogKeys.KEY_COUNT, Integer.toString(count));
        return this;
    }

    /**
     * 设置控件所承载的内容
     *
     * @param cts 内容
     * @return
     */
    public AcLogEvent setContent(String cts) {
        if (!TextUtils.isEmpty(cts)) {
            attributes.put(AcLogKeys.KEY_CT, cts);
        }
        return this;
    }

    /**
     * 设置其他属性
     *
     * @param key
     * @param value
     * @return
     */
    public AcLogEvent putExtra(String key, String value) {
        // Writes to extras directly rather than through putValue, so an empty or null value is
        // dropped here instead of being stored as an empty string.
        if (!TextUtils.isEmpty(value) && !isReserved(key)) {
            extras.put(key, value);
        }
        return this;
    }

    /**
     * Overrides the inherited put, so putInt and putBoolean from the base class also go through
     * putExtra; putBoolean(k, true) ends up as k=1 in extras.
     */
    @Override
    public Object put(String key, String value) {
        return putExtra(key, value);
    }


    /**
     * 设置属性
     *
     * @param params
     * @return
     */
    public AcLogEvent addExtras(Map<String, String> params) {
        // Null values are skipped but empty strings are kept, unlike putExtra. A reserved key can
        // overwrite a value already set in attributes, such as ac_action.
        if (null == params || params.isEmpty()) {
            return this;
        }
        Set<Map.Entry<String, String>> set = params.entrySet();
        Map.Entry<String, String> entry;
        String key;
        String value;
        for (Map.Entry<String, String> stringStringEntry : set) {
            entry = stringStringEntry;
            key = entry.getKey();
            value = entry.getValue();

            if (value != null) {
                if (!isReserved(key)) {
                    extras.put(key, value);
                } else {
                    attributes.put(key, value);
                }
            }
        }
        return this;
    }

    /**
     * Overrides the base putAll so a map passed through the generic API reaches addExtras instead
     * of the base loop, which drops reserved keys.
     */
    @Override
    public Object putAll(Map params) {
        return addExtras(params);
    }

    /**
     * Long-term status is just the presence of ac_lt. It selects priority 2 and triggers the group
     * and order ids in prepare.
     */
    public boolean isLongTerm() {
        return attributes.containsKey(AcLogKeys.KEY_LT);
    }

    /**
     * 标记为长期日志
     *
     * @return
     */
    public AcLogEvent markLongTerm() {
        attributes.put(AcLogKeys.KEY_LT, AcLogKeys.VALUE_TRUE);
        return this;
    }

    /**
     * 设置事件标签
     *
     * @param label
     * @return
     */
    public AcLogEvent setLabel(String label) {
        if (!TextUtils.isEmpty(label)) {
            attributes.put(AcLogKeys.KEY_LB, label);
        }
        return this;
    }

    /**
     * 记录来源页面，page是上层页面，item是被点击的控件承载的内容
     *
     * @param page 上层页面
     * @param item 被点击的控件承载的内容
     * @return
     */
    public AcLogEvent setFrom(String page, String item) {
        // fromPage is kept even when empty. ac_from1 gets page and item joined by '-': (Home,
        // banner) gives Home-banner, (null, banner) gives banner, and two empty parts leave
        // ac_from1 unset.
        fromPage = page;
        fromItem = item;
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(page)) {
            stringBuilder.append(page);
        }
        if (!TextUtils.isEmpty(item)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append('-');
            }
            stringBuilder.append(item);
        }
        String value = stringBuilder.toString();
        if (!TextUtils.isEmpty(value)) {
            attributes.put(AcLogKeys.KEY_FROM1, value);
        }
        return this;
    }

    public AcLogEvent setType(String type) {
        if (!TextUtils.isEmpty(type)) {
            attributes.put(AcLogKeys.KEY_TYPE, type);
        }
        return this;
    }

    /**
     * 提交日志并立即上传
     */
    public void commitImmediately() {
        // execute completes the payload first, then the record goes to the reporter without
        // entering the cache; the cache or persistence only sees it if that upload fails.
        execute();
        manager.uploadRecord(this);
    }

    public AcLogEvent setItem(String item) {
        if (!TextUtils.isEmpty(item)) {
            attributes.put(AcLogKeys.KEY_ITEM, item);
        }
        return this;
    }

    @Override
    protected void prepare() {
        // 上报的时候才去计算来源页面
        fillFrom();

        // ac_group_id comes from the logger's interval and ac_order_id from the commit time in
        // milliseconds; both are rewritten each time prepare runs.
        if (attributes.containsKey(AcLogKeys.KEY_LT)) {
            attributes.put(AcLogKeys.KEY_GROUP_ID, String.valueOf(manager.getInterval()));
            attributes.put(AcLogKeys.KEY_ORDER_ID, String.valueOf(System.currentTimeMillis()));
        }

        IAcLogAppender appender = manager.getAppender();

        // Appender values are applied last, so any key the appender returns overwrites an
        // attribute set earlier, reserved ones included; keys whose value is null or empty are
        // skipped.
        if (null != appender) {
            String[] keys = appender.appenderKeySets();
            if (null != keys && keys.length > 0) {
                for (String key : keys) {
                    // value不允许为空
                    if (TextUtils.isEmpty(appender.getAppenderValue(key))) continue;
                    attributes.put(key, appender.getAppenderValue(key));
                }
            }
        }


        if (LOG.isDebugEnabled()) {
            LOG.debug("aclog#body#commit#" + toString(), new Object[0]);
        }
    }

    /**
     * Returns an empty string when there are no extras, which is how toString leaves out ac_param.
     */
    public String getExtrasString() {
        if (extras.size() > 0) {
            return getParamJson().toString();
        }
        return "";
    }

    public JSONObject getParamJson() {
        return toJson(extras);
    }

    /**
     * ac_param is always present and holds {} when no extras were added; if building the payload
     * fails, an empty object is returned.
     */
    public JSONObject toPayload() {
        try {
            JSONObject object = toJson(attributes);
            object.put(AcLogKeys.KEY_PARAM, getParamJson());
            return object;
        } catch (Exception e) {
            LOG.error(e);
        }
        return new JSONObject();
    }

    @Override
    protected int getPriority() {
        // AcLogMemoryCache groups records by this value when it persists them.
        return isLongTerm() ? 2 : 1;
    }

    @Override
    protected String serialize() {
        return toPayload().toString();
    }

    /**
     * 将当前log的内容变成以 ` 分隔的字符串
     *
     * @return 返回字符串
     */
    @Override
    public String toString() {
        // Each attribute becomes key=value followed by a backtick, in ConcurrentHashMap iteration
        // order, which is not fixed. With one extra the output looks like
        // ac_action=click`ac_param={"k":"v"}`.
        StringBuilder sb = new StringBuilder();

        Set<Map.Entry<String, String>> set = attributes.entrySet();
        for (Map.Entry<String, String> entry : set) {
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append(AcLogKeys.SEPARATOR);
        }

        if (extras.size() > 0) {
            sb.append(AcLogKeys.KEY_PARAM);
            sb.append("=");
            sb.append(getExtrasString());
            sb.append(AcLogKeys.SEPARATOR);
        }

        return sb.toString();
    }
}
