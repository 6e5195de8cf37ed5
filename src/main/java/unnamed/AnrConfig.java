package unnamed;

/**
 * ANR settings, made of the ConfigBase defaults plus any non-null builder overrides.
 */
public class AnrConfig extends ConfigBase {

    private AnrConfig(AnrConfigBuilder builder) {
        super(builder);
    }

    public static class AnrConfigBuilder extends ConfigBuilder<AnrConfig> {

        public AnrConfig build() {
            return new AnrConfig(this);
        }
    }
}
