package DordaVik;

import java.util.List;

/**
 * Reads a JSON answer into rows as the request's settings describe: repeatelement (or
 * repeatelementxpath) and subrepeatpath give the repeat paths, elementname/elementpath pairs the
 * named values.
 */
public class JsonResponseReader extends ResponseReader {
    public final JsonRowReader reader = new JsonRowReader();
    private final ActionRequest request;

    public JsonResponseReader(ActionRequest request, boolean strict) {
        this.request = request;
    }

    /**
     * Takes the repeat paths and named paths from the request's settings.
     */
    public void prepare() {
        ConnectorConfig config = request.getConfig();
        // All three settings feed one list of repeat paths; addRepeatPath splits comma lists and
        // skips repeats.
        for (String name : new String[] { "repeatelement", "repeatelementxpath", "subrepeatpath" }) {
            for (int i = 0; i < config.countValues(name); i++) {
                reader.addRepeatPath(config.getValueAt(name, i));
            }
        }
        int names = config.countValues("elementname");
        // Names and paths pair by index; entries beyond the shorter of the two lists are ignored.
        for (int i = 0; i < names && i < config.countValues("elementpath"); i++) {
            reader.addNamedPath(config.getValueAt("elementname", i), config.getValueAt("elementpath", i));
        }
    }

    @Override
    public List<ConnectorConfig> read(String text) throws ActionException {
        return reader.read(text);
    }
}
