package DordaVik;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The notes the engine took about how a statement ran (a sort it completed, the columns it
 * found equal across joins ...), kept with the statement for as long as it lives.
 */
public class QueryNotes implements QueryLogger {
    /**
     * Weak keys let a statement's notes go once nothing else holds the statement. The synchronized
     * wrapper serializes access from several threads.
     */
    private static final Map<QueryInfo, QueryNotes> NOTES = Collections.synchronizedMap(new WeakHashMap<QueryInfo, QueryNotes>());
    private final List<String> notes = Collections.synchronizedList(new ArrayList<String>());

    public static QueryNotes forStatement(QueryInfo statement) {
        // computeIfAbsent runs under the map's lock, so each statement gets one notes object.
        // Statements that are equal by equals share it.
        return NOTES.computeIfAbsent(statement, s -> new QueryNotes());
    }

    public void add(String note, LogCategory category) {
        // The category is not kept.
        notes.add(note);
    }

    @Override
    public void log(String message, LogCategory category) {
        add(message, category);
    }
}
