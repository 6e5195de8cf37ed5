/*
 * Holds the process-wide cache of the last synced server time. getServerTime wraps a
 * ServerTimeFetcher over this instance in an Observable2.
 */
package unnamed;

/**
 * 获取服务器时间
 *
 */
public class ServerTime{

    private static ServerTime instance = new ServerTime();
    /**
     * Zero means no successful sync yet; ServerTimeFetcher uses the cache only while this is
     * positive.
     */
    long serverTimeMillis;

    public static ServerTime getInstance(){
        return instance;
    }

    /**
     * The elapsedRealtime reading taken at the same moment as serverTimeMillis, used to advance
     * the cached time.
     */
    long syncElapsedRealtime;

    private ServerTime() {}

    public Observable2<Long> getServerTime(){
        return Observable2.create(new ServerTimeFetcher(this));
    }
}
