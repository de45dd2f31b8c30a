package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): the generic "dynamic.request" service that
 * FTRequestEX sends arbitrary JSON to. Its data tells the request back: the service, the request
 * id, the game id of the client block and the data received.
 */

import com.google.gson.JsonObject;

import cn.dallevan.backend.BackendStub;

public class DynamicServices implements BackendStub.ServiceSet {

    @Override
    public void register(BackendStub stub) {
        stub.addService("dynamic.request", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("service", call.service);
            data.addProperty("requestId", call.id());
            data.add("gameId", call.client().get("gameId"));
            data.add("echo", call.data());
            return data;
        });
    }
}
