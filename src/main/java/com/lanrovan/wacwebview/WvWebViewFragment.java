/*
 * Hosts a web page in a WebView and bridges it to native features: sharing, image browsing, photo
 * capture and upload, contact picking, login and signed page loads. Every navigation, including
 * the initial load, passes through shouldOverrideUrlLoading, which routes special URLs to native
 * actions in a fixed priority order and lets the WebView load the rest. JavaScript calls arrive
 * through the handler built in createJsHandler, and results go back by injected javascript: URLs
 * or the bridge callback. Photo and contact flows span several steps: a picker activity is started
 * with a request code, onActivityResult continues the flow, and the temporary photo file and
 * parameters are kept in fields and in saved instance state between those steps.
 */
package com.lanrovan.wacwebview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.volley.Response;
import com.jalvotra.multimediamanager.MultimediaRepository;
import com.lanrovan.lib.common.assist.Log;
import com.lanrovan.lib.common.sdk.HostInfoExtractor;
import com.lanrovan.lib.common.sdk.SDKManager;
import com.lanrovan.lib.imagepicker.ImagePicker;
import com.lanrovan.lib.link.UrlDistributor;
import com.lanrovan.lib.link.UrlDistributorHelper;
import com.lanrovan.wacwebview.helper.ShareHelper;
import com.lanrovan.wacwebview.jsbridge.handler.BaseJsCallHandler;
import com.lanrovan.wacwebview.upload.TakePicUploader;
import com.lanrovan.wacwebview.util.ActivityDispatcher;
import com.lanrovan.wacwebview.util.ContactPicker;
import com.lanrovan.wacwebview.util.EncryptUtils;
import com.lanrovan.wacwebview.util.FileUtils;
import com.lanrovan.wacwebview.util.NetUtil;
import com.lanrovan.wacwebview.util.StrUtils;
import com.lanrovan.wacwebview.util.TimeStamp;
import com.lanrovan.wacwebview.util.ToastUtil;
import com.lanrovan.wacwebview.util.UrlRouter2;
import com.lanrovan.wacwebview.vo.WebBtnData;
import com.soltabex.share.AuthType;
import com.soltabex.share.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import com.jalvotra.multimediamanager.ImageUtil;
import unnamed.JsBridgeRequest;


public class WvWebViewFragment extends WvBaseWebFragment {
    private static final String TAG = WvWebViewFragment.class.getSimpleName();

    /**
     * Set only when the hosting activity implements NavButtonListener; otherwise it stays null and
     * nav button requests from the page are dropped.
     */
    private NavButtonListener navListener;
    /**
     * When true, a back press finishes the whole activity instead of only stepping back in the
     * page; the page can turn it on through transformBackToClose.
     */
    private boolean backToClose;
    /**
     * Set by startLogin so the next onResume, after the login page closes, reloads the page or
     * leaves it.
     */
    protected boolean loadPending = false;
    /**
     * Keeps the very first onResume from reloading, because onCreateView has already started the
     * initial load.
     */
    private boolean firstResume = true;

    private  UrlRouter2 urlRouter;
    private TakePicUploader photoUploader;
    private File tmpPhotoFile;
    private TakePicUploader.TakePicParameter takePicParameter;
    private ContactPicker contactPicker;

    /**
     * Same as newInstanceWithLoading with showLoading set to true.
     */
    public static WvWebViewFragment newInstance(String fromUrl) {
        return newInstanceWithLoading(fromUrl, true);
    }

    /**
     * Puts the start URL and loading flag into the arguments bundle, so they are kept when the
     * fragment is recreated.
     */
    public static WvWebViewFragment newInstanceWithLoading(String fromUrl, boolean showLoading) {
        WvWebViewFragment fragment = new WvWebViewFragment();
        Bundle args = new Bundle();
        args.putString("from_url", fromUrl);
        args.putBoolean("is_show_loading", showLoading);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            navListener = (NavButtonListener) activity;
        } catch (Exception e) {
        }

        // Created here rather than in a constructor, because shouldOverrideUrlLoading needs it as
        // soon as onCreateView loads the first page.
        urlRouter = new UrlRouter2();
    }

    @Override
    public boolean onBackPressed() {
        // Finishing the activity does not skip super, so the base class still decides the returned
        // value.
        if (backToClose && isActive()) {
            getActivity().finish();
        }
        return super.onBackPressed();
    }

    public void setBackToClose(boolean backToClose) {
        this.backToClose = backToClose;
    }

    @Override
    protected BaseJsCallHandler createJsHandler(WebView webView) {
        // The base handler carries the built-in bridge methods; subclasses add to it by overriding
        // createExtraHandler or createExtraHandlers, and a null or empty result adds nothing.
        BaseJsCallHandler baseHandler = createBaseHandler(webView);
        BaseJsCallHandler handler = createExtraHandler(webView);
        List<BaseJsCallHandler> extraHandlers = createExtraHandlers(webView);
        if (handler != null) {
            baseHandler.addHandler(handler);
        }
        if (extraHandlers != null && extraHandlers.size() != 0) {
            baseHandler.addHandlers(extraHandlers);
        }
        return baseHandler;
    }

    public BaseJsCallHandler createExtraHandler(WebView webView) {
        return null;
    }

    protected List<BaseJsCallHandler> createExtraHandlers(WebView webView) {
        return null;
    }

    private BaseJsCallHandler createBaseHandler(WebView webView) {
        return new BaseJsCallHandler(webView) {

            public void openNewWebView(JSONObject param, final JsBridgeRequest.JsCallback callback) {
                String url = param.optString("url");
                if (isActive()) {
                    openInNewPage(url);
                }
            }

            public void closeWebView(JSONObject param, final JsBridgeRequest.JsCallback callback) {
                // The message is put on the activity's own intent and returned as the activity
                // result, so the opener gets it under data_js_call, the extra that
                // onActivityResult reads for request code 10000.
                String dataJsCall = param.optString("message");
                if (isActive()) {
                    getActivity().getIntent().putExtra("data_js_call", dataJsCall);
                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                    getActivity().finish();
                }
            }

            public void transformBackToClose(JSONObject param, final JsBridgeRequest.JsCallback callback) {
                String dataJsCall = param.optString("message");
                // Only arms close-on-back and sets the result; the page stays open until the user
                // presses back.
                backToClose = true;


                if (isActive()) {
                    getActivity().getIntent().putExtra("data_js_call", dataJsCall);
                    getActivity().setResult(Activity.RESULT_OK, getActivity().getIntent());
                }
            }

            public void customClientNavButton(JSONObject params, JsBridgeRequest.JsCallback callback) {
                // Each array entry becomes one WebBtnData; a missing or empty array gives an empty
                // list, which is still passed to the listener.
                JSONArray arrays = params.optJSONArray("data");
                List<WebBtnData> contents = new ArrayList<>();
                if (arrays != null && arrays.length() > 0) {
                    for (int i = 0; i < arrays.length(); i++) {
                        WebBtnData content = new WebBtnData(arrays.optJSONObject(i));
                        contents.add(content);
                    }
                }

                if (navListener != null) {
                    // Passes the fragment's jsCallback field, not this call's callback, to the
                    // listener.
                    navListener.onInitWebBtn(contents, jsCallback);
                }
            }

            public void share(final JSONObject params, final JsBridgeRequest.JsCallback callback) {
                final ShareData shareData = ShareHelper.buildShareData(params, getActivity());
                // sharestyle is echoed back as shareType on success, while a failure echoes the
                // raw shareType parameter, which defaults to -1.
                final int shareStyle = params.optInt("sharestyle", 0);
                final AuthType authType = ShareHelper.toAuthType(params.optInt("shareType", -1));

                // Success depends on whether any item was emitted before completion: onNext only
                // sets a flag, and onCompleted reports code 0 if it is set or code 1 with a fixed
                // message if not.
                Subscriber<Object> subscriber = new Subscriber<Object>() {
                    private boolean succeeded;

                    @Override
                    public void onCompleted() {
                        if (succeeded) {
                            sendSuccess();
                        } else {
                            sendFailure("分享被取消");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error with no message is reported as an empty error string, still
                        // with code 1.
                        sendFailure(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "");
                    }

                    @Override
                    public void onNext(Object o) {
                        succeeded = true;
                    }

                    private void sendSuccess() {
                        JSONObject result = new JSONObject();
                        try {
                            result.putOpt("shareType", shareStyle);
                            result.putOpt("code", 0);
                            result.putOpt("error", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.send(result.toString());
                    }

                    private void sendFailure(String error) {
                        JSONObject result = new JSONObject();
                        try {
                            result.putOpt("shareType", params.optInt("shareType", -1));
                            result.putOpt("code", 1);
                            result.putOpt("error", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.send(result.toString());
                    }
                };

                // Looks up the stored auth info for the chosen auth type through the link
                // distributor before starting the share.
                ArrayList authInfoList = (ArrayList) UrlDistributorHelper.getObjectResult(getActivity(), "get://AuthInfoList", authType).data;
                ShareHelper.share(getActivity(), authType, shareData, authInfoList)
                        .subscribe(subscriber);
            }

            public void browseImage(final JSONObject params, JsBridgeRequest.JsCallback callback) {
                JSONArray urls = params.optJSONArray("urls");
                int current = params.optInt("current", 0);
                ArrayList<String> list = new ArrayList<>();
                // Copies the URL strings into a list for the image viewer, which opens at index
                // current, default 0.
                for (int i = 0; i < urls.length(); i++) {
                    list.add(urls.optString(i));
                }
                ImagePicker.startExhibitionFromContext(getActivity(), list, current);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The initial URL goes through the same routing as later navigations, so a special URL as
        // the start page runs its native action instead of loading.
        if (!shouldOverrideUrlLoading(webView, initialUrl)) {
            webView.loadUrl(initialUrl, buildHeaders());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on a resume after startLogin, never the first one. If the user is now logged
        // in the page reloads, falling back to the initial URL when nothing has loaded yet; if
        // not, and no page has loaded, the fragment goes back because there is nothing to show.
        if (!firstResume && loadPending) {
            loadPending = false;
            final HostInfoExtractor config = SDKManager.getInstance().getExtractor();
            if (config.isLoggedIn()) {
                currentUrl = TextUtils.isEmpty(currentUrl) ? initialUrl : currentUrl;
                if (!shouldOverrideUrlLoading(webView, currentUrl)) {
                    webView.loadUrl(currentUrl, buildHeaders());
                }
            } else if (TextUtils.isEmpty(currentUrl)) {
                goBack();
                return;
            }
        }

        if (contactPicker != null) {
            contactPicker.resume();
        }

        firstResume = false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // An empty URL is never intercepted and is left to the WebView.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        Uri uri = Uri.parse(url);

        // Pages that will load in this same activity update its action bar style from the URL;
        // new-page URLs are skipped because they open in another activity.
        if (getActivity() instanceof WvWebViewActivity) {
            if (!urlRouter.isNewPageUrl(uri)) {
                ((WvWebViewActivity)getActivity()).setActionBarStyle(urlRouter.getBarStyle(uri));
            }
        }

        // Checks run in priority order and the first match wins. Actions that leave the page
        // untouched call handleEmptyUrl, so a fragment opened directly on such a URL closes
        // instead of showing a blank page.
        if (urlRouter.isDialUrl(url)) {
            ActivityDispatcher.dial(getActivity(), url);
            handleEmptyUrl();
            return true;
        } else if (urlRouter.isBackUrl(uri)) {
            goBack();
            return true;
        } else if (urlRouter.isLoginUrl(uri) && !SDKManager.getInstance().getExtractor().isLoggedIn()) {
            startLogin();
            return true;
        } else if (urlRouter.isPicUrl(uri)) {
            showPicPicker(uri);
            handleEmptyUrl();
            return true;
        } else if (urlRouter.isContactDialogUrl(uri)) {
            showContactDialog(uri);
            handleEmptyUrl();
            return true;
        } else if (urlRouter.isPickContactUrl(uri)) {
            pickContactForResult(uri);
            handleEmptyUrl();
            return true;
        }

        // External links are tried before the new-page and token checks; any exception while
        // opening one shows the error page and still consumes the URL.
        try {
            if (tryLaunchExternalApp(getActivity(), uri)) {
                handleEmptyUrl();
                return true;
            }
        } catch (Exception e) {
            showError();
            return true;
        }

        if (urlRouter.isNewPageUrl(uri)) {
            openInNewPage(url);
            handleEmptyUrl();
            return true;
        } else if (urlRouter.isTokenUrl(uri) || urlRouter.isLoginUrl(uri)) {
            loadUrlWithToken(url);
            return true;
        }

        return false;
    }

    /**
     * Returns true only when a link was opened, that is openLink returned zero or more; URIs the
     * distributor can't handle and that are marked unsupported are never passed to openLink.
     */
    protected boolean tryLaunchExternalApp(Activity context, Uri uri) {
        if (uri == null) {
            return false;
        }
        if (UrlDistributor.canHandle(uri.toString())) {
            if (UrlDistributorHelper.openLink(context, uri.toString(), null) < 0) {
                return false;
            }
        } else if (ToastUtil.isUnsupportedUri(uri)) {
            return false;
        } else if (UrlDistributorHelper.openLink(context, uri.toString(), null) < 0) {
            return false;
        }

        return true;
    }

    /**
     * currentUrl is empty only if no page has loaded yet, so going back leaves a fragment that
     * would otherwise stay blank.
     */
    private void handleEmptyUrl() {
        if (TextUtils.isEmpty(currentUrl)) {
            goBack();
        }
    }

    /**
     * When logged out the URL loads with the normal headers only; when logged in the load waits
     * for the server time so the signature can be computed.
     */
    private void loadUrlWithToken(final String url) {
        final HostInfoExtractor config = SDKManager.getInstance().getExtractor();
        if (!config.isLoggedIn()) {
            webView.loadUrl(url, buildHeaders());
        } else {
            showLoading();
            TimeStamp.getInstance().fetchServerTime(new Response.Listener<Long>() {
                @Override
                public void onResponse(Long response) {
                    onTimeReceived(response);
                }

                public void onTimeReceived(Long timeAtServer) {
                    try {
                        // The time response can arrive after the fragment is detached, so it stops
                        // without touching the view.
                        if (!isActive()) {
                            return;
                        }
                        hideLoading();
                        String userToken = config.getAccessToken();
                        // the signature changes every 30 seconds of server time
                        long timeWindowSize = 30 * 1000L;
                        // Integer division turns server time in milliseconds into a 30-second
                        // window index, for example 95,000 ms gives 95,000 / 30,000 = 3, so the
                        // sign is the SHA-1 hex of the token followed by "3", and any time from
                        // 90,000 to 119,999 ms gives the same sign.
                        long periodIndex = timeAtServer / timeWindowSize;
                        String sign = EncryptUtils.sha1Hex(userToken + String.valueOf(periodIndex));
                        HashMap<String, String> headers = new HashMap<String, String>();
                        // Starts from the normal headers and then adds the token and the sign.
                        headers.putAll(buildHeaders());
                        headers.put("X-Access-Token", userToken);
                        headers.put("X-Access-Sign", sign);
                        webView.loadUrl(url, headers);
                    } catch (Throwable ignored) {
                    }
                }
            });
        }
    }

    public void startLogin() {
        // Set before the login page opens so onResume knows to reload when the user returns.
        loadPending = true;
        ToastUtil.openLoginPage(getActivity());
    }

    public void openInNewPage(String url) {
        Intent intent = new Intent(getActivity(), WvWebViewActivity.class);
        // The new activity gets the encoded URL, whether to show a close button, and this
        // fragment's load style.
        intent.putExtra("from_url", urlRouter.encodeUrl(url));
        intent.putExtra("show_close", urlRouter.shouldShowClose(Uri.parse(url)));
        intent.putExtra("WvWebViewLoadStyle", loadStyle);
        startActivity(intent);
    }

    private void showPicPicker(Uri uri) {
        takePicParameter = new TakePicUploader.TakePicParameter(uri);

        // Type 1 opens the gallery and type 2 the camera; any other type shows a toast and a
        // chooser dialog where the first item takes a photo and any other item opens the gallery.
        if (takePicParameter.getType() == 1) {
            pickImageFromGallery();
        } else if (takePicParameter.getType() == 2) {
            takePhoto();
        } else {
            ToastUtil.showToast(takePicParameter.getToastText());
            new AlertDialog.Builder(getActivity()).setItems(R.array.wv_TakePicType, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        takePhoto();
                    } else {
                        pickImageFromGallery();
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void takePhoto() {
        // A new timestamp-named file is chosen for each capture; the camera writes the photo
        // straight into it.
        tmpPhotoFile = FileUtils.getPhotoFile(System.currentTimeMillis() + ".jpg");
        ActivityDispatcher.captureImage(this, tmpPhotoFile, 4);
    }

    private void pickImageFromGallery() {
        // The gallery result is a content Uri, so this file only receives a copy of it later in
        // onActivityResult.
        tmpPhotoFile = FileUtils.getPhotoFile(System.currentTimeMillis() + ".jpg");
        ActivityDispatcher.pickImage(this, 3);
    }

    private void uploadPickedImage() {
        if (!NetUtil.isNetworkAvailable()) {
            ToastUtil.showToast(R.string.wv_txtNoNetworkPrompt);
        } else {
            // The uploader and its listener are created once and reused; the listener reads
            // tmpPhotoFile and takePicParameter when it runs, so each upload uses the latest
            // values.
            if (photoUploader == null) {
                photoUploader = new TakePicUploader();
                photoUploader.setListener(new TakePicUploader.UploadListener() {

                    @Override
                    public void onStart() {
                        showToast(R.string.wv_txtUpdatePicture);

                        // Before upload the photo is rotated upright in place and then re-saved
                        // with a size limit of getMaxSizeMb() times 1024, for example 2 becomes
                        // 2048.
                        ImageUtil.correctOrientationInPlace(tmpPhotoFile.getAbsolutePath());

                        Bitmap bm = MultimediaRepository.getInstance().getBitmap(tmpPhotoFile.getAbsolutePath(), true);
                        ImageUtil.saveBitmapWithQuality(bm, tmpPhotoFile.getAbsolutePath(), takePicParameter.getMaxSizeMb() * 1024);
                    }

                    @Override
                    public void onSuccess(byte[] response) {
                        hideLoading();

                        // JSONObject.quote wraps the image id as an escaped JavaScript string
                        // literal, so it can be placed in the script without breaking it.
                        webView.loadUrl("javascript:refreshImage(" + JSONObject.quote(String.valueOf(takePicParameter.getImageId())) + ");");

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        try {
                            // The response bytes are turned into a string with the platform
                            // default charset and passed to the page's bbsrefreshImage.
                            baos.write(response);

                            // evaluateJavascript exists from API 19; older versions run the same
                            // script through a javascript: URL.
                            if (Build.VERSION.SDK_INT >= 19) {
                                webView.evaluateJavascript("javascript:bbsrefreshImage(" + JSONObject.quote(baos.toString()) + ");", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                        handleValue(s);
                                    }

                                    public void handleValue(String s) {
                                    }
                                });
                            } else {
                                webView.loadUrl("javascript:bbsrefreshImage(" + JSONObject.quote(baos.toString()) + ");");
                            }

                            ToastUtil.showToast(R.string.wv_txtUpdatePictureSuccess);

                        } catch (IOException e) {
                            Log.error(TAG, e.getMessage(), e);
                            ToastUtil.showToast(R.string.wv_txtUpdatePictureError);
                        } finally {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Log.error("ServiceWindow", "failed to upload image," + e.getLocalizedMessage(), e);
                        ToastUtil.showToast(R.string.wv_txtUpdatePictureError);
                        hideLoading();
                    }
                });
            }

            photoUploader.upload(takePicParameter, tmpPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4 and 3 are the camera and gallery request codes used in takePhoto and
        // pickImageFromGallery, and 5 is the contact pick code used in pickContactForResult.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 4:
                    uploadPickedImage();
                    break;
                case 3:
                    // The gallery result is copied into tmpPhotoFile first; if the copy fails
                    // nothing is uploaded.
                    if (FileUtils.copyUriToFile(SDKManager.getInstance().getContext(), data.getData(), tmpPhotoFile)) {
                        uploadPickedImage();
                    }
                    break;
                case 10000:
                    // Request code 10000 returns data_js_call, the value a child page sets through
                    // closeWebView or transformBackToClose, and forwards it to the pending bridge
                    // callback.
                    if (data != null && jsCallback != null) {
                        String dataJsCall = data.getStringExtra("data_js_call");
                        if (dataJsCall != null) {
                            jsCallback.respond(dataJsCall);
                        }
                    }
                    break;
                case 5:
                    if (contactPicker != null) {
                        // The callback is set before handleResult so the chosen number reaches the
                        // page through sendSelectedContact.
                        contactPicker.setCallback(new ContactPicker.ContactCallback() {
                            @Override
                            public void onContactSelected(String number) {
                                sendSelectedContact(number);
                            }
                        });
                        contactPicker.handleResult(data);
                        contactPicker.setActive(false);
                    }
                    break;
                default:
                    break;
            }
        } else if (requestCode == 4 || requestCode == 3) {
            // the pick was cancelled, so drop the temporary photo file
            if (tmpPhotoFile != null && tmpPhotoFile.exists()) {
                tmpPhotoFile.delete();
            }
        } else if (requestCode == 5) {
            if (contactPicker != null) {
                contactPicker.setActive(false);
            }
        }

    }

    /**
     * Reports the result to the page's wacClient_callback as status 1 for RESULT_OK and 0 for
     * anything else, for example RESULT_CANCELED gives {status:0}; the try block keeps the page
     * from throwing when the function is missing.
     */
    public void callbackWithStatus(int status) {
        if (webView != null) {
            String js = "javascript:try{wacClient_callback({status:" + (status == Activity.RESULT_OK ? "1" : "0") + "});}catch (error) {}";
            webView.loadUrl(js);
        }
    }

    private void showContactDialog(final Uri uri) {
        // One picker is created lazily and shared by the dialog and pick flows, and each call sets
        // the contact key from the current URL.
        if (contactPicker == null) {
            contactPicker = new ContactPicker(getActivity());
        }
        contactPicker.setContactKey(urlRouter.getContactKey(uri));
        contactPicker.open();
    }

    private void pickContactForResult(final Uri uri) {
        if (contactPicker == null) {
            contactPicker = new ContactPicker(getActivity());
        }
        contactPicker.setContactKey(urlRouter.getContactKey(uri));
        contactPicker.pick(this, 5);
    }

    private void sendSelectedContact(@Nullable String number) {
        // A null number is sent as an empty string, quoted as a JavaScript literal.
        String js = "javascript:try{window.getSelectContact(" + JSONObject.quote(StrUtils.nullToEmpty(number)) + ");}catch(e){alert(e.message);alert(e.stack);}";
        executeJs(js);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The photo file and picker parameters are restored after recreation, for example when the
        // camera activity was in front, so onActivityResult can still upload; fields that are
        // already set are not overwritten.
        if (savedInstanceState != null) {
            if (tmpPhotoFile == null) {
                tmpPhotoFile = (File) savedInstanceState.getSerializable("mTmpWaitForUploadPhotoFile");
            }
            if (takePicParameter == null) {
                takePicParameter = (TakePicUploader.TakePicParameter) savedInstanceState.getSerializable("mTakePicParameter");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must be saved because the upload step in onActivityResult reads them after
        // the picker returns.
        outState.putSerializable("mTmpWaitForUploadPhotoFile", tmpPhotoFile);
        outState.putSerializable("mTakePicParameter", takePicParameter);
    }
}
