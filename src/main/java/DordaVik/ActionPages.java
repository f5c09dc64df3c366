package DordaVik;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Reads the rows of a table of the legacy schema through its action, CrmDataSource, page by
 * page: when the last row an action puts out carries rows@next, the action runs again with that
 * value as its rows@next input; the action can also queue such values itself through this page
 * provider. Each value is run once.
 */
class ActionPages implements PageProvider {
    private final ConnectionHandle connection;
    private final QueryInfo query;
    private final ArrayDeque<String> pages = new ArrayDeque<String>();
    /**
     * Every link ever queued stays here, so a link given twice, by the action or by a last row,
     * runs once, and pages that point back cannot loop.
     */
    private final HashSet<String> seen = new HashSet<String>();

    ActionPages(ConnectionHandle connection, QueryInfo query) {
        this.connection = connection;
        this.query = query;
    }

    List<ConnectorConfig> read() throws ActionException {
        List<ConnectorConfig> rows = new ArrayList<ConnectorConfig>();
        String next = null;
        do {
            ActionRequest request = new ActionRequest(connection);
            request.setParameter("query", query);
            request.setParameter("pageprovider", this);
            // null on the first run, which asks for the first page.
            request.setParameter("rows@next", next);
            new CrmDataSource().execute(request);
            List<ConnectorConfig> out = request.getRows();
            rows.addAll(out);
            if (!out.isEmpty()) {
                // Only a page's last row is checked for rows@next.
                addPage(out.get(out.size() - 1).getValue("rows@next"));
            }
            // Links the action queued during execute and the last-row link run in the order they
            // arrived; the loop ends when none are left.
            next = pages.poll();
        }
        while (next != null);
        return rows;
    }

    @Override
    public void addPage(String link) {
        // Blank links are ignored.
        if (!StringUtils.isBlank(link) && seen.add(link)) {
            pages.add(link);
        }
    }
}
