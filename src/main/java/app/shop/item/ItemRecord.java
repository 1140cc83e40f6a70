/*
 * Holds an item's name, description, price and level range as given to the constructor; only name,
 * description and price are readable from outside.
 */
package app.shop.item;

public final class ItemRecord {
    public String name;
    public String description;
    public int price;
    private int minLevel;
    private int maxLevel;
	
    public ItemRecord (String name, String description, int price, int minLevel, int maxLevel) {
        this.name = name;
        this.description = description;
        this.price = price;
        this.minLevel = minLevel;
        this.maxLevel = maxLevel;
    }
}
