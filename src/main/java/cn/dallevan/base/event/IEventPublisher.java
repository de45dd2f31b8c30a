package cn.dallevan.base.event;

/**
 * Publishes numbered events with their arguments.
 */
public interface IEventPublisher {

    void publish(int id, Object... data);
}
