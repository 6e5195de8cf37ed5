/*
 * Answers app and user queries from a delegate provider when one is set, and otherwise from the
 * HostConfig source together with the SdkManager singleton. Each method returns false or null when
 * neither exists, and getSdkVersion reads only the delegate.
 */
package unnamed;

/**
 * Provides app info from the configured source, or from the delegate
 * when there is no source.
 */
public class AppInfoProxy implements AppInfoProvider {
    /**
     * Consulted only while delegate is null.
     */
    private HostConfig source;
    private AppInfoProvider delegate;

    public void setSource(HostConfig source) {
        this.source = source;
    }

    @Override
    public boolean isLogin() {
        // The delegate takes priority: a set source is ignored once a delegate exists.
        if (this.delegate == null && this.source != null) {
            return this.source.isLogin();
        } else {
            return this.delegate != null && this.delegate.isLogin();
        }
    }

    @Override
    public String getAppKey() {
        if (this.delegate == null && this.source != null) {
            return this.source.getAppKey();
        } else {
            return this.delegate != null ? this.delegate.getAppKey() : null;
        }
    }

    @Override
    public String getVersionCode() {
        if (this.delegate == null && this.source != null) {
            // In the source branch, version code, version name, channel and device id come from
            // SdkManager rather than from the source.
            return String.valueOf(SdkManager.getInstance().getVersionCode());
        } else {
            return this.delegate != null ? this.delegate.getVersionCode() : null;
        }
    }

    @Override
    public String getSdkVersion() {
        // There is no source branch here, so without a delegate this is null even when a source is
        // set.
        return this.delegate != null ? this.delegate.getSdkVersion() : null;
    }

    @Override
    public String getVersionName() {
        if (this.delegate == null && this.source != null) {
            return SdkManager.getInstance().getVersionName();
        } else {
            return this.delegate != null ? this.delegate.getVersionName() : null;
        }
    }

    @Override
    public String getChannel() {
        if (this.delegate == null && this.source != null) {
            return SdkManager.getInstance().getChannel();
        } else {
            return this.delegate != null ? this.delegate.getChannel() : null;
        }
    }

    @Override
    public String getDeviceId() {
        if (this.delegate == null && this.source != null) {
            return SdkManager.getInstance().getDeviceId();
        } else {
            return this.delegate != null ? this.delegate.getDeviceId() : null;
        }
    }

    @Override
    public String getAppChannel() {
        if (this.delegate == null && this.source != null) {
            // Unlike getChannel, this branch reads the channel from the source itself.
            return this.source.getChannel();
        } else {
            return this.delegate != null ? this.delegate.getAppChannel() : null;
        }
    }

    @Override
    public String getUserToken() {
        if (this.delegate == null && this.source != null) {
            return this.source.getUserToken();
        } else {
            return this.delegate != null ? this.delegate.getUserToken() : null;
        }
    }
}
