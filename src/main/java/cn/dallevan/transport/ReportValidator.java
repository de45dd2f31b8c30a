/*
 * Response check that accepts every reply, since parseData ignores the JSON and returns true.
 */
package cn.dallevan.transport;

import com.google.gson.JsonObject;
import cn.dallevan.ftimpl.protocol.FTResponse;

public class ReportValidator extends FTResponse {

    @Override
    protected boolean parseData(JsonObject jsonObject) {
        return true;
    }
}
