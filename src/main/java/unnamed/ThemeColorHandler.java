/*
 * Sets title bar colors from the page url when a page finishes and on resource loads. Group and
 * tag pages get one of five colors, chosen by tagId, for both background and title. The home page
 * gets a fixed background, and other pages get white. Title and divider colors replaced by a tag
 * color are saved in the context store and restored when a non-tag page follows.
 */
package unnamed;

import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

public class ThemeColorHandler implements PageFinishMiddleware, ResourceMiddleware{

    private static final int[] TAB_COLORS = new int[]{Color.parseColor("#ed7171"),
            Color.parseColor("#fbc370"),
            Color.parseColor("#66c1b8"),
            Color.parseColor("#6a91da"),
            Color.parseColor("#9678cb")};

    @Override
    public void onFinish(BridgeContext context, Callback2 delegate, ArgumentList p) {
        // Page finish uses the original url, while resource loads use the current url.
        String url = context.getWebView().getOriginalUrl();
        applyThemeForUrl(context, url);

        p.proceed();
    }

    @Override
    public void onResource(BridgeContext context, ContextHolder holder, Callback2 delegate, ArgumentList p) {
        String url = context.getWebView().getCurrentUrl();
        applyThemeForUrl(context, url);

        p.proceed();
    }

    private void applyThemeForUrl(BridgeContext context, String url){
        if(TextUtils.isEmpty(url)) {
            applyStatusColor(context, Color.WHITE);
        }else{
            Uri uri = Uri.parse(url);

            if(uri != null && (TextUtils.equals(uri.getPath(), "/app/group") || TextUtils.equals(uri.getPath(), "/app/tag"))){
                int tagId;
                try {
                    // A missing or non-numeric tagId makes parseInt throw, which leaves the bar
                    // unchanged.
                    tagId = Integer.parseInt(uri.getQueryParameter("tagId"));
                } catch (NumberFormatException e) {
                    return;
                }

                // Adding the length before the second modulo maps negative ids into range.
                // Example: tagId -1 gives (-1 + 5) % 5 = 4, the last color, and tagId 7 gives 2.
                int color = TAB_COLORS[(tagId % TAB_COLORS.length + TAB_COLORS.length) % TAB_COLORS.length];
                applyColors(context, color, color);
            }else if(uri != null && TextUtils.equals(uri.getPath(), "/app/home")){
                applyStatusColor(context, Color.parseColor("#e2d3cd"));
            }else{
                applyStatusColor(context, Color.WHITE);
            }
        }
    }

    private void applyStatusColor(BridgeContext context, int color){
        // A second color of 0 tells applyColors to restore saved title colors instead of
        // overriding them.
        applyColors(context, color, 0);
    }

    private void applyColors(BridgeContext context, int color1, int color2){
        ActionDispatcher actionDispatcher = context.getContainer().getActionDispatcher();
        // The option object is edited in place and only takes effect when it is passed back
        // through applyOption.
        ActionRequest request = actionDispatcher.getOption();

        // A white background gets the white title bar theme, any other color the blue one
        if(color1 == Color.WHITE){
            request.theme = ActionRequest.TitleBarTheme.WHITE;
        }else{
            request.theme = ActionRequest.TitleBarTheme.BLUE;
        }

        request.backgroundColor = color1;

        // Save the current title and divider colors before the first override, restore them otherwise
        if(color2 != 0){
            // A stored 0 means nothing is saved yet, so a run of tag pages keeps the colors from
            // before the first one.
            if(context.getStore().get("LAST_TITLE_COLOR", 0) == 0) {
                context.getStore().put("LAST_TITLE_COLOR", request.titleColor);
                context.getStore().put("LAST_DIVIDER_COLOR", request.dividerColor);
            }

            request.titleColor = color2;
            request.dividerColor = color2;
        }else{
            int lastTintColor = context.getStore().get("LAST_TITLE_COLOR", 0);
            int lastDividerColor = context.getStore().get("LAST_DIVIDER_COLOR", 0);

            // A saved value of 0 counts as nothing saved and leaves the current color in place.
            if(lastTintColor != 0) {
                request.titleColor = lastTintColor;
            }

            if(lastDividerColor != 0){
                request.dividerColor = lastDividerColor;
            }

            // Clearing both keys lets the next tag page save fresh colors.
            context.getStore().put("LAST_TITLE_COLOR", 0);
            context.getStore().put("LAST_DIVIDER_COLOR", 0);
        }

        actionDispatcher.applyOption(context, request);
    }
}
