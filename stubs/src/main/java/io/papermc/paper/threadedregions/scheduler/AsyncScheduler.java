// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/**
 * Runs tasks at once on threads of their own.
 */
public final class AsyncScheduler {
   private final ExecutorService executor = Executors.newVirtualThreadPerTaskExecutor();

   public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
      AtomicReference<Future<?>> future = new AtomicReference<>();
      ScheduledTask scheduled = () -> future.get().cancel(false);
      future.set(this.executor.submit(() -> task.accept(scheduled)));
      return scheduled;
   }

   /**
    * Lets the tasks already started finish.
    */
   public void shutdown() throws InterruptedException {
      this.executor.shutdown();
      this.executor.awaitTermination(10, TimeUnit.SECONDS);
   }
}
