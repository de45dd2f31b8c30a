/*
 * Outcome of a channel operation: a code, a message, an optional cause, a ChannelResult payload
 * and a trace of step messages. The code is 0 on success and a negative value for each kind of
 * failure. Static factories build the failure forms with the APK path and, where a cause is given,
 * its message in the text. ChannelResult holds whether the file passed its check, the key/value
 * channel data, and the per-scheme V1/V2 flags and codes filled by Client.check. The fastjson
 * annotations keep the cause, isSuccess and check out of serialized output.
 */
package cn.dallevan.gpms.sdk;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class Result {

    public static final int ERROR_ALREADY_WRITE = -9;
    public static final int ERROR_FILE_FORMAT_INCORRECT = -3;
    public static final int ERROR_FILE_NOT_ACCESS = -2;
    public static final int ERROR_FILE_NOT_FOUND = -1;
    public static final int ERROR_HAS_COMMENT = -12;
    //将写入的信息无效
    public static final int ERROR_MESSAGE_INVALID = -10;
    public static final int ERROR_NOT_CHECK = -8;
    public static final int ERROR_NOT_HAS_META = -11;
    public static final int ERROR_NOT_HAS_SIG_BLOCK = -5;
    public static final int ERROR_UNKNOWN = -4;
    //验证失败
    public static final int ERROR_VERFIY = -6;
    //写入失败
    public static final int ERROR_WRITE = -7;
    public static final int SUC = 0;
    public static final String SUC_MESSAGE = "success";

    public static Result messageValid(String apkpath) {
        return new Result(ERROR_MESSAGE_INVALID, "will write message invalid:" + apkpath);
    }

    public static Result alreadyWrite(String apkpath) {
        return new Result(ERROR_ALREADY_WRITE, "already write channel:" + apkpath);
    }

    /**
     * This factory and the others that take a Throwable call e.getMessage(), so passing a null
     * cause throws NullPointerException.
     */
    public static Result hasComment(String apkpath, Throwable e) {
        return new Result(ERROR_HAS_COMMENT, "file has comment:" + apkpath + ",errmsg:" + e.getMessage(), e);
    }

    public static Result notAccess(String apkpath, Throwable e) {
        return new Result(ERROR_FILE_NOT_ACCESS, "file not access:" + apkpath + ",errmsg:" + e.getMessage(), e);
    }

    public static Result notCheck(String apkpath) {
        return new Result(ERROR_NOT_CHECK, "file not check:" + apkpath);
    }

    public static Result notFormat(String apkpath) {
        return new Result(ERROR_FILE_FORMAT_INCORRECT, "file format is incorrect:" + apkpath);
    }

    public static Result notFound(String apkpath, Throwable e) {
        return new Result(ERROR_FILE_NOT_FOUND, "file not found:" + apkpath + ",errmsg:" + e.getMessage(), e);
    }

    public static Result notWrite(String apkpath) {
        return new Result(ERROR_WRITE, "not write:" + apkpath);
    }

    public static Result unknown(String apkpath, Throwable e) {
        return new Result(ERROR_UNKNOWN, "unknown error:" + apkpath + ",errmsg:" + e.getMessage(), e);
    }

    private int code;
    private Throwable cause;
    private String message;
    /**
     * Created eagerly, so getResult() is non-null unless setResult(null) is called.
     */
    private ChannelResult result = new ChannelResult();
    private String trace;

    /**
     * The default constructor means success; ChannelProcedure starts from this value, with check
     * still false.
     */
    public Result() {
        code = SUC;
        message = SUC_MESSAGE;
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public Result(int code, String message, Throwable cause) {
        this.code = code;
        this.message = message;
        this.cause = cause;
    }

    public int getCode() {
        return code;
    }

    @JSONField(serialize = false)
    public Throwable getE() {
        return cause;
    }

    public String getMessage() {
        return message;
    }

    public ChannelResult getResult() {
        return result;
    }

    public String getTrace() {
        return trace;
    }

    @JSONField(serialize = false)
    public boolean isSuccess() {
        // Only code SUC (0) counts as success, and every error constant is negative.
        return code == SUC;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setE(Throwable e) {
        this.cause = e;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(ChannelResult result) {
        this.result = result;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    @Override
    public String toString() {
        // The cause is left out, and the nested ChannelResult prints only val, v1 and v2.
        return "Result{code=" + code + ", message='" + message + '\'' + ", result=" + result + ", trace='" + trace + '\'' + '}';
    }

    /**
     * Payload filled by checkers, readers and Client.check. val is the channel key/value map and
     * stays null until a reader sets it.
     */
    public static class ChannelResult {

        /**
         * Defaults to false, so a Result whose check flag is never set reads as not passing.
         */
        private boolean check;
        private Map<String, String> val;

        private boolean v1;
        private boolean v2;

        private int v1Code;
        private int v2Code;

        public int getV1Code() {
            return v1Code;
        }

        public int getV2Code() {
            return v2Code;
        }

        public Map<String, String> getVal() {
            return val;
        }

        @JSONField(serialize = false)
        public boolean isCheck() {
            return check;
        }

        public boolean isV1() {
            return v1;
        }

        public boolean isV2() {
            return v2;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }

        public void setV1(boolean v1) {
            this.v1 = v1;
        }

        public void setV1Code(int v1Code) {
            this.v1Code = v1Code;
        }

        public void setV2(boolean v2) {
            this.v2 = v2;
        }

        public void setV2Code(int v2Code) {
            this.v2Code = v2Code;
        }

        public void setVal(Map<String, String> val) {
            this.val = val;
        }

        @Override
        public String toString() {
            return "ChannelResult{" + "val=" + val + ", v1=" + v1 + ", v2=" + v2 + '}';
        }
    }
}
