package cn.dallevan.ftimpl.init.task;

import cn.dallevan.base.task.Task;

/**
 * @Description 成功通知
 */
public class SuccessNotifyTask extends Task {

    public SuccessNotifyTask() {
        super(null);
    }

    @Override
    public void run() {
        // 负责通知onSuccess
        if (callback!=null) {
            callback.onSuccess(null);
        }
    }
}
