/*
 * Decodes a response body as UTF-8 text into one result object, which also carries the name given
 * at construction.
 */
package unnamed;

import com.jalvotra.financessdk.mode.remote.handle.ResponseHandleSimple;

import java.io.UnsupportedEncodingException;

public class StringResultCallback extends ResponseHandleSimple<StringResultCallback.StringResult> {

    public class StringResult {
        public String name;
        public String content;
    }

    public StringResultCallback(String name) {
        resultHolder.name = name;
    }

    /**
     * Field initializers run before the constructor body, so this holder exists when the
     * constructor sets its name. The same holder is returned for every parse, so a later parse
     * overwrites earlier content.
     */
    private StringResult resultHolder = new StringResult();

    public StringResult parseBytes(final byte[] stringBytes) throws UnsupportedEncodingException {

        // A null or empty body gives empty content rather than null.
        if (stringBytes == null || stringBytes.length < 1) {
            resultHolder.content = "";
        } else {
            resultHolder.content = new String(stringBytes, "UTF-8");
        }

        return resultHolder;
    }

    @Override
    public StringResult parseResponse(byte[] stringBytes) throws UnsupportedEncodingException {
        return parseBytes(stringBytes);
    }

    public void onFinish(boolean up, boolean success, StringResult result, String msg) {

    }

}
