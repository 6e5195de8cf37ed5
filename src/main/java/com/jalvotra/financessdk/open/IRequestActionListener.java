/*
 * Single callback carrying a result flag, a response string and a Bundle of profile data.
 */
package com.jalvotra.financessdk.open;

import android.os.Bundle;

public interface IRequestActionListener {
    void onResult(boolean result, String response, Bundle newProfile);
}
