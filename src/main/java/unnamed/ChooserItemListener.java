/*
 * Forwards a click on a chooser dialog item to FileChooserHandler.onChooserItemClick. It adds the
 * state captured when the dialog was built: the handler instance, the shared flag array, the
 * bridge context, the file callback and an application context.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.AdapterView;

final class ChooserItemListener implements AdapterView.OnItemClickListener
{
    private final FileChooserHandler chooser;
    /**
     * This is the same array the dismiss listener holds, and onChooserItemClick sets its only
     * element to true.
     */
    private final boolean[] permissionFlag;
    private final BridgeContext webContext;
    private final ValueCallback callback;
    private final Context context;

    private ChooserItemListener(FileChooserHandler chooser, boolean[] permissionFlag, BridgeContext webContext, ValueCallback callback, Context context)
    {
        this.chooser = chooser;
        this.permissionFlag = permissionFlag;
        this.webContext = webContext;
        this.callback = callback;
        this.context = context;
    }

    public static AdapterView.OnItemClickListener create(FileChooserHandler chooser, boolean[] permissionFlag, BridgeContext webContext, ValueCallback callback, Context context)
    {
        return new ChooserItemListener(chooser, permissionFlag, webContext, callback, context);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {
        // The position later selects the picker: 0 for video, 1 for camera, and anything else for
        // the gallery.
        chooser.onChooserItemClick(permissionFlag, webContext, callback, context, adapterView, view, position, id);
    }
}
