/*
 * Process-wide record of recently visited pages, read by AcLogEvent to fill its from fields. Pages
 * enter through addPage or recordPair. The replace methods can instead rewrite the latest entry as
 * page-control when its page part matches. All state lives in one lazily created singleton.
 */
package cn.dallevan.aclog.aclog;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK use this class store SESSIONS
 *
 */
public class AcLogSession {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile AcLogSession INSTANCE = null;

    /**
     * Created with a bound of 5; getRecentPages exposes only two entries from it.
     */
    private BoundedQueue<String> recentPages = new BoundedQueue<String>(5);
    private static ArrayList<String> tokens;


    private static final String SEPARATOR = "-";

    private AcLogSession() {
    }

    public static AcLogSession getInstance() {
        if (INSTANCE == null) { // 默认单例
            synchronized (AcLogSession.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AcLogSession();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * 记录最近浏览的页面，可以使用记录pageview的方法进行记录，也可以单独记录页面
     *
     * @param page 页面
     */
    public void addPage(String page) {
        if (!TextUtils.isEmpty(page)) {
            recentPages.push(page);
        }
    }

    /**
     * Joins the non-empty parts with '-': (Home, banner) records Home-banner, (null, banner)
     * records banner, and two empty parts record nothing.
     */
    public void recordPair(String pageName, String ctName) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(pageName)) {
            stringBuilder.append(pageName);
        }
        if (!TextUtils.isEmpty(ctName)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append("-");
            }
            stringBuilder.append(ctName);
        }
        if (stringBuilder.length() > 0) {
            addPage(stringBuilder.toString());
        }
    }

    /**
     * 获取最近访问的页面
     *
     * @return 最近访问的页面列表
     */
    public List<String> getRecentPages() {
        return recentPages.lastTwo();
    }

    /**
     * 如果最后记录的页面有效，且去掉 "-" 之后的部分与传入页面相等，
     * 则将其替换为 pageName-ctName
     *
     * @param pageName
     * @param ctName
     */
    public void replaceLast(String pageName, String ctName) {
        // The page part of the last entry is the text before its first '-'. With last Home-banner,
        // replaceLast(Home, list) replaces it with Home-list; any other page name leaves the queue
        // unchanged.
        synchronized (recentPages) {
            int lastIndex = recentPages.size() - 1;
            String last = recentPages.getAt(lastIndex);
            if (last != null) {
                if (last.contains(SEPARATOR)) last = last.substring(0, last.indexOf(SEPARATOR));
                if (pageName != null && pageName.equals(last)) {
                    recentPages.removeAt(lastIndex);
                    addPage(last + "-" + ctName);
                    return;
                }
            }
        }
    }

    public String getLast() {
        return recentPages.getAt(recentPages.size() - 1);
    }

    public void replaceOrAdd(String pageName, String ctName) {
        synchronized (recentPages) {
            int lastIndex = recentPages.size() - 1;
            String last = recentPages.getAt(lastIndex);
            if (last != null) {
                if (last.contains(SEPARATOR)) last = last.substring(0, last.indexOf(SEPARATOR));
                // When a last entry exists and pageName is null, nothing is recorded. If there is
                // no last entry, or its page part differs, the pair is added as a new entry.
                if (pageName == null) return;
                if (pageName.equals(last)) {
                    recentPages.removeAt(lastIndex);
                    addPage(last + "-" + ctName);
                    return;
                }
            }
            recordPair(pageName, ctName);
        }
    }

    public String getPrevious() {
        return recentPages.getAt(recentPages.size() - 2);
    }

}
