/*
 * Holds an index, a time and a value; the constructor sets all three.
 */
package app.board;

public final class Record {
    public long time;

    public int index;

    public int value = -1;

    public Record(int index, long time, int value) {
        this.index = index;
        this.time = time;
        this.value = value;
    }
}
