package unnamed;

import android.content.Intent;
import android.view.View;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * The lifecycle calls a host fragment forwards to the view it embeds.
 */
public abstract class ReactViewHolder {
    public abstract View getView();

    public abstract void handleActivityResult(int request, int result, Intent data);

    public abstract void resume(DefaultHardwareBackBtnHandler handler);

    public abstract void pause();

    public abstract void destroy();
}
