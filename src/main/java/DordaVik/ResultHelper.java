package DordaVik;

/**
 * Writes the outcome of a write into the row an action puts out.
 */
public class ResultHelper {
    public static void setRowsAffected(ActionRequest request, int rows) {
        // The count is stored as text: 3 rows becomes "3".
        request.getOutput().put("AffectedRows", String.valueOf(rows));
    }
}
