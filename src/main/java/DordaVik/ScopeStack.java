package DordaVik;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for determining the various name scopes that
 * exist for the current statement. It handles the effects of parenthesis and
 * any of the various expressions that constitute a var-scope.
 *
 */
class ScopeStack {

    // The list of all item groups.
    private List<List<ScopeItem>> groups = new ArrayList<List<ScopeItem>>();

    // The current group of items.
    private List<ScopeItem> currentGroup;

    // The number of groups that are pending some scope table.
    private int pending = 0;

    /**
     * Fetches the current scope items.
     *
     * @return
     *      The current group of items or null.
     */
    public List<ScopeItem> getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Clears all existing scope items including the current and previous scopes.
     */
    public void clearAll() {
        groups.clear();
        currentGroup = null;

        // None are pending.
        pending = 0;
    }

    /**
     * Adds a new scope item to the current group of items.
     *
     * @param item
     *      The item to add.
     */
    public void addItem(ScopeItem item) {
        if (currentGroup == null) {
            if (pending > 0) {
                // Add a set of null item groups.
                for (int i = 0; i < (pending - 1); i++) {
                    groups.add(null);
                }

                pending = 0;
            }

            currentGroup = new ArrayList<ScopeItem>();
            groups.add(currentGroup);
        }

        currentGroup.add(item);
    }

    /**
     * Creates a spot in the ScopeStack where new names can be added. This is
     * only implemented as a real scope when the first name is added to the
     * scope. If there are no names to add then the scope effectively doesn't
     * exist.
     */
    public void startGroup() {
        currentGroup = null;
        pending ++;
    }

    /**
     * Decrements the scope level count and switches back to the previous
     * scope group, if there was one. Otherwise the current group will be empty.
     */
    public void endGroup() {
        // When pending groups never received an item, ending one removes nothing from the list.
        boolean alternateScope = false;
        if (pending > 0) {
            pending --;
            if (pending > 0) {
                // There is still a pending scope thats hasn't been switched
                // to yet. So do nothing.
                return;
            }
            alternateScope = true;
        }

        int size = groups.size();
        if (!alternateScope && (size > 0)) {
            // Delete the current group (if possible).
            size --;
            // Removes the top group, which is the one that received items.
            groups.remove(size);
        }

        // The current group becomes the next highest item.
        currentGroup = (size > 0 ? groups.get(size - 1) : null);
    }

    /**
     * Fetches a scope item from the stack that matches the name supplied.
     * The stack is iterated from the top down to the bottom with the closest
     * match the first to be returned.
     *
     * @param name
     *      The name to match.
     *
     * @return
     *      The item for the name or null if not found.
     */
    public ScopeItem findItemByName(String name) {
        String test = (name == null ? "" : name);

        // Iterate from the top to the bottom.
        for (int g = groups.size() - 1; g >= 0; g--) {
            List<ScopeItem> group = groups.get(g);
            if (group == null)
                continue;

            int size = group.size();
            for (int i = 0; i < size; i++) {
                ScopeItem item = group.get(i);
                if (test.equals(item.getName()))
                    return item;
            }
        }

        // Not found.
        return null;
    }
}
