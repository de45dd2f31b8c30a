/*
 * Response type that keeps the whole data node unparsed: parseData stores it as-is and always
 * reports success, and getDataJson hands it back.
 */
package cn.dallevan.ftimpl.protocol.expansion;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class FTResponseEX extends FTResponse {

    private JsonObject data;

    @Override
    protected boolean parseData(JsonObject node) {
        data = node;
        return true;
    }

    public JsonObject getDataJson(){
        return data;
    }
}
