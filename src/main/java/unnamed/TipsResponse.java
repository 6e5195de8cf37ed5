package unnamed;

import org.json.JSONObject;

public class TipsResponse extends BaseResponse2 {

	public String tips;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		final JSONObject body = jsonObject.optJSONObject("data");
		// tips stays null when data is absent.
		if (body != null) {
			tips = body.optString("tips");
		}
	}
}
