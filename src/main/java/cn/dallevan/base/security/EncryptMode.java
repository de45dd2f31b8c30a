package cn.dallevan.base.security;

/**
 * How a request/response body is encoded. The name is sent as the "df" query parameter.
 */
public enum EncryptMode {
    JSON
}
