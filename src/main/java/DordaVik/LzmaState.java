/*
 * Tracks a coder state from 0 to 11, moved by each literal, match, repeat or short repeat. States
 * below 7 mean the last step was a literal, and states 7 and above mean it was not.
 */
package DordaVik;

final class LzmaState
{
    private int state;

    void reset() {
        this.state = 0;
    }

    int getState() {
        return this.state;
    }

    void copyFrom(LzmaState src) {
        this.state = src.state;
    }

    void updateLiteral() {
        // For example, 2 becomes 0, 8 becomes 5 and 10 becomes 4.
        if (this.state <= 3) {
            this.state = 0;
        } else if (this.state <= 9) {
            this.state -= 3;
        } else {
            this.state -= 6;
        }

    }

    void updateMatch() {
        this.state = (this.state < 7) ? 7 : 10;
    }

    void updateRep() {
        this.state = (this.state < 7) ? 8 : 11;
    }

    void updateShortRep() {
        this.state = (this.state < 7) ? 9 : 11;
    }

    boolean isLiteral() {
        return (this.state < 7);
    }
}
