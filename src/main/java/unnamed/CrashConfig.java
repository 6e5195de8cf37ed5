package unnamed;

public class CrashConfig extends ConfigBase {

    /**
     * Crash settings, made of the ConfigBase defaults plus any non-null builder overrides.
     */
    private CrashConfig(CrashConfigBuilder builder) {
        super(builder);
    }

    public static class CrashConfigBuilder extends ConfigBuilder<CrashConfig> {

        public CrashConfig build() {
            return new CrashConfig(this);
        }
    }
}
