/*
 * Opens a web page for a router request. It looks up the target URL for the request source, checks
 * it, appends the request params as query parameters and starts the web activity. Without a
 * callback it just starts the activity. With a callback it launches for a result and reports the
 * returned data, null for a non-OK result, or an error.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

public class RouteRequestHandler implements RouteHandler
{

  @Override
  public void handle(final RouteRequest request)
  {
    String source = request.getSource();

    String target = NeutronRouter.getInstance().getTargetCode(source);

    // Three checks fail fast, each reporting through the callback if one is set: no target, a
    // target that is not HTTP, or no activity to launch from.
    if (TextUtils.isEmpty(target))
    {
      if (request.getCallback() != null)
      {
        request.getCallback().onError(new Error("target is null"));
      }
      return;
    }

    if (!WebViewHelper.isHttpUrl(target))
    {
      if (request.getCallback() != null)
      {
        request.getCallback().onError(new Error("invalid target for webview:" + target));
      }
      return;
    }

    if (request.getActivity() == null)
    {
      if (request.getCallback() != null)
      {
        request.getCallback().onError(new Error("bundle context is null,please set context"));
      }
      return;
    }


    // Params are added after any query already in the target: a target with query a=1 and params
    // {b=2} ends up with query a=1&b=2.
    Uri.Builder builder = Uri.parse(target).buildUpon();
    if (!request.getParams().toMap().isEmpty())
    {
      Map<String, String> params = request.getParams().toMap();
      for (String name : params.keySet()){
        builder.appendQueryParameter(name,params.get(name));
      }
    }
    Intent intent = WebViewHelper.buildWebIntent(request.getActivity(), builder.build().toString());
    try {
      // The request source goes to the launched activity as an extra; any exception from putExtra
      // is ignored.
      intent.putExtra("nuetron_name_space",request.getSource());
    }catch (Exception e){
    }
    if (request.getCallback() == null)
    {
      request.getActivity().startActivity(intent);
    }
    else
    {
      ActivityLauncher.with(request.getActivity()).startForResult(intent).subscribe(new ApiSubscriber()
      {
        @Override
        public void onNext(Object o)
        {
          handleResult((ActivityResult) o);
        }

        public void handleResult(ActivityResult<Activity> result)
        {
          if (request.getCallback() != null){
            // Any result code other than RESULT_OK, including a cancel, reports onDone(null)
            // rather than an error.
            if (result.getResultCode() != Activity.RESULT_OK)
              request.getCallback().onDone(null);
            else
              request.getCallback().onDone(result.getData());
          }
        }

        @Override
        public void onError(Throwable throwable){

          // The Throwable is rewrapped as an Error that carries only its message.
          if (request.getCallback() != null)
            request.getCallback().onError(new Error(throwable.getMessage()));

        }
      });
    }

  }
}
