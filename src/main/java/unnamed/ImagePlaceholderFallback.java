package unnamed;

/**
 * A single stateless instance that replaces the image marker, together with its surrounding line
 * breaks, by the bare marker.
 */
final class ImagePlaceholderFallback implements RegexReplacer.MatchTransformer {
    private static final ImagePlaceholderFallback INSTANCE = new ImagePlaceholderFallback();

    private ImagePlaceholderFallback() {
    }

    public static RegexReplacer.MatchTransformer getInstance() {
        return INSTANCE;
    }

    @Override
    public String transform(String match) {
        return HtmlParser.imagePlaceholderFallback(match);
    }
}
