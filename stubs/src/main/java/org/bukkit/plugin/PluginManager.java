/*
 * Stand-in for the Bukkit API, not the real one: a fired event reaches every @EventHandler whose
 * parameter type it is an instance of, in EventPriority order; once cancelled, it skips the
 * handlers marked ignoreCancelled.
 */
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler info) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info().priority()));
    }

    public <T extends Event> T callEvent(T event) {
        for (Handler handler : handlers) {
            if (!handler.method().getParameterTypes()[0].isInstance(event) || handler.info().ignoreCancelled() && event.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException exception) {
                Bukkit.getServer().print("[SEVERE] Could not pass " + event.getClass().getSimpleName() + " to " + handler.method().getName() + ": " + exception.getCause());
            }
        }
        return event;
    }
}
