/*
 * Maps a pair of type codes to a resulting type code through a fixed table. lookup turns each code
 * into a row or column index with toIndex and reads the cell. Codes that toIndex does not list go
 * to index 13, whose row and column hold only 8, so any unknown code yields 8.
 */
package DordaVik;

final class StateTable
{
    // Resulting type code for each pair of type codes, indexed through toIndex
    private static final int[][] TABLE = new int[][] {
            { 12, -6, 5, 4, -5, 2, 3, 6, 8, 5000, 5001, 5002, 5003, 8 },
            { -6, -6, 5, 4, -5, 2, 3, 6, 8, 5000, 5001, 5002, 5003, 8 },
            { 5, 5, 5, 4, -5, 2, 3, 6, 8, 5, 5001, 5002, 5003, 8 },
            { 4, 4, 4, 4, -5, 2, 3, 6, 8, 4, 4, 5002, 5003, 8 },
            { -5, -5, -5, -5, -5, 2, 3, 6, 8, -5, -5, -5, 5003, 8 },
            { 2, 2, 2, 2, 2, 2, 3, 6, 8, 2, 2, 2, 2, 8 },
            { 3, 3, 3, 3, 3, 3, 3, 6, 8, 3, 3, 3, 3, 8 },
            { 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 6, 8 },
            { 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 },
            { 5000, 5000, 5, 4, -5, 2, 3, 6, 8, 5000, 5001, 5002, 5003, 8 },
            { 5001, 5001, 5001, 4, -5, 2, 3, 6, 8, 5001, 5001, 5002, 5003, 8 },
            { 5002, 5002, 5002, 5002, -5, 2, 3, 6, 8, 5002, 5002, 5002, 5003, 8 },
            { 5003, 5003, 5003, 5003, 5003, 2, 3, 6, 8, 5003, 5003, 5003, 5003, 8 },
            { 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8 } };
    
    /**
     * The table is symmetric, so argument order does not matter. Its diagonal repeats each known
     * code, so lookup(x, x) returns x. e.g. lookup(4, 5): indexes 3 and 2 give 4; lookup(5000, 5):
     * indexes 9 and 2 give 5.
     */
    public static int lookup(final int n, final int n2) {
        return StateTable.TABLE[toIndex(n)][toIndex(n2)];
    }
    
    private static int toIndex(int n) {
        switch (n) {
            case 12: {
                n = 0;
                break;
            }
            case -6: {
                n = 1;
                break;
            }
            case 5: {
                n = 2;
                break;
            }
            case 4: {
                n = 3;
                break;
            }
            case -5: {
                n = 4;
                break;
            }
            case 2: {
                n = 5;
                break;
            }
            case 3: {
                n = 6;
                break;
            }
            case 6: {
                n = 7;
                break;
            }
            case 5000: {
                n = 9;
                break;
            }
            case 5001: {
                n = 10;
                break;
            }
            case 5002: {
                n = 11;
                break;
            }
            case 5003: {
                n = 12;
                break;
            }
            // Code 8 takes index 8 even though it is listed after the 500x codes, which take 9 to
            // 12.
            case 8: {
                n = 8;
                break;
            }
            default: {
                n = 13;
                break;
            }
        }
        return n;
    }
}
