/*
 * Refreshes the user's token before letting the bridge chain go on, when token refresh is enabled
 * in the config. refreshToken is guarded by the refreshing flag. It asks checkRefreshNeeded
 * whether, by server time, the token is within a day of expiry, and if so it requests a new token
 * through a router route or the login-state cache. Any error is mapped to true, and finishRefresh
 * clears the flag and calls chain.next. onNotify cancels an in-flight refresh, but only for the
 * context that started it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

import rx.schedulers.Schedulers;

public class RefreshTokenHandler extends OnceMiddleware implements PageShowMiddleware, NotifyMiddleware
{
  /**
   * The subscription, the in-progress flag and the starting context describe the single refresh in
   * flight; onNotify uses the context to decide whose refresh to cancel.
   */
  private Subscription refreshSubscription;
  private AtomicBoolean refreshing = new AtomicBoolean(false);
  private BridgeContext refreshingContext;

  @Override
  public void process(BridgeContext context, Callback2 event, ArgumentList chain)
  {
    refreshToken(context, chain);

    // A new foreground listener is added every time process runs; on each return to the foreground
    // it resyncs the WebView cookies.
    LifecycleListener listener = new LifecycleListener()
    {
      @Override
      public void onForeground()
      {
        WebCookieManager.getInstance().syncCookies();
      }

      @Override
      public void onBackground()
      {

      }
    };

    LifecycleDispatcher.getInstance().addListener(listener);
  }

  @Override
  public void onEvent(BridgeContext context, Callback2 event, ArgumentList chain)
  {
    refreshToken(context, chain);
  }

  @Override
  public void onNotify(BridgeContext context, Callback2 event)
  {
    // Only the context that started the refresh can cancel it; the chain held by the cancelled
    // subscription is then not resumed.
    if (refreshSubscription != null && refreshingContext == context)
    {
      refreshSubscription.unsubscribe();
      refreshSubscription = null;
      refreshingContext = null;
      refreshing.set(false);
    }
  }

  private void refreshToken(BridgeContext context, final ArgumentList chain)
  {
    // While another refresh is running, or when refresh is disabled, the chain goes on at once
    // without waiting.
    if (refreshing.get() || !SdkManager.getInstance().getConfig().isTokenRefreshEnabled())
    {
      chain.next();
      return;
    }

    refreshing.set(true);
    refreshingContext = context;

    // Flow: the need check, then an optional new-token request, then any error mapped to true,
    // then finishRefresh, which ignores the Boolean value.
    refreshSubscription = checkRefreshNeeded().flatMap(new Func()
    {
      @Override
      public Object call(Object o)
      {
        return refreshIfNeeded((Boolean) o);
      }

      public Observable2<Boolean> refreshIfNeeded(Boolean needed)
      {
        return needed ? requestNewToken() : Observable2.just(true);
      }
    }).onErrorReturn(TrueOnErrorMapper.getInstance()).subscribe(RefreshCompleteCallback.create(this,chain));
  }

  /**
   * Used by TrueOnErrorMapper so that a failed refresh still reaches finishRefresh.
   */
  static Boolean treatErrorAsSuccess(Throwable __)
  {
    return true;
  }

  void finishRefresh(ArgumentList chain, Boolean __)
  {
    refreshing.set(false);
    chain.next();
  }

  private Observable2<Boolean> checkRefreshNeeded()
  {
    long now = System.currentTimeMillis();
    // The refresh window opens 24 hours before expiry: 24 * 3600 * 1000 = 86,400,000 ms, so for an
    // expiry at T the timestamp is T - 86,400,000.
    long timestamp = UserManager.getInstance().getUserInfo().getTokenExpireTime() - 24 * 3600 * 1000;
    // The local clock is checked first, and before the window opens no server call is made. Inside
    // the window, server time decides through CacheExpiryFilter: a server time of T - 1000 is
    // later than T - 86,400,000, which gives true.
    return now > timestamp ? ServerTime.getInstance().getServerTime().map(CacheExpiryFilter.create(timestamp)) : Observable2.just(false);
  }

  static Boolean isOlderThan(long timestamp, Long aLong)
  {
    return aLong > timestamp;
  }

  private Observable2<Boolean> requestNewToken()
  {
    // The router route is used when it can be routed; otherwise any value from the login-state
    // cache observable is mapped to true.
    if (NeutronRouter.getInstance().canRoute("nt://sdk-user/refreshtoken"))
    {
      return Observable2.create(new Observable2.OnSubscribe()
      {
        // <editor-fold desc="lambda">
        @Override
        public void call(Object o)
        {
          subscribe((Subscriber2) o);
        }
        // </editor-fold>

        public void subscribe(final Subscriber2<? super Boolean> subscriber)
        {
          // The route request is built and routed only on subscription, on the io scheduler.
          // onDone emits true once and completes; onError propagates, and TrueOnErrorMapper later
          // turns it into true.
          RouteRequest req = RouteRequestFactory.getInstance().create("nt://sdk-user/refreshtoken");
          req.setCallback(new RouteCallback()
          {
            @Override
            public void onDone(Object o)
            {
              subscriber.onNext(true);
              subscriber.onCompleted();
            }

            @Override
            public void onError(Error e)
            {
              subscriber.onError(e);
            }
          });

          NeutronRouter.getInstance().route(req);
        }
      }).subscribeOn(Schedulers.io());
    }
    else
    {
      return LoginStateCache.getInstance().getObservable().map(TrueMapper.getInstance());
    }
  }

  static Boolean treatResultAsSuccess(LoginResult __)
  {
    return true;
  }
}
