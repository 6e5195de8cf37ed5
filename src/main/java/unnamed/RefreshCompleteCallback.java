/*
 * Completion callback for a token refresh. It casts the result to Boolean and calls
 * RefreshTokenHandler.finishRefresh with the stored chain, which clears the refreshing flag and
 * resumes the middleware chain.
 */
package unnamed;

final class RefreshCompleteCallback implements ResultCallback2
{
  private final RefreshTokenHandler handler;
  private final ArgumentList next;

  private RefreshCompleteCallback(RefreshTokenHandler handler, ArgumentList next)
  {
    this.handler = handler;
    this.next = next;
  }

  public static ResultCallback2 create(RefreshTokenHandler handler, ArgumentList next) {
    return new RefreshCompleteCallback(handler, next);
  }

  // <editor-fold desc="lambda">
  @Override
  public void call(Object o)
  {
    handler.finishRefresh(next, (Boolean) o);
  }
  // </editor-fold>
}
