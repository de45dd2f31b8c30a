/*
 * Maps ILogCollector calls onto AcLogManager entries. Each method builds an entry with an empty
 * action, stores its arguments as string extras and commits it. Crash and stat entries are also
 * marked long-term, and crash commits immediately. init must run first so AcLogManager has a
 * context. exit flushes, sets the send period to one and then closes the store.
 */
package cn.dallevan.cleanup;

import android.content.Context;

import cn.dallevan.base.log.ILogCollector;
import cn.dallevan.stat.aclog.AcLogManager;

import java.util.Map;

public class StatLogCollector implements ILogCollector {

    private static final String STAT_TAG_PREFIX = "stat#";

    private StatLogCollector() {

    }

    public static StatLogCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class delays creating the singleton until getInstance first runs, and class
     * initialization makes that creation happen only once.
     */
    private static class InstanceHolder {
        private static StatLogCollector INSTANCE = new StatLogCollector();
    }

    public void init(Context ctx) {
        AcLogManager.init(ctx);;
    }

    @Override
    @Deprecated
    public void crash(String content, String tag, String desc) {
        AcLogManager.newEntry("")
                .putExtra("clazz", tag)
                .putExtra("method", desc)
                .putExtra("content", content)
                .markLongTerm()
                .commitImmediately();
    }

    @Override
    public void error(String content, String tag, String desc) {
        AcLogManager.newEntry("")
                .putExtra("clazz", tag)
                .putExtra("method", desc)
                .putExtra("content", content)
                .commit();
    }

    @Override
    public void stat(int evtType, int evtId, int code, int count, Map<String, String> extras) {
        // evtType is stored as bizId, evtId as bizType, count as bizResult and code as
        // bizRespCode. For example, stat(3, 7, 200, 1, m) gives bizId=3, bizType=7, bizResult=1
        // and bizRespCode=200.
        AcLogManager.newEntry("")
                .putExtra("bizId", String.valueOf(evtType))
                .putExtra("bizType", String.valueOf(evtId))
                .putExtra("bizResult", String.valueOf(count))
                .putExtra("bizRespCode", String.valueOf(code))
                .addExtras(extras)
                .markLongTerm()
                .commit();

    }

    @Override
    public void cache(int evtType, int evtId, int code, int count, Map<String, String> extras) {
        // Same fields as stat, but the entry is not marked long-term.
        AcLogManager.newEntry("")
                .putExtra("bizId", String.valueOf(evtType))
                .putExtra("bizType", String.valueOf(evtId))
                .putExtra("bizResult", String.valueOf(count))
                .putExtra("bizRespCode", String.valueOf(code))
                .addExtras(extras)
                .commit();
    }

    @Override
    public void exit() {
        AcLogManager.flushLogs();
        AcLogManager.setSendPeriod(1);
        AcLogManager.closeLogs();

    }

}
