// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Hands each event to every registered @EventHandler method whose parameter type matches.
 */
public final class PluginManager {
   private final Map<Listener, Plugin> listeners = new ConcurrentHashMap<>();

   public void registerEvents(Listener listener, Plugin plugin) {
      this.listeners.put(listener, plugin);
   }

   /**
    * Drops a disabled plug-in's listeners, as a server does.
    */
   public void unregisterEvents(Plugin plugin) {
      this.listeners.values().removeIf(plugin::equals);
   }

   public void callEvent(Object event) {
      for (Listener listener : List.copyOf(this.listeners.keySet())) {
         for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
               && method.getParameterTypes()[0].isInstance(event)) {
               try {
                  method.invoke(listener, event);
               } catch (ReflectiveOperationException exception) {
                  // Bukkit logs a handler's exception and goes on; here it stops the event.
                  throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), exception);
               }
            }
         }
      }
   }
}
