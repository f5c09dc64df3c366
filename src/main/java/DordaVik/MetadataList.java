package DordaVik;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of metadata items (columns, parameters) read by index. A subclass says how an item
 * gives its name and its fields, and how two items sort.
 */
public abstract class MetadataList {
    protected final List<Object> items;

    protected MetadataList(Object[] array) {
        // The list copies the array, so later changes to either do not reach the other.
        items = new ArrayList<Object>(Arrays.asList(array));
    }

    public int size() {
        return items.size();
    }

    /**
     * Throws ActionException for an index outside the list.
     */
    public Object getItem(int index) throws ActionException {
        // Checked here, so callers get an ActionException rather than IndexOutOfBoundsException.
        if (index < 0 || index >= items.size()) {
            throwInvalidIndex(index);
        }
        return items.get(index);
    }

    /**
     * Names compare without regard to case; a null name sorts first.
     */
    public int compareNames(String name1, String name2) {
        if (name1 == null || name2 == null) {
            // Two nulls compare equal.
            return name1 == null ? (name2 == null ? 0 : -1) : 1;
        }
        return name1.compareToIgnoreCase(name2);
    }

    /**
     * The value of a field (CatalogName ...) of an item.
     */
    protected abstract String getValue(Object item, String field);

    /**
     * The name an item is found by.
     */
    protected abstract String getKey(Object item);

    public abstract int compare(Object item1, Object item2);

    public int getCount() {
        return size();
    }

    /**
     * The name of the item at an index.
     */
    public String getName(int index) throws ActionException {
        return getKey(getItem(index));
    }

    /**
     * The item of a name, found without regard to case; throws ActionException when there is
     * none.
     */
    public Object findItem(String name) throws ActionException {
        for (Object item : items) {
            // A null name matches no item, even one whose key is null; the first match in list
            // order wins.
            if (name != null && name.equalsIgnoreCase(getKey(item))) {
                return item;
            }
        }
        throwInvalidName(name);
        // Reached only when throwInvalidName returns, which a subclass override can make happen;
        // findItem then returns null.
        return null;
    }

    public String getFieldValue(int index, String field) throws ActionException {
        return getValue(getItem(index), field);
    }

    public String getFieldValueByName(String name, String field) throws ActionException {
        return getValue(findItem(name), field);
    }

    /**
     * getItem and findItem rely on these throwing; an override that returns lets the call go on.
     */
    protected void throwInvalidIndex(int index) throws ActionException {
        throw ErrorFactory.create(AuthType.CORE, "Invalid index [{0}].", Integer.valueOf(index));
    }

    protected void throwInvalidName(String name) throws ActionException {
        throw ErrorFactory.create(AuthType.CORE, "Invalid name '{0}'.", name);
    }
}
