package com.lanrovan.android.neutron.router;

import android.app.Activity;
import android.net.Uri;

/**
 * One route request: the parsed nt:// URL, its parameters, the calling activity and the callback.
 */
public interface IBundle {

    enum ParseStatus {
        PARSE_OK,
        URL_ERROR
    }

    void setActivity(Activity context);

    void setRequestCode(int requestCode);

    void setJson(String json);

    void setCallBack(INeutronCallBack callBack);

    @Deprecated
    void launch();

    ParseStatus getParseStatus();

    Activity getActivity();

    Params getParams();

    INeutronCallBack getCallBack();

    Uri getUri();

    /**
     * scheme://host/path of the URL, the key of the route table.
     */
    String getSource();

    @Deprecated
    IBundle withJson(String json);

    @Deprecated
    IBundle withActivity(Activity context);

    @Deprecated
    IBundle withCallBack(INeutronCallBack callBack);
}
