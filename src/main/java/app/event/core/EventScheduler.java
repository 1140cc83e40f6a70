/*
 * Keeps a shared table of timed events keyed by id, stores it as the record "event_list", and
 * repeatedly shows a banner for one event that is about to start or is running. startThread
 * launches SchedulerThread, which calls refresh every 30 seconds. refresh drops finished events
 * and saves the table when it removed any. load replaces the table from the record, and add
 * inserts one event; both hold the shared lock.
 */
package app.event.core;

import app.farm.GameCommands;
import app.farm.world.Utils;
import app.ui2.Screen;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class EventScheduler {
   /**
    * Maps the event id, boxed as an Integer, to its EventScheduler; adding an id that is already
    * present replaces the earlier entry.
    */
   private static Hashtable events;
   private int eventId;
   private long startTime;
   private int duration;
   /**
    * Holds when this event's banner was last shown. It starts at 0, so the first refresh that
    * finds the event eligible shows it at once.
    */
   private long lastShownTime;
   private String eventName;
   private static Object lock;
   public static boolean running;
   private static Vector pending;

   public EventScheduler(int eventId, long startTime, int duration, String eventName) {
      this.eventId = eventId;
      this.startTime = startTime;
      this.duration = duration;
      this.eventName = eventName;
   }

   public static void startThread() {
      running = true;
      new Thread(new SchedulerThread()).start();
   }

   public static void refresh() {
      boolean changed = false;
      long now = System.currentTimeMillis();
      pending.removeAllElements();
      Enumeration enumeration = events.elements();

      while (enumeration.hasMoreElements()) {
         EventScheduler event = (EventScheduler)enumeration.nextElement();
         if (now < event.startTime) {
            // Before the start, an event qualifies only within 10 minutes of it and at most once
            // per 2 minutes. For a start at T, a check at T-5min qualifies if the banner was last
            // shown at T-8min.
            if (now > event.startTime - 600000L) {
               if (now - event.lastShownTime > 120000L) {
                  pending.addElement(event);
               }
            }
         } else if (now < event.startTime + (long)event.duration) {
            // While the event runs, its reminder repeats at most every 5 minutes.
            if (now - event.lastShownTime > 300000L) {
               pending.addElement(event);
            }
         } else {
            synchronized (lock) {
               events.remove(Integer.valueOf(event.eventId));
               changed = true;
            }
         }
      }

      if (!pending.isEmpty()) {
         // Each refresh shows at most one banner: Utils.nextRandom picks one pending event, and
         // that event's shown time is updated.
         EventScheduler chosen = (EventScheduler)pending.elementAt(Utils.nextRandom(pending.size()));
         Screen.showBanner(chosen.eventName);
         chosen.lastShownTime = now;
      }

      if (changed) {
         save();
      }
   }

   public static void add(EventScheduler event) {
      synchronized (lock) {
         events.put(event.eventId, event);
      }
   }

   public static void load() {
      synchronized (lock) {
         events.clear();
         byte[] data;
         // The record holds an int count, then for each event an int id, a long start, an int
         // duration and a UTF name; save writes the same order. If a read fails, the entries read
         // before the failure stay in the table.
         if ((data = GameCommands.loadRecord("event_list")) != null) {
            try {
               DataInputStream stream;
               int count = (stream = new DataInputStream(new ByteArrayInputStream(data))).readInt();

               for (int i = 0; i < count; i++) {
                  EventScheduler event = new EventScheduler(
                     stream.readInt(), stream.readLong(), stream.readInt(), stream.readUTF()
                  );
                  events.put(event.eventId, event);
               }

               stream.close();
            } catch (Exception e) {
            }
         }
      }
   }

   public static void save() {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(bytes);
         out.writeInt(events.size());
         Enumeration enumeration = events.elements();

         while (enumeration.hasMoreElements()) {
            EventScheduler event = (EventScheduler)enumeration.nextElement();
            out.writeInt(event.eventId);
            out.writeLong(event.startTime);
            out.writeInt(event.duration);
            out.writeUTF(event.eventName);
         }

         out.close();
         // The old record is deleted before the new bytes are saved.
         GameCommands.deleteRecord("event_list");
         GameCommands.saveRecord("event_list", bytes.toByteArray());
      } catch (Exception e) {
      }
   }

   /**
    * Equality compares hashCode, which is the event id, so two events with the same id are equal.
    */
   public final boolean equals(Object other) {
      return this.hashCode() == other.hashCode();
   }

   public final int hashCode() {
      return eventId;
   }

   static {
      events = new Hashtable();
      lock = new Object();
      running = false;
      pending = new Vector();
   }
}
