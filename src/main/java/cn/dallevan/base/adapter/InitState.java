package cn.dallevan.base.adapter;

/**
 * Init progress of an adapter.
 */
public enum InitState {
    NO_INIT,
    INITING,
    INITED
}
