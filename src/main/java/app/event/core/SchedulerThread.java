/*
 * Background loop that calls EventScheduler.refresh every 30 seconds until EventScheduler.running
 * is false.
 */
package app.event.core;

final class SchedulerThread implements Runnable {
   public final void run() {
      while (EventScheduler.running) {
         EventScheduler.refresh();

         try {
            Thread.sleep(30000L);
         } catch (Exception e) {
         }
      }
   }
}
