/*
 * Singleton Volley parser for picture uploads; parse hands the whole network response to
 * AnswerApi.parseUploadResponse and returns its success or error result.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

final class UploadResponseParser implements ResponseParser {

    private static final UploadResponseParser INSTANCE = new UploadResponseParser();

    private UploadResponseParser() {

    }

    public static ResponseParser getInstance() {
        return INSTANCE;
    }

    @Override
    public Response parse(NetworkResponse networkResponse) {
        return AnswerApi.parseUploadResponse(networkResponse);
    }
}
