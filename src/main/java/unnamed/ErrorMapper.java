/*
 * Rewrites a request error before it reaches the user. A status of 401, 403 or 5004 logs the user
 * out, tells the finance callback the token failed and swaps in a login-expired message. After
 * that, any message containing the parse-error text is replaced with a server-busy message.
 */
package unnamed;

import com.jalvotra.financessdk.JalvotraFundEnv;

import android.text.TextUtils;

import com.android.volley.VolleyError;

/**
 * 请求错误映射器
 */
public final class ErrorMapper {
    public static RequestError translateError(RequestError error) {
        // A null error passes through with no logout.
        if (error == null) {
            return error;
        }

        // 响应码处理
        switch (error.getStatusCode()) {
            case 401:
            case 403:
            case 5004:
                JalvotraFundEnv.logout(JalvotraFundEnv.getAppContext());

                JalvotraFundEnv.getFinanceCallbackWrap().onTokenFailure(JalvotraFundEnv.getAppContext());

                error = createError("登录已失效, 请重新登录");
                break;
        }

        // 解析错误处理
        String errorMsg = error.getMessage();
        // This check runs after the status switch, so when a status matched it sees the
        // replacement message instead of the original one.
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg.contains("解析错误")) {
                error = createError("服务器忙, 请稍后重试");
            }
        }


        return error;
    }

    private static RequestError createError(String msg) {
        RequestError ra = null;

        VolleyError ve = new VolleyError(msg);
        try {
            ra = new RequestError(ve);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ra;
    }
}
