package unnamed;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * <p>ResponseCallback 接口</p>
 *
 * @param <T> type of the end result obj
 */
public interface ResultCallback3<T> {
    /**
     * <p>解析服务器返回结果</p>
     * @param responseBody 服务器结果
     * @return 解析完成的服务器数据
     * @throws UnsupportedEncodingException 解析是编码错误
     */
    T parseResponse(byte[] responseBody) throws UnsupportedEncodingException;

    /**
     * <p>通讯被取消</p>
     */
    void onCancel();

    /**
     * <p>通讯成功</p>
     * @param statusDescription 服务器返回的状态描述信息
     * @param headers 服务器返回的header http
     * @param endResult 服务器结果
     */
    void onSuccess(String statusDescription, Header[] headers, T endResult);

    /**
     * <p>通讯失败</p>
     * @param statusCode HTTP statusCode
     * @param statusDescription 服务器返回的状态描述信息
     * @param headers  服务器http header
     * @param throwable 服务器抛出异常
     */
    void onFailure(int statusCode, String statusDescription, Header[] headers, Throwable throwable);

    /**
     * <p>通讯结束</p>
     */
    void onFinish();
}
