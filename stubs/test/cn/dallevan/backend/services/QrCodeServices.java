package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): the services behind a scanned PC code.
 *  - account.qrcode.login {uuid, token, cpInfo}: confirms the PC login of session uuid for the
 *    signed-in player; no uuid: 4001100, no token: 4001001 (not signed in).
 *  - pay.qrcode.queryDetail {uuid, token}: the PC order of session uuid (ScanPayInfo's shape), from
 *    the test data backend/scan_order.json with cpOrderId "pc-<uuid>"; same failures.
 */

import com.google.gson.JsonObject;

import cn.dallevan.backend.BackendStub;

public class QrCodeServices implements BackendStub.ServiceSet {

    public static final int CODE_NO_SESSION = 4001100;
    public static final int CODE_NOT_SIGNED_IN = 4001001;

    private static String session(BackendStub.Call call) throws BackendStub.Failure {
        String uuid = call.dataString("uuid", "");
        if (uuid.isEmpty()) {
            throw new BackendStub.Failure(CODE_NO_SESSION, "二维码已失效");
        }
        if (call.dataString("token", "").isEmpty()) {
            throw new BackendStub.Failure(CODE_NOT_SIGNED_IN, "请先登录");
        }
        return uuid;
    }

    @Override
    public void register(final BackendStub stub) {
        stub.addService("account.qrcode.login", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("uuid", session(call));
            return data;
        });
        stub.addService("pay.qrcode.queryDetail", call -> {
            String uuid = session(call);
            JsonObject data = ActWindowServices.readData(stub, "scan_order.json");
            data.getAsJsonObject("orderInfo").addProperty("cpOrderId", "pc-" + uuid);
            return data;
        });
    }
}
