/*
 * Mutable box for one string, which is null until assigned.
 */
package cn.dallevan.downloadlib.parameter;

public class TextHolder {
    public String text = null;
}
