package DordaVik;

import java.util.List;

/**
 * Turns the text of an answer into rows.
 */
public abstract class ResponseReader {
    /**
     * Gives one config for each row the text holds.
     */
    public abstract List<ConnectorConfig> read(String text) throws ActionException;
}
