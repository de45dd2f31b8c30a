/*
 * Response of the order detail query; it keeps the data object as raw JSON text for
 * ScanResultHandler.
 */
package cn.dallevan.scan.flow;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class QueryDetailResponse extends FTResponse {
    public String detailJson;

    @Override
    protected boolean parseData(JsonObject json) {
        // A null data object becomes "{}", which later parses to no order and ends in error 1010;
        // the method always returns true.
        detailJson = json != null ? json.toString() : "{}";
        return true;
    }
}
