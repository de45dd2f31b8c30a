package cn.dallevan.base.event;

/**
 * Delivers one event's arguments to one handler.
 */
public interface IEventDispatcher {

    /**
     * @return true when the handler ran
     */
    boolean dispatch(Object... param);
}
