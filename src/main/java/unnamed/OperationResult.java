/*
 * Result holder with a success flag that starts true and an optional tip, and toString shows both
 * for logging.
 */
package unnamed;

public class OperationResult {

    public boolean isSuccess=true;
    public String tip;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OperationResult{");
        sb.append("isSuccess=").append(isSuccess);
        sb.append(", tip='").append(tip).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
