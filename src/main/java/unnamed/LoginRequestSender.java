/*
 * Sends login-related ActionRequests for one page through an ActionDispatcher. requireLogin asks
 * for login, while setLoginState reports a known state with loginRequired set to false.
 */
package unnamed;

public class LoginRequestSender {
    private ActionDispatcher navigator;
    private BridgeContext webPage;

    public LoginRequestSender(ActionDispatcher navigator, BridgeContext webPage) {
        this.navigator = navigator;
        this.webPage = webPage;
    }

    public void requireLogin() {
        ActionRequest request = new ActionRequest();
        request.loginRequired = true;
        navigator.dispatch(webPage, request);
    }

    public void setLoginState(boolean loggedIn) {
        ActionRequest request = new ActionRequest();
        request.loginRequired = false;
        request.loginState = loggedIn;
        navigator.dispatch(webPage, request);
    }
}
