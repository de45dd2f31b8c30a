package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): the services of init and pay.
 *  - system.config.check: the session id (the client's, or a new one), the common config (pay
 *    type, the phone-bind page served beside the stand-in, real-name switch), the check time, no
 *    popup, and a client config that turns the phone entry on and names the SDK web pages
 *    (WebPageServices.addConfig) and sets the message center up (MsgServices.addConfig).
 *  - pay.order.create: refuses an order without cpOrderId or with an amount <= 0; else an order id
 *    made from the cpOrderId and the cashier values ("ex") of the UC pay call, signed with MD5.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import cn.dallevan.backend.BackendStub;

public class CoreServices implements BackendStub.ServiceSet {

    /** State code of a request the service refuses. */
    public static final int CODE_INVALID_PARAM = 5000001;

    private final AtomicInteger orderSeq = new AtomicInteger();

    @Override
    public void register(final BackendStub stub) {
        stub.addService("system.config.check", call -> {
            JsonObject data = new JsonObject();
            String si = string(call.client(), "si");
            data.addProperty("si", si.isEmpty() ? "si-" + UUID.randomUUID() : si);
            JsonObject common = new JsonObject();
            common.addProperty("payType", 1);
            common.addProperty("mobileBindPageUrl", stub.fileUrl("phone_bind.html"));
            common.addProperty("realNameOpen", false);
            data.add("commonConfig", common);
            data.addProperty("configCheckTime", System.currentTimeMillis());
            data.add("popupConfigList", new JsonArray());
            JsonObject clientConfig = new JsonObject();
            clientConfig.addProperty("phoneWhitelist", "true");
            WebPageServices.addConfig(clientConfig, stub);
            MsgServices.addConfig(clientConfig);
            data.add("clientConfig", clientConfig);
            return data;
        });

        stub.addService("pay.order.create", call -> {
            JsonObject req = call.data();
            String cpOrderId = string(req, "cpOrderId");
            int amount = req.has("amount") ? req.get("amount").getAsInt() : 0;
            if (cpOrderId.isEmpty() || amount <= 0) {
                throw new BackendStub.Failure(CODE_INVALID_PARAM, "cpOrderId and a positive amount are required");
            }
            String dsOrderId = "DS" + orderSeq.incrementAndGet() + "-" + cpOrderId;
            JsonObject role = req.has("roleInfo") && req.get("roleInfo").isJsonObject()
                    ? req.getAsJsonObject("roleInfo") : new JsonObject();
            Map<String, String> ex = new TreeMap<>();
            ex.put("serverId", string(role, "serverId").isEmpty() ? "0" : string(role, "serverId"));
            // amount in cents, the cashier takes yuan
            ex.put("amount", new BigDecimal(amount).movePointLeft(2).setScale(2).toPlainString());
            ex.put("cpOrderId", dsOrderId);
            ex.put("accountId", string(req, "token"));
            String notifyUrl = string(req, "callbackUrl");
            if (!notifyUrl.isEmpty()) {
                ex.put("notifyUrl", notifyUrl);
            }
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> e : ex.entrySet()) {
                signed.append(e.getKey()).append('=').append(e.getValue());
            }
            JsonObject exJson = new JsonObject();
            for (Map.Entry<String, String> e : ex.entrySet()) {
                exJson.addProperty(e.getKey(), e.getValue());
            }
            exJson.addProperty("signType", "MD5");
            exJson.addProperty("sgin", md5(signed.toString()));
            JsonObject data = new JsonObject();
            data.addProperty("dsOrderId", dsOrderId);
            data.add("ex", exJson);
            return data;
        });
    }

    private static String string(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
