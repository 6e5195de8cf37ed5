/*
 * Handles a failed image upload for one file: it marks the file's item as failed, with a
 * tap-to-retry action that starts a new upload through the presenter, and then reports the step as
 * done.
 */
package unnamed;

import android.view.View;

import java.io.File;

class UploadFailureHandler extends ErrorListener {
    final BasePostPresenter presenter;
    final File file;
    final ImagePicker.DoneCallback callback;

    UploadFailureHandler(BasePostPresenter presenter, File file,
                         ImagePicker.DoneCallback callback) {
        this.presenter = presenter;
        this.file = file;
        this.callback = callback;
    }

    final void retryUpload(File file, View view){
        presenter.uploadImage(file);
    }

    @Override
    public void onErrorResponse(RequestError error) {
        this.presenter.view.addImageItem(this.file, true,
                view -> retryUpload(this.file, view));

        if (this.callback != null) {
            this.callback.onDone();
        }
    }
}
