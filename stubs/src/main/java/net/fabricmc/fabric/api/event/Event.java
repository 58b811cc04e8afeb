// Stand-in for Fabric API's Event, written from the mod's calls.
package net.fabricmc.fabric.api.event;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/**
 * Holds the callbacks registered for one event. {@link #invoker()} is a single callback that calls
 * all of them in registration order (including ones registered after it was obtained); the
 * event's owner fires the event by calling it.
 */
public final class Event<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** {@code invokerFactory} turns the live list of listeners into one callback that calls them all. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(Collections.unmodifiableList(listeners));
    }

    public void register(T listener) {
        // Null is accepted here; Fabric rejects a null listener.
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
