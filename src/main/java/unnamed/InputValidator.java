/*
 * Static checks and formatting for text the user types, such as phone numbers and six-character
 * codes; each method treats null like empty input instead of throwing.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class InputValidator {
    private static final String TAG = InputValidator.class.getSimpleName();

    private InputValidator() {
    }

    /**
     * Input made only of whitespace counts as blank.
     */
    public static boolean isNotBlank(CharSequence in) {
        String trimmed = trimToString(in);
        return trimmed.length() > 0;
    }

    public static boolean isPhoneNumber(String mobNum) {
        if (!TextUtils.isEmpty(mobNum)) {
            mobNum = mobNum.trim();
            // After trimming, only a leading 1 and a length of 11 are checked.
            return mobNum.startsWith("1") && mobNum.length() == 11;
        }
        return false;
    }

    public static boolean isSixDigitCode(CharSequence in) {
        // The length is taken from the untrimmed input, so " 12345" passes while "123456 " (seven
        // characters) fails; the characters are not checked to be digits.
        return isNotBlank(in) && in.length() == 6;
    }

    public static boolean matchesFormat(String input) {
        return !TextUtils.isEmpty(input)
                && Pattern.compile("")
                .matcher(input)
                .matches();
    }

    public static boolean matchesFormatIgnoreCase(String input) {
        return !TextUtils.isEmpty(input)
                && Pattern.compile("", Pattern.CASE_INSENSITIVE)
                .matcher(input)
                .matches();
    }

    /**
     * Splits an 11-character number into groups of 3, 4 and 4, so 13812345678 becomes "138 1234
     * 5678". The second space goes at index 8 because the first insert shifted the rest by one;
     * other lengths come back unchanged.
     */
    public static String formatPhone(String mobNum) {
        String result = "";
        if (TextUtils.isEmpty(mobNum)) {
            result = "";
        } else {
            if (mobNum.length() == 11) {
                StringBuilder sb = new StringBuilder(3 + 1 + 4 + 1 + 4);
                sb.append(mobNum);
                sb.insert(3, " ");
                sb.insert(3 + 5, " ");
                result = sb.toString();
            } else {
                result = mobNum;
            }
        }
        return result;
    }

    public static String trimToString(CharSequence in) {
        return in == null ? "" : in.toString().trim();
    }

    public static String toStringOrEmpty(CharSequence in) {
        return in == null ? "" : in.toString();
    }
}
