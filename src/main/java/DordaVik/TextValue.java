/*
 * Settings value whose text is read back by readString.
 */
package DordaVik;

class TextValue extends AbstractSettings {
    public TextValue() {
        this.configure(13, 1);
    }

    public String getText() {
        return this.readString();
    }
}
