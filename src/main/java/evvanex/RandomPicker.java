/*
 * Produces a small random byte code from a category chosen by setType and flips a boolean on every
 * call. Callers set type first. nextValue then maps a roll taken mod 5 onto that category's
 * values.
 */
package evvanex;

import java.util.Random;

public class RandomPicker {

    private Random random = new Random();
    private byte result;
    private int roll;
    public byte type;
    public boolean toggle;

    private byte sentinel;

    public static final byte TYPE_1 = 1;
    public static final byte TYPE_2 = 2;
    public static final byte TYPE_3 = 3;
    public static final byte TYPE_4 = 4;
    public static final byte TYPE_5 = 5;
    public static final byte TYPE_6 = 6;
    public static final byte TYPE_7 = 7;

    public RandomPicker() {
        toggle = true;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte nextValue() {
        // Absolute value of a random int, reduced mod 5; a nextInt() of 13 gives roll 3.
        roll = Math.abs(random.nextInt()) % 5;

        // A type outside 1 to 7 leaves result at its previous value, which is 0 before any match.
        switch (type) {
            case 1:
                result = 7;
                break;

            case 2:
                result = (byte) roll;
                break;

            case 3:
                result = (byte) (roll + 10);
                break;

            case 4:
                result = (byte) (roll + 5);
                break;

            case 5:
                result = (byte) (roll + 20);
                break;

            case 6:
                // Type 6 weights: roll 0 gives 16, 1 gives 18, 2 or 3 give 19, and 4 gives 17.
                if (roll == 0)      result = 16;
                else if (roll < 2)  result = 18;
                else if (roll < 4)  result = 19;
                else                result = 17;
                break;

            case 7:
                // Type 7: roll 0 gives 26, 1 or 2 give 27, and 3 or 4 give 29.
                if (roll == 0)      result = 26;
                else if (roll < 3)  result = 27;
                else if (roll < 5)  result = 29;
                break;
        }

        // Because toggle starts true, the first call leaves it false, and it alternates after
        // that.
        toggle = !toggle;
        if (toggle) {
            sentinel = (byte) 0xFF;
        }

        return result;
    }
}
