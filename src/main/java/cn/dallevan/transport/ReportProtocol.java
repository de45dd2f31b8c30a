/*
 * Request whose body is the LogRecord passed in the parameters under dataStructure; until init
 * runs, the body is null.
 */
package cn.dallevan.transport;

import cn.dallevan.base.param.SDKParams;
import cn.dallevan.ftimpl.protocol.FTRequest;
import cn.dallevan.stats.LogRecord;

public class ReportProtocol extends FTRequest {

    private LogRecord dataStructure;

    @Override
    protected Object getBodySource() {
        return dataStructure;
    }

    @Override
    public void init(SDKParams params) {
        dataStructure = params.get("dataStructure", null);
    }
}
