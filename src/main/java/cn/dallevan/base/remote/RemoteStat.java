/*
 * Tracks at most one open StatInfo per URL. statBegin opens it, setDnsAddress adds the connected
 * IP, and statEndSuccess or statEndFailure fill in the outcome, report it through LogHelper's stat
 * builder and remove it. Calls for a URL with no open entry do nothing, so an end without a begin,
 * or a second end, is ignored. A begin while an entry is open only raises dupCount: two
 * overlapping requests to one URL give one report with dupCount 1, and the second end is dropped.
 */
package cn.dallevan.base.remote;

import android.net.Uri;
import android.text.TextUtils;

import cn.dallevan.base.log.BizStat;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.base.remote.dns.RemoteDns;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RemoteStat {

    private static final String TAG = "RemoteStat";

    /**
     * Added to 1 when no RemoteDns exists, so dns_count is then reported as -9998.
     */
    private static final int DNS_ERROR_CODE = -9999;

    /**
     * Matched with contains, so a URL holding "log.collect." anywhere, not only at the start, is
     * skipped.
     */
    private static final String IGNORED_PREFIXS[] = new String[]{
            "log.collect."
    };

    public static class StatInfo {
        public long startTime;
        public long endTime;
        public String dnsIp;
        public boolean dnsOpen;
        public int dupCount;
        public int errCode;
        public String errMsg;
        public int serverSubCode;
        public String serverDetailMsg;
    }

    private Map<String, StatInfo> statInfos = new ConcurrentHashMap<>();

    private void report(String url, StatInfo statInfo) {
        Map<String, String> ext = new HashMap<>();
        // Clamped at zero, so a clock that moves backwards between begin and end cannot give a
        // negative time.
        ext.put("req_time", String.valueOf(Math.max(statInfo.endTime - statInfo.startTime, 0L)));
        ext.put("req_url", url);
        ext.put("dns_count", String.valueOf(getDnsCount(url, statInfo.dnsIp)));
        ext.put("err_code", String.valueOf(statInfo.errCode));
        ext.put("err_msg", statInfo.errMsg);
        ext.put("req_dup_count", String.valueOf(statInfo.dupCount));
        ext.put("dns_open", String.valueOf(statInfo.dnsOpen));
        ext.put("server_sub_code", String.valueOf(statInfo.serverSubCode));
        ext.put("server_detail_msg", statInfo.serverDetailMsg);
        LogHelper.stat(BizStat.REMOTE_NET_MODULE).ext(ext).cache();
        // Removal shares the lock that statBegin holds for its check-then-put, so a begin for the
        // same URL sees the entry either present or gone.
        synchronized (statInfos) {
            statInfos.remove(url);
        }
    }

    /**
     * Gives 1 when the URL or IP is missing; otherwise 1 plus the DNS index of the IP for the
     * URL's host, so an index of 2 gives 3.
     */
    private int getDnsCount(String url, String dnsIp) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dnsIp)) {
            return 1;
        }
        Uri uri = Uri.parse(url);
        RemoteDns remoteDns = RemoteManager.getInstance().getRemoteDns();
        return 1 + (remoteDns == null ? DNS_ERROR_CODE : remoteDns.dnsIndex(uri.getHost(), dnsIp));
    }

    private boolean hasStatInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        StatInfo statInfo = statInfos.get(url);
        if (statInfo == null) {
            RemoteLog.logVerbose("RemoteStat >> statEndSuccess, statInfo is null!");
            return false;
        }
        return true;
    }

    //过滤一些无用的数据
    private boolean isIgnored(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int size = IGNORED_PREFIXS.length;
        for (int i = 0; i < size; i++) {
            if (url.contains(IGNORED_PREFIXS[i])) {
                return true;
            }
        }

        return false;
    }

    //返回成功的监控
    public void statEndSuccess(String url) {

        if (!hasStatInfo(url)) {
            return;
        }

        StatInfo statInfo = statInfos.get(url);
        // Checked again because another thread's report may remove the entry between hasStatInfo
        // and this get.
        if (statInfo == null) {
            return;
        }
        statInfo.endTime = System.currentTimeMillis();
        // errMsg and the server fields keep their defaults, null and 0, in a success report.
        statInfo.errCode = RemoteErrorCode.CODE_SUCCESS;

        report(url, statInfo);
    }

    //返回失败的监控
    public void statEndFailure(String url, int errCode, String errMsg, int serverSubCode, String serverDetailMsg) {
        if (!hasStatInfo(url)) {
            return;
        }

        StatInfo statInfo = statInfos.get(url);
        if (statInfo == null) {
            return;
        }
        statInfo.endTime = System.currentTimeMillis();
        statInfo.errCode = errCode;
        statInfo.errMsg = errMsg;
        statInfo.serverSubCode = serverSubCode;
        statInfo.serverDetailMsg = serverDetailMsg;
        report(url, statInfo);
    }

    public void setDnsAddress(String url, String address) {
        if (!hasStatInfo(url)) {
            return;
        }

        StatInfo statInfo = statInfos.get(url);
        statInfo.dnsIp = address;
    }

    public void statBegin(String url, boolean dnsOpen) {
        if (TextUtils.isEmpty(url) || isIgnored(url)) {
            return;
        }
        synchronized (statInfos) {
            StatInfo statInfo = statInfos.get(url);
            // A duplicate keeps the first startTime and dnsOpen, so the reported time runs from
            // the first begin.
            if (statInfo != null) {
                statInfo.dupCount++;
                return;
            }

            statInfo = new StatInfo();
            statInfos.put(url, statInfo);
            statInfo.startTime = System.currentTimeMillis();
            statInfo.dnsOpen = dnsOpen;
        }
    }

}
