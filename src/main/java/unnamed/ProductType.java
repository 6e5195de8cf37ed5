/*
 * Maps the two product kinds to fixed integer codes and lets callers test whether a given code
 * belongs to one of them.
 */
package unnamed;

public enum ProductType {
    COMMUNITY(71),
    LOAN(72);

    private int code;

    private ProductType(int code) {
        this.code = code;
    }

    private int getCode() {
        return code;
    }

    /**
     * Scans every constant; 72 is known, 70 is not.
     */
    public static boolean isKnownCode(int code) {
        boolean result = false;
        for (ProductType t : ProductType.values()) {
            if (t.getCode() == code) {
                result = true;
                break;
            }
        }
        return result;
    }
}
