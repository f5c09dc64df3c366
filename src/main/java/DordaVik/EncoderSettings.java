/*
 * Settings preset that applies configure(10, 4, false), then sets depth to 3.
 */
package DordaVik;

class EncoderSettings extends AbstractSettings {
    public EncoderSettings() {
        this.configure(10, 4, false);
        this.depth = 3;
    }
}
