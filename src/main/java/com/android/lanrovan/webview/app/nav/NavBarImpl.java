/*
 * Renders the top bar of a web page screen: back and close buttons, a title and subtitle,
 * page-defined buttons and a divider, all colored from a theme. Every constructor inflates the
 * layout, binds views and applies a red theme. Pages change the bar by passing NavBarOption values
 * to update, which merges them into the shared option and then applies only the fields that are
 * set. Style changes go through applyTheme and button lists through renderButtons. Bar colors can
 * animate from the previous theme's color and are copied to the status bar when the host context
 * is an Activity.
 */
package com.android.lanrovan.webview.app.nav;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Func0;

import com.android.lanrovan.webview.IWacWebView;
import com.android.lanrovan.webview.NavBar;
import com.android.lanrovan.webview.NavBarOption;
import com.android.lanrovan.webview.ProxyPage;
import com.android.lanrovan.webview.R;
import com.android.lanrovan.webview.WacWebViewContext;
import com.android.lanrovan.webview.helper.ArgbEvaluator;
import com.android.lanrovan.webview.helper.NavBarHelper;
import com.android.lanrovan.webview.utils.WvImageManager;
import com.android.lanrovan.webview.widget.ColorMaskImageView;


/**
 * Navigation bar for a web page. Pages drive it through NavBarOption values passed to update.
 */
public class NavBarImpl extends LinearLayout implements NavBar {

    private ViewGroup actionBarContainer;

    private View actionDivider;

    private ColorMaskImageView backIcon;

    private ColorMaskImageView closeIcon;

    private TextView mainTitle;

    /**
     * Read on close clicks: when it returns false the Activity finishes, when it returns true the
     * screen stays open; while null, close always finishes.
     */
    private Func0<Boolean> finishCondition;

    /**
     * When non-null, replaces every title later reported through setTitle.
     */
    private String maintainedTitle;

    private NavBarHelper helper;

    private WacWebViewContext webViewContext;

    /**
     * Accumulates every action merged by update; applyTheme and renderButtons read it later, not
     * just the current action.
     */
    private NavBarOption option = new NavBarOption();

    private ViewGroup webBtnContainer;

    private TextView subTitle;

    /**
     * Null until applyTheme first gets a known style; its bar color is the start value of theme
     * animations.
     */
    private ThemeColors.Theme currentTheme;

    public NavBarImpl(Context context) {
        super(context);
        init();
    }

    public NavBarImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavBarImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NavBarImpl(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void setWebViewContext(WacWebViewContext ctx) {
        // Only read by getHelper when it first creates the helper, so it must be set before that
        // call.
        this.webViewContext = ctx;
    }

    private void init() {
        // Inflates into this view so the layout's children become ours; bindViews must run after
        // this because it looks those children up.
        LayoutInflater.from(getContext()).inflate(R.layout.webv_actionbar, this);
        bindViews();
    }

    private void bindViews() {
        webBtnContainer = (ViewGroup) findViewById(R.id.wv_web_btn_container);
        mainTitle = (TextView) findViewById(R.id.wv_titleMain);
        subTitle = (TextView) findViewById(R.id.wv_titleSub);
        actionDivider = findViewById(R.id.action_divider);
        actionBarContainer = (ViewGroup) findViewById(R.id.abContainer);

        View backView = findViewById(R.id.back_container);
        // Non-Activity contexts make the back click do nothing.
        backView.setOnClickListener(this::onBackClick);

        backIcon = (ColorMaskImageView) backView.findViewById(R.id.wv_iv_back);
        closeIcon = (ColorMaskImageView) findViewById(R.id.wv_iv_close);

        // start with the red theme
        if (!isInEditMode()) {
            // Integer.MIN_VALUE asks for the theme's own bar color, and with no previous theme
            // nothing animates; skipped in layout editor previews.
            applyTheme(NavBarOption.Style.RED, Integer.MIN_VALUE, false);
        }
    }

    private void onBackClick(View v) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A maintained title wins, so a title set through update survives later page title
        // changes.
        if (maintainedTitle != null) {
            setCustomTitle(maintainedTitle);
        } else if (title != null) {
            // Titles matching Patterns.WEB_URL are dropped and the previous title stays shown.
            if (!Patterns.WEB_URL.matcher(title).matches()) {
                setCustomTitle(title);
            }
        }
    }

    @Override
    public NavBarOption getOption() {
        return option;
    }

    public void setMaintainTitle(String t) {
        maintainedTitle = t;
        // Routed through setTitle so the value gets the same blank-page and dash-splitting rules.
        setTitle(t);
    }

    @Override
    public NavBarHelper getHelper() {
        // Created lazily with whatever webViewContext holds at that moment.
        if (helper == null) {
            helper = new NavBarHelper(this, webViewContext);
        }
        return helper;
    }

    /**
     * Null or sentinel fields mean "leave as is". option is synced first because applyTheme reads
     * option.animateTheme and renderButtons reads option.foregroundColor. Theme runs before the color
     * and divider steps, so explicit values in the same action win over theme defaults.
     */
    @Override
    public void update(WacWebViewContext webViewContext, NavBarOption action) {
        // sync option
        option.merge(action);

        // true shows the bar; false with animated slides the parent up, otherwise only the bar
        // content is hidden.
        if (action.visible != null) {
            if (action.visible) {
                showBar();
            } else if (action.animated) {
                hideBar();
            } else {
                hide(actionBarContainer);
            }
        }

        // backgroundColor of Integer.MIN_VALUE means the theme's default bar color.
        if (action.style != null) {
            applyTheme(action.style, action.backgroundColor, action.animated);
        }

        if (action.title != null) {
            // Becomes the maintained title, so later page titles no longer replace it.
            setMaintainTitle(action.title);
        }

        if (action.subTitle != null) {
            // An empty string hides and clears the subtitle; null leaves it untouched.
            if (action.subTitle.length() > 0) {
                show(subTitle);
                subTitle.setText(action.subTitle);
            } else {
                hide(subTitle);
                subTitle.setText("");
            }
        }

        // Sizes of zero or less keep the current text size.
        if (action.titleFontSize > 0) {
            mainTitle.setTextSize(action.titleFontSize);
        }
        if (action.subTitleFontSize > 0) {
            subTitle.setTextSize(action.subTitleFontSize);
        }
        if (action.backButton != null) {
            applyBackButton(action);
        }
        if (action.closeButton != null) {
            applyCloseButton(action);
        }
        if (action.customButtons != null) {
            // Script actions of the buttons run in the web view of the passed context, not the
            // stored one.
            renderButtons(action.customButtons, webViewContext.getWebView());
        }
        // Runs after the theme step so an explicit color overrides theme icon and button text
        // colors.
        if (action.foregroundColor != Integer.MIN_VALUE) {
            applyIconAndTextColor(this, action.foregroundColor);
        }
        if (NavBarOption.isColorSet(action.titleColor)) {
            applyTitleColor(this, action.titleColor);
        }
        if (action.divider != null) {
            actionDivider.setVisibility(action.divider ? VISIBLE : GONE);
        }
        if (action.dividerColor != Integer.MIN_VALUE) {
            actionDivider.setBackgroundColor(action.dividerColor);
        }
    }

    private void setCustomTitle(CharSequence title) {
        // The blank page's name is never shown as a title.
        if (TextUtils.equals(ProxyPage.getBlankPageName(), title)) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            // Only plain String titles are handled; other CharSequence types leave the title as
            // is.
            if (!(title instanceof String) || mainTitle == null || subTitle == null) {
                return;
            }

            // Splits on dashes: "Orders - Details" shows "Orders" at 16 and "Details" at 13;
            // "A-B-C" shows A and B and drops C; a title with no dash is one line at 18 with the
            // subtitle hidden.
            String[] sts = ((String) title).split("-");
            if (sts.length >= 2) {
                mainTitle.setTextSize(16);
                subTitle.setTextSize(13);
                mainTitle.setText(sts[0].trim());
                subTitle.setText(sts[1].trim());
                subTitle.setVisibility(View.VISIBLE);
            } else {
                mainTitle.setTextSize(18);
                mainTitle.setText(((String) title).trim());
                subTitle.setVisibility(View.GONE);
            }
        }
    }

    private void applyTheme(NavBarOption.Style newTheme, int barColor, boolean animTheme) {
        ThemeColors.Theme oldTheme = currentTheme;
        // Unknown styles resolve to null and the whole method does nothing.
        ThemeColors.Theme resolvedTheme = resolveTheme(newTheme);

        if (resolvedTheme != null) {
            currentTheme = resolvedTheme;
            // colors
            applyIconAndTextColor(this, currentTheme.iconColor());

            ViewGroup titleContainer =
                (ViewGroup) findViewById(R.id.titleContainer);
            applyTitleColor(titleContainer, currentTheme.titleColor());

            // back button
            backIcon.setImageResource(R.drawable.webv_btn_back2);
            // close button
            closeIcon.setImageResource(R.drawable.webv_close);

            final int newColor;
            int lightMode;
            if (barColor == Integer.MIN_VALUE) {
                newColor = currentTheme.barColor();
            } else {
                newColor = barColor;
            }
            // The white theme passes 112 to the status bar call, every other theme passes 0.
            if (currentTheme.getClass() == ThemeColors.WhiteTheme.class) {
                lightMode = 112;
            } else {
                lightMode = 0;
            }

            // Animates over 800 ms from the old theme's bar color, not from any explicit color
            // applied since, e.g. red to white runs from the red theme's bar color to the new
            // color.
            if (oldTheme != null && animTheme) {
                ValueAnimator anim =
                    ValueAnimator.ofObject(new ArgbEvaluator(), oldTheme.barColor(), newColor)
                        .setDuration(800);
                // Reads the merged option; when animated is false the final color is set at once
                // and the animator's frames are not applied.
                if (option.animated) {
                    // default true
                    anim.addUpdateListener(animator -> onAnimatedColor(lightMode, animator));
                } else {
                    applyBarColor(newColor, lightMode);
                }
                anim.start();
            } else {
                applyBarColor(newColor, lightMode);
            }
            // Divider comes from the theme here; divider fields in the same update are applied
            // later and override it.
            actionDivider.setVisibility(currentTheme.dividerVisible() ? View.VISIBLE : View.GONE);
            actionDivider.setBackgroundColor(currentTheme.dividerColor());
        }
    }

    private void onAnimatedColor(int lightMode, ValueAnimator animator) {
        applyBarColor((int) animator.getAnimatedValue(), lightMode);
    }

    /**
     * The status bar is touched only for Activity contexts and nonzero colors, so a fully
     * transparent 0 leaves it as it was.
     */
    private void applyBarColor(int color, int lightMode) {
        actionBarContainer.setBackgroundColor(color);

        if (getContext() instanceof Activity) {
            if (color != 0) {
                StatusBarColor.setStatusBarColor((Activity) getContext(), color,
                    lightMode);
            }
        }
    }

    /**
     * Each call builds a fresh theme object.
     */
    private ThemeColors.Theme resolveTheme(NavBarOption.Style theme) {
        if (theme == NavBarOption.Style.RED) {
            return new ThemeColors.RedTheme();
        } else if (theme == NavBarOption.Style.WHITE) {
            return new ThemeColors.WhiteTheme();
        } else if (theme == NavBarOption.Style.BLUE) {
            return new ThemeColors.BlueTheme();
        }
        return null;
    }

    /**
     * Mask color reaches every ColorMaskImageView in root, text color only TextViews in the web
     * button container, so titles keep their own color.
     */
    private void applyIconAndTextColor(ViewGroup root, int color) {
        applyMaskColor(root, color);
        applyTextColor((ViewGroup) findViewById(R.id.wv_web_btn_container), color);
    }

    /**
     * Depth-first walk through all nested groups.
     */
    private void applyMaskColor(ViewGroup group, int colorMask) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ColorMaskImageView) {
                ((ColorMaskImageView) child).setMaskColor(colorMask);
            }
            if (child instanceof ViewGroup) {
                applyMaskColor((ViewGroup) child, colorMask);
            }
        }
    }

    private void applyTextColor(ViewGroup group, int colorMask) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(colorMask);
            }
            if (child instanceof ViewGroup) {
                applyTextColor((ViewGroup) child, colorMask);
            }
        }
    }

    /**
     * applyTheme passes only the title container, but update passes the whole bar, which also
     * recolors button text.
     */
    private void applyTitleColor(ViewGroup group, int color) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
            if (child instanceof ViewGroup) {
                applyTitleColor((ViewGroup) child, color);
            }
        }
    }

    private void applyCloseButton(NavBarOption webXAction) {
        View closeBtn = findViewById(R.id.close_container);
        // visible null leaves the close button as is; the click listener is attached only when
        // shown.
        if (webXAction.closeButton.visible != null) {
            if (webXAction.closeButton.visible) {
                show(closeBtn);
                closeBtn.setOnClickListener(this::onCloseClick);
                if (!TextUtils.isEmpty(webXAction.closeButton.imageUrl)) {
                    WvImageManager.getInstance()
                        .loadImage(closeIcon, webXAction.closeButton.imageUrl);
                }
            } else {
                hide(closeBtn);
            }
        }
    }

    private void onCloseClick(View v) {
        // With no condition, close always finishes the Activity.
        if (finishCondition == null) {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else {
            Boolean ensure = finishCondition.call();
            if (!ensure) {
                //close
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        }
    }

    private void applyBackButton(NavBarOption action) {
        View backBtn = findViewById(R.id.back_container);
        // The back click listener was set in bindViews; this only toggles visibility and may swap
        // its image.
        if (action.backButton.visible != null) {
            if (action.backButton.visible) {
                show(backBtn);
                if (!TextUtils.isEmpty(action.backButton.imageUrl)) {
                    ColorMaskImageView imageView =
                        (ColorMaskImageView) backBtn.findViewById(R.id.wv_iv_back);
                    WvImageManager.getInstance().loadImage(imageView, action.backButton.imageUrl);
                }
            } else {
                hide(backBtn);
            }
        }
    }

    private void renderButtons(NavBarOption.MenuBtn[] b, final IWacWebView ctx) {
        if (webBtnContainer != null) {
            // Old buttons are removed before the empty check, so an empty array clears all page
            // buttons.
            webBtnContainer.removeAllViews();
        }
        if (b == null || b.length == 0) {
            return;
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        for (NavBarOption.MenuBtn param : b) {
            NavBarOption.MenuBtn.Type type = param.getType();
            View view = null;
            LinearLayout.LayoutParams linearLayoutParams = null;
            // Types other than TEXT and IMAGE produce no view and are skipped.
            switch (type) {
                case TEXT:
                    view = inflater.inflate(getWebTextBtnRes(), null);
                    TextView textView = (TextView) view;
                    textView.setText(param.text);
                    // Text buttons wrap their width and fill the bar height.
                    linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    break;
                case IMAGE:
                    view = inflater.inflate(getWebImageBtnRes(), null);
                    ImageView imageView = (ImageView) view;
                    // A bundled resource wins over imageUrl.
                    if (param.imageRes != 0) {
                        imageView.setImageResource(param.imageRes);
                    } else {
                        WvImageManager.getInstance().loadImage(imageView, param.imageUrl);
                    }
                    // Image buttons are 44dp wide converted to pixels, e.g. 88 px at density 2.0;
                    // -1 fills the bar height.
                    linearLayoutParams =
                        new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44.0F, getResources().getDisplayMetrics()),
                            -1);
                    break;
                default:
            }
            if (view != null) {
                webBtnContainer.addView(view, linearLayoutParams);
                // The lambda captures this button's param and the web view for its click.
                view.setOnClickListener(v -> onButtonClick(param, ctx, v));
            }
        }
        // New buttons are recolored with the page's foreground color when set, otherwise with the
        // theme icon color.
        if (NavBarOption.isColorSet(option.foregroundColor)) {
            applyIconAndTextColor(this, option.foregroundColor);
        } else {
            applyIconAndTextColor(this, currentTheme.iconColor());
        }
    }

    private static void handleButtonClick(NavBarOption.MenuBtn param,
        IWacWebView ctx, View view) {
        // A native onClick callback wins; otherwise the action string runs as script in the page
        // and its result is discarded.
        if (param.onClick != null) {
            param.onClick.call(view);
        } else {
            ctx.evaluateJavascript(param.action, (ValueCallback) null);
        }
    }

    private int getWebImageBtnRes() {
        return R.layout.webv_web_image_btn;
    }

    private int getWebTextBtnRes() {
        return R.layout.webv_web_text_btn;
    }

    private void showBar() {
        show(actionBarContainer);

        View container = (View) getParent();
        // Only undoes a shift made by hideBar: height goes back to MATCH_PARENT and the parent
        // slides to y 0 over 500 ms.
        if (container.getY() < 0) {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            params.height = LayoutParams.MATCH_PARENT;
            container.setLayoutParams(params);
            container.animate().y(0).setDuration(500).start();
        }
    }

    private void hideBar() {
        View container = (View) getParent();
        // No-op when the bar is already gone or the parent is already shifted up.
        if (getVisibility() == GONE || (container.getY() < 0)) {
            return;
        }

        // With zero height there is no offset to slide by, so the content is just hidden.
        if (getHeight() == 0) {
            hide(actionBarContainer);
        } else {
            if (container.getY() >= 0) {
                ViewGroup.LayoutParams p = container.getLayoutParams();
                // The parent grows by the bar height and moves up by it, keeping its bottom in
                // place: bar 56 px, parent 1000 px gives height 1056 at y -56.
                p.height = container.getHeight() + getHeight();
                container.setLayoutParams(p);
                container.animate().y(-getHeight()).setDuration(500).start();
            }
        }
    }

    /**
     * Static entry used by the button click lambdas; forwards to handleButtonClick.
     */
    public static void onButtonClick(NavBarOption.MenuBtn param, IWacWebView ctx,
        View view) {
        NavBarImpl.handleButtonClick(param, ctx, view);
    }

    /**
     * Static forwarders into private instance handlers.
     */
    public static void dispatchColorAnimation(NavBarImpl instance, int lightMode,
        ValueAnimator animator) {
        instance.onAnimatedColor(lightMode, animator);
    }

    public static void dispatchBackClick(NavBarImpl instance, View v) {
        instance.onBackClick(v);
    }

    public static void dispatchCloseClick(NavBarImpl instance, View v) {
        instance.onCloseClick(v);
    }

    private static void hide(View view) {
        view.setVisibility(GONE);
    }

    private static void show(View view) {
        view.setVisibility(VISIBLE);
    }
}
