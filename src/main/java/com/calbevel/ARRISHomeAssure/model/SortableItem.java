/*
 * Bundles a name, a count and a sort order for sorting. The natural order compares names only,
 * ignoring case, so count and sortOrder play no part in it.
 */
package com.calbevel.ARRISHomeAssure.model;

public class SortableItem implements Comparable<SortableItem> {

    private String name;
    private int sortOrder;
    private int count;

    public SortableItem(String name, int Count, int sortOrder) {
        this.name = name;
        this.sortOrder = sortOrder;
        this.count = Count;
    }

    public SortableItem(String name, int Count, int sortOrder, String order) {
        this.name = name;
        this.sortOrder = sortOrder;
        this.count = Count;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public int compareTo(SortableItem sortableItem) {
        // Both names are lowercased first, so "apple" sorts before "Banana" and names differing
        // only in case compare as 0; a null name on either side throws.
        return this.name.toLowerCase().compareTo(sortableItem.name.toLowerCase());
    }


    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
