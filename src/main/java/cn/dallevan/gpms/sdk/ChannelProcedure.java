/*
 * Runs a pipeline of checkers and then readers or writers on one APK path, all sharing one
 * ChannelContext. check runs the checkers in order, and read and write call check first and
 * continue only when it passes. Each step's message is appended to the context trace, which is
 * then copied into the returned Result. The read and write flags tell the caller whether that
 * stage was reached.
 */
package cn.dallevan.gpms.sdk;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ChannelProcedure {

    private boolean read;
    private List<ChannelReader> readers = new LinkedList<>();

    private boolean verify;
    private boolean verifyRepeat;
    private List<Checker> checkers = new LinkedList<>();

    private boolean write;
    private List<ChannelWriter> writers = new LinkedList<>();

    private ChannelContext context = new ChannelContext();

    public void bindChecker(List<Checker> checkers) {
        this.checkers = checkers;
    }

    /**
     * The result of the last checker that ran is returned. With no checkers, the default Result is
     * returned, which has code SUC but a check of false, so read and write then skip their stages.
     */
    public Result check(String apkPath) {

        // The flags are copied in on every call so that checkers see the current settings through
        // the context.
        context.setVerify(verify);
        context.setVerifyRepeat(verifyRepeat);

        Result result = new Result();
        if (!checkers.isEmpty()) {
            for (Checker checker : checkers) {
                result = checker.check(apkPath, context);
                context.getTrace().append(result.getMessage());
                // Stops at the first checker that either fails or reports that the file did not
                // pass its check.
                if (!result.isSuccess() || !result.getResult().isCheck()) {
                    break;
                }
            }
        }
        // The trace holds everything appended through this procedure's context so far, including
        // messages from earlier calls on the same instance.
        result.setTrace(context.getTrace().toString());
        return result;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isVerifyRepeat() {
        return verifyRepeat;
    }

    public boolean isWrite() {
        return write;
    }

    /**
     * Runs the readers only after a successful and passing check, and stops at the first reader
     * that succeeds with a non-empty value map. If none does, the last reader's result is
     * returned.
     */
    public Result read(String apkPath) {
        Result result = check(apkPath);
        if (result.isSuccess() && result.getResult().isCheck()) {
            if (!readers.isEmpty()) {
                read = true;
                for (ChannelReader reader : readers) {
                    result = reader.doRead(apkPath, context);
                    //读取每一步trace都要输出，不管是否成功
                    context.getTrace().append(result.getMessage());
                    if (result.isSuccess() && result.getResult().getVal() != null
                            && !result.getResult().getVal().isEmpty()) {
                        break;
                    }
                }
            }
        }
        result.setTrace(context.getTrace().toString());
        return result;
    }

    public void registerReader(List<ChannelReader> readers) {
        this.readers = readers;
    }

    public void registerWriter(List<ChannelWriter> writers) {
        this.writers = writers;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public void setVerifyRepeat(boolean verifyRepeat) {
        this.verifyRepeat = verifyRepeat;
    }

    public Result write(String apkPath, byte[] message, Map<String, String> exInfo) {
        Result result = check(apkPath);
        // Only the check flag is tested here. The write flag is set even when the check code is a
        // failure or no writers exist, and writers run only when the check also succeeded.
        if (result.getResult().isCheck()) {
            write = true;
            if (!writers.isEmpty() && result.isSuccess()) {
                for (ChannelWriter writer : writers) {
                    result = writer.doWrite(apkPath, message, exInfo, context);
                    //写入每一步trace都要输出，不管是否成功
                    context.getTrace().append(result.getMessage());
                    // Stops at the first writer that succeeds; otherwise the last writer's failure
                    // is returned.
                    if (result.isSuccess()) {
                        break;
                    }
                }
            }
        }
        result.setTrace(context.getTrace().toString());
        return result;
    }
}
