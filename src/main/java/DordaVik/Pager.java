package DordaVik;

/**
 * Where a fetch goes after its page: a paging token, "nextPage" for the next offset, or nowhere.
 */
public class Pager {
    private String next;

    public void setNext(String next) {
        // Null and empty both mean no next page, so getNext never returns an empty string.
        this.next = next == null || next.isEmpty() ? null : next;
    }

    public String getNext() {
        return next;
    }

    void clear() {
        next = null;
    }
}
