// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.threadedregions.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * Runs an entity's tasks on the server's ticks while the entity is valid; when it is removed the
 * pending tasks are dropped and their retired callbacks run.
 */
public final class EntityScheduler {
   private final List<Task> tasks = new CopyOnWriteArrayList<>();
   private final Entity entity;

   public EntityScheduler(Entity entity) {
      this.entity = entity;
   }

   /**
    * Runs on the next tick; null when the entity is already removed.
    */
   public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
      return this.runAtFixedRate(plugin, task, retired, 1L, 0L);
   }

   /**
    * A period of 0 here means run once, which run() relies on; Paper rejects a delay or period
    * below 1.
    */
   public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired,
      long delay, long period) {
      if (!this.entity.isValid()) {
         return null;
      }
      Task scheduled = new Task(task, retired, Bukkit.getServer().getCurrentTick() + delay, period);
      this.tasks.add(scheduled);
      return scheduled;
   }

   public void tick() {
      long now = Bukkit.getServer().getCurrentTick();
      for (Task task : this.tasks) {
         // A task cancelled by an earlier one in this tick is skipped.
         if (task.due > now || !this.tasks.contains(task)) {
            continue;
         }
         if (task.period > 0) {
            task.due = now + task.period;
         } else {
            this.tasks.remove(task);
         }
         task.action.accept(task);
      }
   }

   public void retire() {
      for (Task task : List.copyOf(this.tasks)) {
         this.tasks.remove(task);
         if (task.retired != null) {
            task.retired.run();
         }
      }
   }

   private final class Task implements ScheduledTask {
      private final Consumer<ScheduledTask> action;
      private final Runnable retired;
      private final long period;
      private long due;

      Task(Consumer<ScheduledTask> action, Runnable retired, long due, long period) {
         this.action = action;
         this.retired = retired;
         this.due = due;
         this.period = period;
      }

      @Override
      public void cancel() {
         EntityScheduler.this.tasks.remove(this);
      }
   }
}
