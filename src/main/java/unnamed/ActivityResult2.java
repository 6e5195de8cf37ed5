package unnamed;

import android.content.Intent;

public class ActivityResult2 {

    public int resultCode;
    public Intent data;
}
