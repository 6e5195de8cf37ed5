/*
 * Adapts RefreshTokenHandler.isOlderThan to Func by capturing a threshold, so a mapped Long (the
 * server time) becomes true when it is later than that threshold.
 */
package unnamed;

final class CacheExpiryFilter implements Func
{
  private final long threshold;

  private CacheExpiryFilter(long threshold)
  {
    this.threshold = threshold;
  }

  public static Func create(long threshold) {
    return new CacheExpiryFilter(threshold);
  }

  // <editor-fold desc="lambda">
  @Override
  public Object call(Object o)
  {
    return RefreshTokenHandler.isOlderThan(threshold, (Long) o);
  }
  // </editor-fold>
}
