/*
 * Supplies the platform WebView implementation and a cookie manager backed by Android's
 * CookieManager and CookieSyncManager. The cookie manager is created lazily and cached. Cookie
 * writes and flushes catch and log any exception, so those failures never reach callers.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.android.lanrovan.webview.webview.SystemWebViewImpl;

public class WebViewFactory implements ComponentFactory {

	private CookieManagerInterface cookieManager;

	@Override
	public ViewComponent createView(Context context) {
		return new SystemWebViewImpl(context);
	}

	@Override
	public CookieManagerInterface createToolbar() {
		// The manager is created on first use and then reused, so the CookieSyncManager set-up in
		// its constructor runs once per factory.
		if (cookieManager == null) {
			cookieManager = new SystemCookieManager();
		}
		return cookieManager;
	}

	class SystemCookieManager implements CookieManagerInterface {

		SystemCookieManager() {
			// CookieSyncManager.createInstance has to run before getInstance is used in
			// flushCookies, and the constructor ensures that order.
			CookieSyncManager.createInstance(SdkManager.getInstance().getContext());
		}

		@Override
		public void setCookie(String url, String value) {
			try {
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.setAcceptCookie(true);
				cookieManager.setCookie(url, value);
			} catch (Exception e) {
				Logger.errorThrowable("SystemCookieManager", "setCookie failed", e);
			}
		}

		@Override
		public void flushCookies(){
			try {
				CookieSyncManager instance = CookieSyncManager.getInstance();
				instance.sync();
				// On API 21 and later, CookieManager.flush also runs, after the CookieSyncManager
				// sync.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					CookieManager.getInstance().flush();
				}
			} catch (Exception e) {
				Logger.errorThrowable("SystemCookieManager", "flush failed", e);
			}
		}

		@Override
		public String getCookie2(String url) {
			// Unlike setCookie and flushCookies, this has no try/catch, so exceptions from
			// CookieManager propagate to the caller.
			return CookieManager.getInstance().getCookie(url);
		}	
	
	}

}
