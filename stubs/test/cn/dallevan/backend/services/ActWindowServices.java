package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): the act window services.
 *  - windows.config.check {configCheckTime, token, serverId, roleId}: the windows of the test data
 *    backend/act_windows.json ("${files}" in urls = the stand-in's file url), configCheckTime = now.
 *  - windows.act.fetch {token, serverId, roleId, activeId}: the activity, running from a day ago for
 *    its "days"; a rule this player (token + server + role) claimed has awardStatus 2.
 *  - windows.act.award {..., activeId, activeRuleId, awardId}: data {code, message, awardStatus,
 *    awardName}: 2000000 and status 2 when the rule is claimable (status 1) and not yet claimed by
 *    this player, else a failure code with the reason (the state stays success, as AwardResult reads it).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.dallevan.backend.BackendStub;

public class ActWindowServices implements BackendStub.ServiceSet {

    public static final int CODE_NO_ACTIVITY = 4004001;
    public static final int CODE_AWARD_CLAIMED = 4004002;
    public static final int CODE_AWARD_LOCKED = 4004003;
    private static final long DAY = 24L * 3600 * 1000;

    private final Set<String> claimed = ConcurrentHashMap.newKeySet();

    /** A test data file of backend/, with "${files}" replaced by the stand-in's file url. */
    static JsonObject readData(BackendStub stub, String name) throws Exception {
        try (Reader in = new InputStreamReader(
                ActWindowServices.class.getClassLoader().getResourceAsStream("backend/" + name),
                StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            String base = stub.fileUrl("");
            String text = sb.toString().replace("${files}/", base);
            return JsonParser.parseString(text).getAsJsonObject();
        }
    }

    private static String player(BackendStub.Call call) {
        return call.dataString("token", "") + "/" + call.dataString("serverId", "") + "/" + call.dataString("roleId", "");
    }

    private static JsonObject activity(BackendStub stub, int activeId) throws Exception {
        for (JsonElement e : readData(stub, "act_windows.json").getAsJsonArray("activities")) {
            if (e.getAsJsonObject().get("activeId").getAsInt() == activeId) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStub.Failure(CODE_NO_ACTIVITY, "活动不存在: " + activeId);
    }

    private static JsonObject rule(JsonObject activity, int ruleId) throws BackendStub.Failure {
        for (JsonElement e : activity.getAsJsonArray("activeRules")) {
            if (e.getAsJsonObject().get("ruleId").getAsInt() == ruleId) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStub.Failure(CODE_NO_ACTIVITY, "活动规则不存在: " + ruleId);
    }

    @Override
    public void register(final BackendStub stub) {
        stub.addService("windows.config.check", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("configCheckTime", System.currentTimeMillis());
            data.add("actWindows", readData(stub, "act_windows.json").getAsJsonArray("actWindows"));
            return data;
        });
        stub.addService("windows.act.fetch", call -> {
            int activeId = call.data().get("activeId").getAsInt();
            JsonObject activity = activity(stub, activeId);
            long now = System.currentTimeMillis();
            JsonObject data = new JsonObject();
            data.addProperty("activeId", activeId);
            data.add("activeName", activity.get("activeName"));
            data.add("activeDesc", activity.get("activeDesc"));
            data.addProperty("activeBeginTime", now - DAY);
            data.addProperty("activeEndTime", now + activity.get("days").getAsLong() * DAY);
            JsonArray rules = new JsonArray();
            for (JsonElement e : activity.getAsJsonArray("activeRules")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                if (claimed.contains(player(call) + "/" + activeId + "/" + r.get("ruleId").getAsInt())) {
                    r.addProperty("awardStatus", 2);
                    r.addProperty("awardName", "已领取");
                }
                rules.add(r);
            }
            data.add("activeRules", rules);
            return data;
        });
        stub.addService("windows.act.award", call -> {
            int activeId = call.data().get("activeId").getAsInt();
            int ruleId = call.data().get("activeRuleId").getAsInt();
            JsonObject r = rule(activity(stub, activeId), ruleId);
            String key = player(call) + "/" + activeId + "/" + ruleId;
            JsonObject data = new JsonObject();
            if (r.get("awardId").getAsLong() != call.data().get("awardId").getAsLong()) {
                data.addProperty("code", CODE_NO_ACTIVITY);
                data.addProperty("message", "奖励不存在");
                data.add("awardStatus", r.get("awardStatus"));
                data.add("awardName", r.get("awardName"));
            } else if (claimed.contains(key)) {
                data.addProperty("code", CODE_AWARD_CLAIMED);
                data.addProperty("message", "奖励已领取");
                data.addProperty("awardStatus", 2);
                data.addProperty("awardName", "已领取");
            } else if (r.get("awardStatus").getAsInt() != 1) {
                data.addProperty("code", CODE_AWARD_LOCKED);
                data.addProperty("message", "未达成领取条件");
                data.add("awardStatus", r.get("awardStatus"));
                data.add("awardName", r.get("awardName"));
            } else {
                claimed.add(key);
                data.addProperty("code", BackendStub.CODE_SUCCESS);
                data.addProperty("message", "领取成功");
                data.addProperty("awardStatus", 2);
                data.addProperty("awardName", "已领取");
            }
            return data;
        });
    }
}
