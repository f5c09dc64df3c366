package DordaVik;

/**
 * Converts an executor's value to a type: the date-time types to a DateParser, the others as
 * the engine's converter does.
 */
class TypeConverter {
    static Cursor convert(Cursor value, int type, ExecFrame frame) throws Exception {
        Object v = value.getValue();
        if (v == null) {
            // A null value stays null, typed as asked.
            return new ScalarResult(null, type, false);
        }
        if (type == java.sql.Types.TIMESTAMP || type == java.sql.Types.DATE || type == java.sql.Types.TIME) {
            // DATE, TIME and TIMESTAMP all become a DateParser built from the timestamp's
            // milliseconds. A DateParser already given passes through as it is.
            return new ScalarResult(v instanceof DateParser ? v : DateParser.of(frame.getConverter(false).toTimestamp(v).getTime()), type, false);
        }
        return new ScalarResult(frame.getConverter(false).convert(v, type, 0, null), type, false);
    }
}
