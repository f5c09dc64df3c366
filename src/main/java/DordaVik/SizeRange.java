package DordaVik;

/**
 * Legal sizes in bits: from min to max in steps of step.
 */
class SizeRange {
    int min;
    int max;
    int step;

    SizeRange(int min, int max, int step) {
        this.min = min;
        this.max = max;
        this.step = step;
    }
}
