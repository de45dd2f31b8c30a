package cn.dallevan.backend.services;

/*
 * Part of the SDK backend stand-in (see BackendStub): the SDK web pages. The client config of
 * system.config.check names the pages served beside the stand-in (customer service, user survey,
 * mall, mail box: stubs/test/resources/backend/*.html, plain pages), lets the stand-in's host
 * talk to the bridge (urlWriteList, a string holding a JSON array of hosts) and names the URL
 * prefixes opened as outside apps (schemeSettings).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.dallevan.backend.BackendStub;

public class WebPageServices {

    public static final String CUSTOMER_PAGE = "customer.html";
    public static final String USER_SURVEY_PAGE = "user_survey.html";
    public static final String MALL_PAGE = "mall.html";
    public static final String MAIL_PAGE = "mail.html";

    /** Adds the web page settings to the client config that system.config.check returns. */
    public static void addConfig(JsonObject clientConfig, BackendStub stub) {
        clientConfig.addProperty("customerServiceUrl", stub.fileUrl(CUSTOMER_PAGE) + "?biz_str=O%3Alandscape");
        clientConfig.addProperty("customerServiceUrlEX", "");
        clientConfig.addProperty("userSurveyUrl", stub.fileUrl(USER_SURVEY_PAGE));
        clientConfig.addProperty("mallUrl", stub.fileUrl(MALL_PAGE));
        clientConfig.addProperty("mailBoxUrl", stub.fileUrl(MAIL_PAGE));
        JsonArray hosts = new JsonArray();
        hosts.add("127.0.0.1");
        clientConfig.addProperty("urlWriteList", hosts.toString());
        JsonObject scheme = new JsonObject();
        JsonArray prefixes = new JsonArray();
        prefixes.add("weixin://");
        prefixes.add("alipays://");
        scheme.add("schemePrefixWhiteList", prefixes);
        clientConfig.add("schemeSettings", scheme);
    }
}
