/*
 * Holds a row as a growable list of Slot wrappers, one per value in column order; toArray copies
 * the slot values back out in the same order.
 */
package DordaVik;

import java.util.ArrayList;

/**
 * A row of values moving between the steps of a plan.
 */
public class Row {
    private final ArrayList<Slot> slots;

    public Row() {
        slots = new ArrayList<Slot>();
    }

    public Row(Object[] values) {
        slots = new ArrayList<Slot>(values.length);
        for (Object value : values) {
            slots.add(new Slot(value));
        }
    }

    public int size() {
        return slots.size();
    }

    public Object getObject(int index) {
        return slots.get(index).getValue();
    }

    /**
     * Reading past the end pads the row with null slots up to index, so getSlot(4) on a two-slot
     * row leaves it with five. getObject does not pad; there, ArrayList.get throws instead.
     */
    public Slot getSlot(int index) {
        while (slots.size() <= index) {
            slots.add(new Slot(null));
        }
        return slots.get(index);
    }

    public Slot getColumn(int index) {
        return getSlot(index);
    }

    public void add(Object value) {
        slots.add(new Slot(value));
    }

    public Object[] toArray() {
        Object[] values = new Object[slots.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = slots.get(i).getValue();
        }
        return values;
    }
}
