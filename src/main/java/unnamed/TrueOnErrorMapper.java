/*
 * Singleton Func for onErrorReturn that maps any Throwable to true, so a failed token refresh
 * still resumes the chain.
 */
package unnamed;

final class TrueOnErrorMapper implements Func
{
  private static final TrueOnErrorMapper instance = new TrueOnErrorMapper();

  private TrueOnErrorMapper() {}

  public static Func getInstance()
  {
    return instance;
  }

  // <editor-fold desc="lambda">
  @Override
  public Object call(Object o)
  {
    return RefreshTokenHandler.treatErrorAsSuccess((Throwable) o);
  }
  // </editor-fold>
}
