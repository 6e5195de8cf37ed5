package unnamed;

import com.lanrovan.android.loginregistersdk.model.LrAccountResp;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListResponse extends BaseResponse2 {

	public ArrayList<LrAccountResp> users;

	/**
	 * 获取头信息
	 */
	public String accessToken = null;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);
		// Without a users array, users stays null rather than empty.
		JSONArray jsonArray = jsonObject.optJSONArray("users");
		if (jsonArray != null) {
			final int len = jsonArray.length();
			users = new ArrayList<LrAccountResp>(len);
			for (int i = 0; i < len; i++) {
				LrAccountResp uInfo = new LrAccountResp();
				uInfo.updateFromJson(jsonArray.optJSONObject(i));
				users.add(uInfo);
			}
		}
	}

	@Override
	public void parseHeaders(Map<String, String> headers) {
		// Stays null when the header is absent.
		accessToken = headers.get("X-Access-Token");
	}

}
