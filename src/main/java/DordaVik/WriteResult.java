package DordaVik;

import java.util.List;

/**
 * What a write statement gives: the count of records it changed, and for each of its rows the
 * result record (Success, AffectedRows, Id, ErrorStatusCode, ErrorMessage) with the set of
 * parameter values the row came from.
 */
public class WriteResult extends RowState {
    private final int sets;
    private final List<Integer> rowSets;
    private final List<ConnectorConfig> records;

    WriteResult(int sets, List<Integer> rowSets, List<ConnectorConfig> records) {
        super(new ColumnDescriptor2[0]);
        this.sets = sets;
        this.rowSets = rowSets;
        this.records = records;
    }

    /**
     * The result records, one a row in the order of the rows.
     */
    public List<ConnectorConfig> getRecords() {
        return records;
    }

    private static boolean succeeded(ConnectorConfig record) {
        return StringUtils.toBoolean(record.get("Success"), false);
    }

    private static int affected(ConnectorConfig record) {
        return succeeded(record) ? StringUtils.toInt(record.get("AffectedRows"), 1) : 0;
    }

    /**
     * The records changed for each set of parameter values; -3 (Statement.EXECUTE_FAILED) for a
     * set one of whose rows failed.
     */
    public int[] getCounts() {
        int[] counts = new int[sets];
        for (int i = 0; i < records.size() && i < rowSets.size(); i++) {
            int set = rowSets.get(i);
            if (counts[set] != java.sql.Statement.EXECUTE_FAILED) {
                counts[set] = succeeded(records.get(i)) ? counts[set] + affected(records.get(i)) : java.sql.Statement.EXECUTE_FAILED;
            }
        }
        return counts;
    }

    /**
     * The error messages of the rows that failed, one a line; null when none failed.
     */
    public String getErrors() {
        StringBuilder errors = new StringBuilder();
        for (ConnectorConfig record : records) {
            if (!succeeded(record)) {
                errors.append(errors.length() > 0 ? "\n" : "").append(StringUtils.valueOrDefault(record.get("ErrorMessage"), "The row was not written."));
            }
        }
        return errors.length() == 0 ? null : errors.toString();
    }

    @Override
    public int getUpdateCount() {
        int count = 0;
        for (ConnectorConfig record : records) {
            count += affected(record);
        }
        return count;
    }
}
