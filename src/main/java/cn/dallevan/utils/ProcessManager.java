/*
 * Decides whether the current process is the app's main process. It finds its own pid in the
 * running-process list and compares that entry's process name with the package name. A lazily
 * created singleton keeps the last result and the matched process name.
 */
package cn.dallevan.utils;

import android.app.ActivityManager;
import android.content.Context;

import cn.dallevan.aclog.log.Logger;

import com.torbenix.ejoysdk.EjoySDKPrivacyManager;

import java.util.Iterator;
import java.util.List;

public class ProcessManager {
    private static final int PROCESS_NOT_FOUND = -1;
    private static final int PROCESS_MAIN = 1;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ProcessManager INSTANCE = null;
    private static final Logger LOG = Logger.getLogger("ProcessManager");

    private int processState = PROCESS_NOT_FOUND;
    private String processName = "";

    public static ProcessManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ProcessManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProcessManager();
                }
            }
        }
        return INSTANCE;
    }

    public boolean isMainProcess(Context context) {
        return resolveProcessState(context) == PROCESS_MAIN;
    }

    /**
     * Recomputed on every call; a missing list, no matching pid, a name that differs from the
     * package, or any thrown error all give PROCESS_NOT_FOUND.
     */
    public int resolveProcessState(Context context) {
        int state = PROCESS_NOT_FOUND;
        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> listProcess = EjoySDKPrivacyManager.getRunningAppProcesses(am);
            if (listProcess != null) {

                for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = listProcess.iterator(); iterator.hasNext(); ) {
                    ActivityManager.RunningAppProcessInfo next = iterator.next();
                    if (next.pid == pid) {
                        // Recorded even when the name turns out not to be the main process.
                        processName = next.processName;
                        if (context.getApplicationContext().getPackageName().equals(processName)) {
                            state = PROCESS_MAIN;
                        }
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            LOG.error(e);
        }
        processState = state;
        return processState;
    }
}
