/*
 * Timer subscriber that fires when the one-second delay ends. It casts the emitted value to Long
 * and resends the network status captured at scheduling time to its bridge context through
 * NetStatusPlugin.sendNetStatus.
 */
package unnamed;

final class NetStatusCallback implements ResultCallback2
{
    private final NetStatusPlugin plugin;
    private final BridgeContext webContext;
    private final String netStatus;

    private NetStatusCallback(NetStatusPlugin plugin, BridgeContext webContext, String netStatus)
    {
        this.plugin = plugin;
        this.webContext = webContext;
        this.netStatus = netStatus;
    }

    public static ResultCallback2 create(NetStatusPlugin plugin, BridgeContext webContext, String netStatus)
    {
        return new NetStatusCallback(plugin, webContext, netStatus);
    }

    @Override
    public void call(Object tick)
    {
        plugin.sendNetStatus(webContext, netStatus, (Long) tick);
    }
}
