/*
 * Status pair whose code is -1 and message null until something assigns them.
 */
package cn.dallevan.downloadlib.parameter;

public class StatusInfo {
    public String message = null;
    public int code = -1;
}
