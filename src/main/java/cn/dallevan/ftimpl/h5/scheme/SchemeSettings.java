package cn.dallevan.ftimpl.h5.scheme;

import cn.dallevan.base.config.ConfigObj;
import cn.dallevan.base.gson.annotations.Expose;
import cn.dallevan.base.gson.annotations.SerializedName;

import java.util.List;

@ConfigObj(value = "schemeSettings")
public class SchemeSettings {
    
    @Expose
    @SerializedName(value = "schemePrefixWhiteList")
    public List<String> schemePrefixWhiteList;
}
