package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): "msg.check" {token, serverId, roleId, scene,
 * ex.durationMinPerDay}. Its data: serverTime (ms), checkPeriod (s) and msgs. The first check of a
 * run (scene 201) gets the messages of the test data backend/messages.json, each valid from a
 * minute ago for its ttl (s), addressed to the asking role, with its content Base64 JSON; the
 * periodic checks (scene 0) find nothing new. addConfig puts the message settings (msgConfig) into
 * the client config of system.config.check.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import cn.dallevan.backend.BackendStub;

public class MsgServices implements BackendStub.ServiceSet {

    public static final int SCENE_INITIAL = 201;
    public static final String MALL_BIZ_ID = "mall";
    public static final String MAIL_BIZ_ID = "mail";

    /** Red dots on, checks every 60 s until a reply says otherwise, mall and mail box biz ids. */
    public static void addConfig(JsonObject clientConfig) {
        JsonObject msgConfig = new JsonObject();
        msgConfig.addProperty("reddotOpen", true);
        msgConfig.addProperty("checkPeriod", 60);
        msgConfig.addProperty("mallBizId", MALL_BIZ_ID);
        msgConfig.addProperty("mailBoxBizId", MAIL_BIZ_ID);
        msgConfig.addProperty("displayDotNum", true);
        clientConfig.add("msgConfig", msgConfig);
    }

    @Override
    public void register(final BackendStub stub) {
        stub.addService("msg.check", call -> {
            JsonObject source = ActWindowServices.readData(stub, "messages.json");
            long now = System.currentTimeMillis();
            String roleId = call.dataString("roleId", null);
            String serverId = call.dataString("serverId", null);
            JsonArray msgs = new JsonArray();
            JsonElement scene = call.data().get("scene");
            if (scene != null && scene.getAsInt() == SCENE_INITIAL) {
                for (JsonElement e : source.getAsJsonArray("msgs")) {
                    JsonObject m = e.getAsJsonObject();
                    JsonObject msg = new JsonObject();
                    msg.add("templateId", m.get("templateId"));
                    msg.add("msgId", m.get("msgId"));
                    msg.addProperty("msgEntityId", m.get("msgId").getAsString() + "@" + serverId + "_" + roleId);
                    msg.addProperty("startTime", now - 60_000L);
                    msg.addProperty("endTime", now + m.get("ttl").getAsLong() * 1000L);
                    msg.addProperty("displayDelayTime", 0);
                    msg.add("displayTime", m.get("displayTime"));
                    msg.add("priority", m.get("priority"));
                    msg.addProperty("roleId", roleId);
                    msg.addProperty("serverId", serverId);
                    msg.addProperty("content", Base64.getEncoder().encodeToString(
                            m.get("content").toString().getBytes(StandardCharsets.UTF_8)));
                    msg.add("ex", m.get("ex"));
                    msgs.add(msg);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("serverTime", now);
            data.add("checkPeriod", source.get("checkPeriod"));
            data.add("msgs", msgs);
            return data;
        });
    }
}
