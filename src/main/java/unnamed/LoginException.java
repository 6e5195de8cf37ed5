/*
 * An API exception for login calls that keeps the numeric code, the server's message and an extra
 * string. It supplies fixed fallback text when the server sent no message.
 */
package unnamed;

import android.text.TextUtils;

public class LoginException extends JsonRequestBuilder.ApiException {
    private int errorCode;
    private String errorMessage;
    private String extra;

    public LoginException(int code,String msg,String extra){
        super(code,msg);
        errorCode = code;
        errorMessage = msg;
        this.extra = extra;
    }

    public String getExtra(){
        return extra;
    }

    public int getErrorCode(){
        return errorCode;
    }

    @Override
    public String getMessage() {
        String message = "";
        // Non-empty server text always wins. Only without it does the code choose a fallback: 1001
        // and 2009 have their own text, and every other code gets a generic busy message.
        if (!TextUtils.isEmpty(errorMessage)) {
            message = errorMessage;
        } else {
            switch (errorCode) {
                case 1001:
                    message = "未知错误";
                    break;
                case 2009:
                    message = "验证码错误";
                    break;
                default:
                    message = "服务器忙,请稍后重试!";
                    break;
            }
        }
        return message;
    }
}
