/*
 * Abstract loopj response handler that gives subclasses a shared target file field.
 */
package com.sdk.finances.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;

public abstract class FileAsyncHttpResponseHandler extends AsyncHttpResponseHandler
{
  protected File file;
}
