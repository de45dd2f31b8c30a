/*
 * Mutable long counter that starts at zero and is replaced through its setter.
 */
package cn.dallevan.downloadlib.parameter;

public class ByteCount {
    private long count=0;

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
