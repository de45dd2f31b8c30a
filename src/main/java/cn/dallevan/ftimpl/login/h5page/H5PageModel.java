/*
 * Keeps the process-wide list of H5 pages that are still allowed to show, and keeps a per-account
 * display counter for each page in preferences. setConfigList drops items that have an empty id or
 * URL, or whose stored count has reached displayTimes. It sorts the remaining items by matchLevel
 * from high to low and stores them, and getConfigList hands out a copy. recordDisplay increases a
 * counter after a page loads, and the next setConfigList call filters with the new count. The two
 * list methods are synchronized, while the counters are read and written without a lock.
 */
package cn.dallevan.ftimpl.login.h5page;

import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.utils.StringUtil;
import cn.dallevan.base.utils.pref.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * h5 页面模型
 */
public class H5PageModel {

    /**
     * The holder class delays creating the singleton until getInstance is first called, and relies
     * on class initialization to create it exactly once.
     */
    private static class InstanceHolder {
        private static H5PageModel INSTANCE = new H5PageModel();
    }

    public static H5PageModel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static final String TAG = "h5pageModel";
    private static final String PREF_KEY_PREFIX = "op_page_st_";

    private List<H5PageConfigItem> configList;

    private H5PageModel() {

    }

    /**
     * The key is the prefix, then the hash of the stored account id, "_", and the hash of the
     * config id, so each account has its own counters. For example, id "1111" hashes to 1508416,
     * giving op_page_st_<accountHash>_1508416.
     */
    private String buildPrefKey(String id) {
        String key = PREF_KEY_PREFIX + Prefs.OF_VER.get("cn.dallevan.pref.account_id", "").hashCode() + "_" + id.hashCode();
        return key;
    }

    /**
     * An item is kept only while its stored count is below displayTimes. For example, displayTimes
     * 2 with a count of 2 is dropped. Because counts start at 0, a displayTimes of 0 drops the
     * item before it is ever shown.
     */
    private List<H5PageConfigItem> filterDisplayable(List<H5PageConfigItem> list) {

        List<H5PageConfigItem> retlist = new ArrayList<>();
        for (H5PageConfigItem item : list) {
            if (StringUtil.isEmpty(item.getConfigId()) || StringUtil.isEmpty(item.getConfigUrl())) {
                continue;
            }
            String key = buildPrefKey(item.getConfigId());
            int needST = item.getDisplayTimes();
            int hasST = Prefs.get(key, 0);
            LogHelper.d(TAG, String.format(" 获取页面显示次数，key = %s, needST = %d , hasST = %d , id = %s", key, needST, hasST, item.getConfigId()));
            if (hasST < needST) {
                retlist.add(item);
            }
        }
        return retlist;
    }

    /**
     * 按照匹配级别从高到低排序
     */
    private void sortByMatchLevel(List<H5PageConfigItem> list) {
        // Collections.sort is stable, so items with the same matchLevel keep their input order.
        Collections.sort(list, new Comparator<H5PageConfigItem>() {
            @Override
            public int compare(H5PageConfigItem o1, H5PageConfigItem o2) {
                if (o1.getMatchLevel() > o2.getMatchLevel()) {
                    return -1;
                } else if (o1.getMatchLevel() < o2.getMatchLevel()) {
                    return 1;
                }
                return 0;
            }
        });
    }

    /**
     * 记录显示的次数
     */
    public void recordDisplay(String id) {
        if(StringUtil.isEmpty(id)){
            return;
        }
        String key = buildPrefKey(id);
        // A missing key reads as 0, so the first display stores 1.
        int hasST = Prefs.get(key, 0) + 1;
        Prefs.put(key, hasST);
        LogHelper.d(TAG, String.format(" 更新页面显示次数，key = %s, newST = %d , id = %s", key, hasST, id));
    }

    /**
     * 设置配置
     */
    public synchronized void setConfigList(List<H5PageConfigItem> listins) {
        // The old list is cleared in place. Copies already handed out by getConfigList are not
        // affected.
        if (configList != null && configList.size() > 0) {
            configList.clear();
        }
        // The field stays null whenever no item survives. In that case getConfigList returns null
        // rather than an empty list.
        configList = null;
        if (null == listins || 0 == listins.size()) {
            return;
        }
        List<H5PageConfigItem> list = filterDisplayable(listins);
        if (list.size() == 0) {
           return;
        }
        sortByMatchLevel(list);
        configList = list;
    }


    /**
     * 获取配置
     */
    public synchronized List<H5PageConfigItem> getConfigList() {
        LogHelper.d(TAG, String.format(" config = %s :  ", configList == null ? "null" : configList.toString()));
        // A new ArrayList is returned on each call, so callers can iterate without holding the
        // lock. The item objects themselves are shared.
        return configList == null ? null : new ArrayList<>(configList);
    }

    /**
     * Builds three fixed items but does not store them, so they take effect only if passed to
     * setConfigList. The first two use close flag 2 and cannot be closed.
     */
    public List<H5PageConfigItem> buildDefaultConfigs() {
        List<H5PageConfigItem> list = new ArrayList<>();
        H5PageConfigItem itemTest = new H5PageConfigItem();
        itemTest.setConfigId("1111");
        itemTest.setConfigUrl("https://render.example/p/q/jlgfivo5/index.html");
        itemTest.setDisplayTimes(2);
        itemTest.setMatchLevel(10);
        itemTest.setPageCloseFlag(2);
        list.add(itemTest);
        H5PageConfigItem itemTest2 = new H5PageConfigItem();
        itemTest2.setConfigId("1122");
        itemTest2.setConfigUrl("http://sdk-mock.example:8024/client/system.config.check");
        itemTest2.setDisplayTimes(12);
        itemTest2.setMatchLevel(112);
        itemTest2.setPageCloseFlag(2);
        list.add(itemTest2);
        H5PageConfigItem itemTest3 = new H5PageConfigItem();
        itemTest3.setConfigId("1123");
        itemTest3.setConfigUrl("http://www.baidu.com");
        itemTest3.setDisplayTimes(2);
        itemTest3.setMatchLevel(100);
        itemTest3.setPageCloseFlag(1);
        list.add(itemTest3);
        return list;
    }
}
