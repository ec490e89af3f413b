package app.ui;

import java.util.Arrays;

public abstract class DigitValueTable {

    /**
     * Value of each ASCII character as a digit in bases up to 36, or -1 if it is not a digit or letter.
     */
    public static final byte[] digitValues;

    static {
        byte[] arr = new byte[128];
        Arrays.fill(arr, (byte) -1);
        for (int i = 0; i < 10; i++) {
            arr[i + '0'] = (byte) i;
        }
        // Upper and lower case share values, so 'z' and 'Z' both give 35. The table covers codes 0
        // to 127 only, so callers must bound the index.
        for (int i = 0; i < 26; i++) {
            arr[i + 'A'] = (byte) (10 + i);
            arr[i + 'a'] = (byte) (10 + i);
        }
        digitValues = arr;
    }
}
