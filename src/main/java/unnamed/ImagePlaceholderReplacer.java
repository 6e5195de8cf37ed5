package unnamed;

/**
 * A single stateless instance that turns each matched image tag into HtmlParser's image marker.
 */
final class ImagePlaceholderReplacer implements RegexReplacer.MatchTransformer {
    private static final ImagePlaceholderReplacer INSTANCE = new ImagePlaceholderReplacer();

    private ImagePlaceholderReplacer() {
    }

    public static RegexReplacer.MatchTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String match) {
        return HtmlParser.imagePlaceholder(match);
    }
}
