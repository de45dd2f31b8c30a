/*
 * Turns a statistic sent by an H5 page into a native report and answers the page through its
 * callback id. handleReport checks bizId and bizType and copies the optional "ext" object into a
 * string map. It then picks reportSuccess, reportFail or reportException from bizResult. Each of
 * those wraps the two ids in an anonymous IStatData and attaches the result code and ext map to
 * the stat builder.
 */
package cn.dallevan.ftimpl.h5.handler;

import android.webkit.WebView;

import cn.dallevan.base.log.BizResult;
import cn.dallevan.base.log.IStatData;
import cn.dallevan.base.log.LogHelper;
import cn.dallevan.ftimpl.h5.NativeJsCaller;
import cn.dallevan.ftimpl.h5.message.H5Event;
import cn.dallevan.ftimpl.h5.message.JsResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * h5端打点：读取 bizType、bizId、bizResult、bizResCode 与 ext 并上报
 **/
public class ReportHandler {

    private static final String logTag = "H5Report";

    /**
     * The anonymous IStatData exposes only the two ids, so they are captured as final parameters;
     * resCode and ext travel on the builder.
     */
    private static void reportSuccess(final int bizId, final int bizType, int resCode, Map<String, String> ext) {
        LogHelper.stat(new IStatData() {
            @Override
            public int getBizType() {
                return bizType;
            }

            @Override
            public int getBizId() {
                return bizId;
            }
        }).succ().resCode(resCode).ext(ext).done();
    }

    public static void handleReport(WebView view, H5Event.H5CloseEvent msg){
        logMessage("h5端打点");
        int callbackId = msg.getCallbackId();
        JSONObject json = msg.getBody();
        JsResponse jsResponse = new JsResponse();
        // -1 marks a missing id; both ids must be present, otherwise only the -1 error reply is
        // sent and nothing is reported.
        int bizType = json.optInt("bizType",-1);
        int bizId = json.optInt("bizId",-1);
        // A missing bizResult defaults to the success code, and a missing bizResCode to 0.
        int bizResult = json.optInt("bizResult", BizResult.SUCCESS.getCode());
        int bizResCode = json.optInt("bizResCode",0);
        if(-1!=bizId&&-1!=bizType){
            HashMap<String,String> ext = new HashMap<>();
            if(json.optJSONObject("ext") != null){
                JSONObject optJSONObject = json.optJSONObject("ext");
                Iterator<String> iterator = optJSONObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Each ext value is stored in its string form through optString, so numbers
                    // and nested objects arrive as text.
                    String value = optJSONObject.optString(key);
                    ext.put(key, value);
                }
            }
            // Example: {"bizType":2,"bizId":5,"bizResult":<FAIL code>} goes to reportFail with
            // resCode 0. A bizResult matching none of SUCCESS, FAIL or EXCEPTION sends no report
            // and leaves the reply unchanged.
            if(json.has("bizResult")&&bizResult!=BizResult.SUCCESS.getCode()){
                if(bizResult==BizResult.FAIL.getCode()){
                    reportFail(bizId, bizType, bizResCode, ext);
                }else if(bizResult==BizResult.EXCEPTION.getCode()){
                    reportException(bizId, bizType, bizResCode, ext);
                }
            }else{
                // Reached when bizResult is absent or equals the success code.
                reportSuccess(bizId, bizType, bizResCode, ext);
            }
        }else{
            jsResponse.setCode(-1);
            jsResponse.setMessage("report_fail >> bizId为空或者bizType为空");
        }
        //回调JS
        NativeJsCaller.callbackScript(view,jsResponse.toString(),callbackId);
    }

    private static void logMessage(String message){
        LogHelper.d(logTag,message);
    }

    /**
     * Same shape as reportSuccess, but the event is marked failed.
     */
    private static void reportFail(final int bizId, final int bizType, int resCode, Map<String, String> ext) {
        LogHelper.stat(new IStatData() {
            @Override
            public int getBizType() {
                return bizType;
            }

            @Override
            public int getBizId() {
                return bizId;
            }
        }).fail().resCode(resCode).ext(ext).done();
    }

    /**
     * Same shape again, with the event marked as an exception.
     */
    private static void reportException(final int bizId, final int bizType, int resCode, Map<String, String> ext) {
        LogHelper.stat(new IStatData() {
            @Override
            public int getBizType() {
                return bizType;
            }

            @Override
            public int getBizId() {
                return bizId;
            }
        }).exception().resCode(resCode).ext(ext).done();
    }
}
