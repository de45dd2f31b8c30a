package cn.dallevan.ftimpl.message.modules;

/**
 * Work a handler runs once its model has finished initialising.
 */
public interface ModuleInitCallback {
    void onInitComplete();
}
