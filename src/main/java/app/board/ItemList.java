/*
 * Keeps one shared list of timed items plus a 100-entry flag table; getInstance creates it on
 * first use and add appends while bumping a counter.
 */
package app.board;

import java.util.Vector;

public final class ItemList {
    public boolean loaded;

    private static ItemList instance;

    public boolean[] flags;

    public Vector items;

    /**
     * Starts at 6 and rises by one per add, so it stays ahead of items.size(); being a byte, it
     * wraps past 127.
     */
    public byte count;

    public byte initialCapacity;

    private ItemList() {
        this.initialCapacity = (byte) 16;
        this.count = (byte) 6;
        this.items = new Vector(this.initialCapacity);
        this.flags = new boolean[100];
        clearFlags();
    }

    public static ItemList getInstance() {
        if (instance == null) instance = new ItemList();
        return instance;
    }

    public final void clearFlags() {
        for (int i = 0; i < 100; i++) this.flags[i] = false;
    }

    /**
     * An index at or beyond the size returns null, while a negative index reaches elementAt, which
     * throws.
     */
    public final TimedItem getItem(int i) {
        if (this.items.size() > i) return (TimedItem) this.items.elementAt(i);
        return null;
    }

    public final void add(TimedItem item) {
        this.count = (byte) (this.count + 1);
        this.items.addElement(item);
    }
}
