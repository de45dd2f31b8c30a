package cn.dallevan.base.utils;

/**
 * A network type: the platform's type code and its name ("wifi", "2g", "3g", "4g", "unknown").
 */
public class NetworkType {

    private int code;
    private String name;

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
