/*
 * An error listener that shows each request error's message as an SDK toast. Subclasses can
 * override showError to change that.
 */
package unnamed;

public class MessageErrorListener extends ErrorListener {

	protected void showError(RequestError error) {
		String aMsg = error.getMessage();
		AccountSdk.showToast(aMsg);
	}

	@Override
	public void onErrorResponse(RequestError error) {
		showError(error);
	}
}
