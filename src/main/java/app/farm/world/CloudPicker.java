/*
 * Hands out slot numbers 0 to 2 in shuffled rounds: each call takes a random slot still free this
 * round, and the call that finds only one free slot returns it and frees all three.
 */
package app.farm.world;

public final class CloudPicker {
   private byte[] slots;
   private int slotCount = 3;
   private int freeSlots;

   public CloudPicker() {
      slots = new byte[slotCount];
      freeSlots = slotCount;
   }

   public final int next() {
      if (freeSlots > 1) {
         int pick = Utils.nextRandom(freeSlots);
         int seen = 0;

         for (int slot = 0; slot < slotCount; slot++) {
            if (slots[slot] == 0 && seen++ == pick) {
               slots[slot] = 1;
               freeSlots--;
               return slot;
            }
         }

         return 0;
      } else {
         // The last free slot ends the round: it is returned, then every slot is cleared and
         // freeSlots reset to slotCount.
         int result = 0;

         int slot;
         for (slot = 0; slot < slotCount; slot++) {
            if (slots[slot] == 0) {
               result = slot;
               break;
            }
         }

         for (slot = 0; slot < slotCount; slot++) {
            slots[slot] = 0;
         }

         freeSlots = slotCount;
         return result;
      }
   }
}
