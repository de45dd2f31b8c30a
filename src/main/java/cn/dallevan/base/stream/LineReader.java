/*
 * Reads text one line at a time and passes each line with its zero-based index to a Callback,
 * which can end the read early by returning true; onDone then runs once the reader is closed. The
 * File, path and InputStream overloads all lead into the InputStreamReader overload, which does
 * the buffering, counting and closing. readALine uses a private callback that stops after the
 * first line and returns it.
 */
package cn.dallevan.base.stream;

import cn.dallevan.base.utils.Check;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LineReader {

    private static final int BUFFER_SIZE = 1024;

    public static interface Callback {

        /**
         * Return true to stop reading; read then returns false.
         */
        public boolean onLine(String line, int lineIndex);

        public void onDone();
    }

    public boolean notifyListener(Callback listener, String line, int lineIndex) {
        return listener.onLine(line, lineIndex);
    }

    public boolean read(File file, Callback listener) {
        try {
            // A missing file prints the stack trace and returns false without calling onDone.
            return read(new FileReader(file), listener);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean read(InputStream inputStream, Callback listener) {
        return read(new InputStreamReader(inputStream), listener);
    }

    public boolean read(InputStreamReader isr, Callback listener) {
        BufferedReader br = null;
        boolean needStop = false;
        try {
            br = new BufferedReader(isr, BUFFER_SIZE);
            String line;
            int counter = 0;
            while ((line = br.readLine()) != null) {
                // counter++ hands over the index before it grows, so the first line gets 0, the
                // second 1, and so on.
                needStop = notifyListener(listener, line, counter++);
                if (needStop) {
                    break;
                }
            }
        } catch (Exception e) {
            // A read error just ends the loop; the result depends only on needStop
        } finally {
            // Closing the BufferedReader also closes the wrapped reader and its underlying stream,
            // so the caller's stream cannot be reused afterwards.
            StreamUtil.close(br);
        }

        if (listener != null) {
            listener.onDone();
        }
        // Example: with five lines and a callback that returns true at index 2, the loop ends
        // after three calls and read returns false; if no call returns true it returns true.
        return !needStop;
    }

    public boolean read(String path, Callback listener) {
        File file = new File(path);
        Check.d(file.exists() && file.isFile());
        return read(file, listener);
    }

    private static class ReadALineCallback implements LineReader.Callback {

        private String mResult;

        public String getResult() {
            return mResult;
        }

        @Override
        public boolean onLine(String line, int lineIndex) {
            mResult = line;
            // Stop immediately after read a line
            return true;
        }

        @Override
        public void onDone() {
        }
    }

    public String readALine(InputStream inputStream) {
        ReadALineCallback callback = new ReadALineCallback();
        read(new InputStreamReader(inputStream), callback);
        // An empty stream never calls onLine, so the result is null.
        return callback.getResult();
    }

}
