/*
 * A Volley POST request that uploads the raw bytes of one file to a path under
 * LrConfig.getUserUrl() and turns the JSON reply into a success or an error. Volley calls getBody
 * for the payload and parseNetworkResponse to interpret the reply, then calls deliverResponse to
 * pass the parsed object to the listener.
 */
package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadRequest extends BaseRequest {
	
	private Response.Listener<JSONObject> listener;
	private File file;
	
	@Override
	protected void deliverResponse(Object response) {
		deliverJson((JSONObject) response);
	}

	public FileUploadRequest(String url,
			File file,
			Response.Listener<JSONObject> listener,
			ErrorListener errorListener) {
		super(Method.POST, LrConfig.getUserUrl() + url, errorListener);   
		this.listener = listener;
		this.file = file;
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
		Response<JSONObject> rst;
		try {
			final JSONObject jsonObject = new JSONObject(new String(
					response.data));
			// optInt yields 0 when errorCode is absent, so a reply without that field also counts
			// as success. Any other value, for example 401, becomes a VolleyError.
			if (jsonObject.optInt("errorCode") == 0) {

				rst = Response.success(
						jsonObject,
						HttpHeaderParser.parseCacheHeaders(response));
			} else {
				rst = Response.error(new VolleyError(response));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			rst = Response.error(new VolleyError(response));
		}
		return rst;
	}
	
	protected void deliverJson(JSONObject json) {
		listener.onResponse(json);
	}
	
	@Override
	public byte[] getBody(){
		FileInputStream fis;
		ByteArrayOutputStream os;
		try {
			fis = new FileInputStream(file);
			BufferedInputStream is=new BufferedInputStream(fis);
			// The whole file is buffered in memory, read 1024 bytes at a time, before it is sent.
			os=new ByteArrayOutputStream(1024);
			byte[] readByte=new byte[1024];
			int readLen=-1;
			while((readLen=is.read(readByte))!=-1){
				os.write(readByte,0,readLen);
			}
			is.close();
			return os.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		// If the file cannot be opened or read, the body falls back to the base request's body.
		return super.getBody();
	}

}
