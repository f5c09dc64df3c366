/*
 * Settings entry initialised with 34, 4 and false in context 3; toString appends the data bytes,
 * as rendered by AlgorithmNames for 34, to the description.
 */
package DordaVik;

/**
 * Preferred AEAD algorithms extension handler.
 */
class PreferredAeadAlgorithms extends AbstractSettings {

    public PreferredAeadAlgorithms() {

        super();

        init(34, 4, false);
        context = 3;

    }

    @Override
    public String toString() {

        super.toString();

        byte[] algList = getData();

        this.description.append("\r\n\t\t\tPreferred AEAD algorithms: ");

        this.description.append(AlgorithmNames.describe(34, algList));

        return this.description.getText();

    }

}
