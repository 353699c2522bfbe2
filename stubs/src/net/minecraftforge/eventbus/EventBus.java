// Stands in for Forge's event bus: subscribes @SubscribeEvent methods and posts each event to those that accept it.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private record Subscriber(Object target, Method method) {}

    private final List<Subscriber> subscribers = new ArrayList<>();

    /** An object subscribes its non-static handlers; a class, its static ones. */
    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == isClass) {
                method.setAccessible(true);
                subscribers.add(new Subscriber(isClass ? null : target, method));
            }
        }
    }

    public void post(Object event) {
        // Posts in registration order; Forge orders by priority first.
        for (Subscriber subscriber : List.copyOf(subscribers)) {
            if (subscriber.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    subscriber.method.invoke(subscriber.target, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
