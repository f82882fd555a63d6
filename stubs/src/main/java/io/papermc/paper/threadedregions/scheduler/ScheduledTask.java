// Stand-in for the Paper server API, written for GreenChunk; not the real server.
package io.papermc.paper.threadedregions.scheduler;

public interface ScheduledTask {
   /**
    * In Paper cancel returns a CancelledState.
    */
   void cancel();
}
