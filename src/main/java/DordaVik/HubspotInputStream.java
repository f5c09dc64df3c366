/*
 * Abstract InputStream subtype with no members; subclasses supply read.
 */
package DordaVik;

import java.io.InputStream;

public abstract class HubspotInputStream extends InputStream {
}
