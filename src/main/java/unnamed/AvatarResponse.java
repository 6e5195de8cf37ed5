package unnamed;

import org.json.JSONObject;

public class AvatarResponse extends BaseResponse2 {

	public int errorCode = -1;
	public String avatar = "";

	/**
	 * Success is read from errorCode, not the base code, which this parser never sets.
	 */
	@Override
	public boolean isSuccess() {
		return errorCode == 0;
	}

	@Override
	public void parseJson(final JSONObject jsonResp) {
		errorCode = jsonResp.optInt("errorCode");
		avatar = jsonResp.optString("avatar");
	}
}
