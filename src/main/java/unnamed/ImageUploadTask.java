/*
 * Runs compression and upload of one file on the presenter. When the completion callback fires,
 * the task removes itself from the presenter's pendingTasks and calls updateUploadState once that
 * collection is empty.
 */
package unnamed;

import java.io.File;

/**
 * One image upload. Success and failure both call markDone, so pendingTasks drains either way.
 */
class ImageUploadTask implements Runnable {
    final BasePostPresenter presenter;
    final File file;

    ImageUploadTask(BasePostPresenter presenter, File file) {
        this.presenter = presenter;
        this.file = file;
    }

    @Override
    public void run() {
        // The lambda is the completion callback, so the task leaves pendingTasks only when
        // compressAndUpload calls it.
        this.presenter.compressAndUpload(this.file, () -> markDone());
    }

    final void markDone(){
        // Only the last task to finish refreshes the upload state.
        presenter.pendingTasks.remove(this);
        if (presenter.pendingTasks.size() == 0) {
            presenter.updateUploadState();
        }
    }
}
