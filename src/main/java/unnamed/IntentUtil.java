/*
 * Builds an explicit intent for the given class with FLAG_ACTIVITY_NO_USER_ACTION added as its
 * only flag.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {
    public static Intent createNewTaskIntent(Context context, Class<?> clz) {
        Intent intent = new Intent(context, clz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        return intent;
    }
}
