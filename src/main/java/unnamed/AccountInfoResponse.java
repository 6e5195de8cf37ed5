package unnamed;

import org.json.JSONObject;

/**
 * Account details from the user object. The fields are filled only when the base code is 0.
 */
public class AccountInfoResponse extends BaseResponse2 {

	public boolean activeEmail;
	public boolean activePass;
	public boolean activeSms;
	public boolean frozen;
	public String lastLoginTime;
	public String mobNum;
	public boolean pfmFlag;
	public String token;
	public String refreshToken;
	public String nickName;

	@Override
	public void parseJson(JSONObject jsonObject) {
		super.parseJson(jsonObject);

		if (isSuccess()) {
			// Every field is optional: missing booleans read false and missing strings read empty.
			final JSONObject user = jsonObject.optJSONObject("user");
			activeEmail = user.optBoolean("activateEmail");
			activePass = user.optBoolean("activatePass");
			activeSms = user.optBoolean("activateSMS");
			frozen = user.optBoolean("frozen");
			lastLoginTime = user.optString("lastLoginTime");
			mobNum = user.optString("mobNum");
			pfmFlag = user.optBoolean("pfmFlag");
			token = user.optString("token");
			refreshToken = user.optString("refreshToken");
			nickName = user.optString("nickName");
		}
	}
	
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		sb.append("<------------- LrListInfoResponse ------------->" + "\n");
		sb.append("businessCode = " + code + "\n");
		sb.append("activateEmail = " + activeEmail + "\n");
		sb.append("activatePass = " + activePass + "\n");
		sb.append("activateSMS = " + activeSms + "\n");
		sb.append("frozen = " + frozen + "\n");
		sb.append("lastLoginTime = " + lastLoginTime + "\n");
		sb.append("mobNum = " + mobNum + "\n");
		sb.append("pfmFlag = " + pfmFlag + "\n");
		sb.append("token = " + token + "\n");
		sb.append("refreshToken = " + refreshToken + "\n");
		sb.append("nickName = " + nickName + "\n");
		sb.append("<------------- LrListInfoResponse ------------->");

		return sb.toString();
	}
}
