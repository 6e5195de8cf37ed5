/*
 * Contract for a picker: createIntent builds the launch Intent, resolveUri maps the returned
 * result Intent to a Uri, and toFileUri wraps a local path through PlanckFileProvider.
 */
package com.android.lanrovan.webview.middleware.internal.selector;

import android.content.Intent;
import android.net.Uri;

import com.android.lanrovan.webview.PlanckFileProvider;

public abstract class IRepoSelector {
    public abstract Intent createIntent();

    public abstract Uri resolveUri(Intent data);

    Uri toFileUri(String filePath) {
        return PlanckFileProvider.getFileUri(filePath);
    }
}
