package DordaVik;

import java.util.ArrayList;

/**
 * Receives what an HttpClientRequest read: first the named values, as the parameters of a
 * request, then the rows.
 */
public interface ResultConsumer {
    /**
     * Receives the named values; this comes before any rows.
     */
    void initialize(ActionRequest request) throws ActionException;

    void onRows(ArrayList<HubspotMessage> messages) throws ActionException;
}
