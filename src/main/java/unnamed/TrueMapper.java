/*
 * Singleton Func that maps any LoginResult to true; it is used when the token refresh falls back
 * to the login-state cache.
 */
package unnamed;

final class TrueMapper implements Func
{
  private static final TrueMapper instance = new TrueMapper();

  private TrueMapper() {}

  public static Func getInstance()
  {
    return instance;
  }

  // <editor-fold desc="lambda">
  @Override
  public Object call(Object o)
  {
    return RefreshTokenHandler.treatResultAsSuccess((LoginResult) o);
  }
  // </editor-fold>
}
