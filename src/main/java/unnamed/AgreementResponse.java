package unnamed;

import com.lanrovan.android.loginregistersdk.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementResponse extends BaseResponse2 {
	public String agreeName;
	public String agreeUrl;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		// Missing data or either field counts as a parse failure: code is set to -1, overriding
		// the parsed code.
		try {
			agreeName = jsonObject.getJSONObject("data").getString("agreeName");
			agreeUrl = jsonObject.getJSONObject("data").getString("agreeUrl");
		} catch (JSONException ex) {
			code = -1;
			errorMessage = AccountSdk.getContext().getString(R.string.lr_parse_error);
		}
	}
}
