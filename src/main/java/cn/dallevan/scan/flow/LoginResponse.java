/*
 * Response type for the scan login call; parseData accepts any payload and keeps nothing.
 */
package cn.dallevan.scan.flow;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class LoginResponse extends FTResponse {
    @Override
    protected boolean parseData(JsonObject json) {
        return true;
    }
}
