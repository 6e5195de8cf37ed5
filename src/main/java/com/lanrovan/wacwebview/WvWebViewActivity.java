/*
 * Hosts a web page in a fragment under a custom title bar, configured from the launch intent and
 * from query parameters of the page URL. onCreate checks the network, reads and trims the URL,
 * inflates the layout, builds the title bar and then installs the fragment, so the URL must be
 * stored before either helper runs. Buttons passed to onInitWebBtn are built into a container on
 * the bar and report clicks through a bridge listener. Back presses, started activities and their
 * results are routed through the fragment, so the page takes part in navigation and receives
 * result codes.
 */
package com.lanrovan.wacwebview;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;

import com.lanrovan.wacwebview.util.ImageManager;
import com.lanrovan.wacwebview.util.NetUtil;
import com.lanrovan.wacwebview.util.ToastUtil;
import com.lanrovan.wacwebview.vo.WebBtnData;

import unnamed.JsBridgeRequest;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.List;


public class WvWebViewActivity extends FragmentActivity
                implements NavButtonListener {
    
    /**
     * Intent extra holding an int load style handed to the fragment; onCreate uses 3 when the
     * extra is absent.
     */
    public static final String LOAD_STYLE = "WvWebViewLoadStyle";
    
    public static final String FROM_URL = "from_url";
    
    /** 是否显示右侧关闭按钮, 默认false**/
    public static final String SHOW_CLOSE = "show_close";
    
    private static final String TAG = WvWebViewActivity.class.getSimpleName(); 
    
    /**
     * Trimmed URL from the FROM_URL extra; set in onCreate before initActionBar, whose
     * query-parameter helpers read it.
     */
    protected String mOriginUrl;
    
    public static final String TITLE = "title";
    
    //自定义顶部标题栏相关
    private View mActionBar;
    
    private TextView mTitleView;//标题
    
    private TextView mLeftTitleView;//左边按钮
    
    private TextView mRightTitleView;//右边按钮
    
    private TextView mSubTitleView;//副标题
    
    /**
     * Last style passed to setActionBarStyle(String), kept so the no-argument overload can reapply
     * it after views are added.
     */
    private String mLastStyle;
    
    private LinearLayout mWebBtnContainer;//web上侧按钮容器的布局
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without a network the activity only shows a toast and finishes, so no layout or fragment
        // is created and every view field stays null.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(R.string.wv_txtNoNetworkPrompt);
            finish();
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getActionBar() != null) {
                getActionBar().hide();
            }
            
            String url = getIntent().getStringExtra(FROM_URL);
            if(url == null) {
                url = "";
            }
            url = url.trim();
            // A missing extra becomes "" above, so both null and whitespace-only URLs end here
            // without creating the layout or fragment.
            if (TextUtils.isEmpty(url)) {
                finish();
            }else{
                mOriginUrl = url;
                
                setContentView(R.layout.wv_custom_title);
    
                initActionBar();
    
                mWebFragment = installWebViewFragment();
                mWebFragment.setLoadStyle(getIntent().getIntExtra(LOAD_STYLE, 3));
            }
        }
    }
    
    private void initActionBar(){
        mActionBar = findViewById(R.id.wv_actionBar);
        // When the bar is hidden the title, button and container fields stay null; the later
        // setters check for null and then do nothing.
        if(!isShowActionBar()){
            mActionBar.setVisibility(View.GONE);
            return;
        }else{
            mActionBar.setVisibility(View.VISIBLE);
        }
        mTitleView = (TextView) findViewById(R.id.wv_titleMain);
        mSubTitleView = (TextView) findViewById(R.id.wv_titleSub);

        String titleFromUrl = getTitleFromUrl();
        String titleFromIntent = getIntent().getStringExtra(TITLE);
        // The navTitle query parameter wins over the TITLE extra; an empty or absent value in both
        // leaves the layout's default title.
        if (!TextUtils.isEmpty(titleFromUrl)) {
            setCustomTitle(titleFromUrl);
        } else if(!TextUtils.isEmpty(titleFromIntent)){
            setCustomTitle(titleFromIntent);
        }
        
        mLeftTitleView = (TextView)findViewById(R.id.wv_head_left_text);
        mLeftTitleView.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.ECLAIR)
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        mRightTitleView = (TextView)findViewById(R.id.wv_close_text);
        mRightTitleView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });
        boolean showCloseFromIntent = getIntent().getBooleanExtra(WvWebViewActivity.SHOW_CLOSE, false);
        boolean showCloseFromUrl = isShowCloseBtn();
        // The close button shows if either source asks for it, e.g. no extra but navClose=1 in the
        // URL still shows it.
        boolean isShowClose  = showCloseFromIntent || showCloseFromUrl;
        mRightTitleView.setVisibility(isShowClose ? View.VISIBLE : View.GONE);
        
        mWebBtnContainer = (LinearLayout) findViewById(R.id.wv_web_btn_container);
    }
    
    
    private WvWebViewFragment mWebFragment;
    
    /**
     * After the activity is recreated, the fragment already registered under TAG is reused instead
     * of building a new one, and replace keeps just one fragment in the content container.
     */
    protected WvWebViewFragment installWebViewFragment() {
        WvWebViewFragment webViewFragment = null;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if(fragment != null && fragment instanceof WvWebViewFragment) {
            webViewFragment = (WvWebViewFragment) fragment;
        }
        if(webViewFragment == null) {
            webViewFragment = WvWebViewFragment.newInstance(mOriginUrl);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.wv_content, webViewFragment, TAG);
        fragmentTransaction.commit();
        return webViewFragment;
    }


    /**
     * Reapplies the remembered style; does nothing until setActionBarStyle(String) has been called
     * with a non-empty value.
     */
    public void setActionBarStyle() {
        if(!TextUtils.isEmpty(mLastStyle))
            setActionBarStyle(mLastStyle);
    }
    
    /**
     * 指定Web上侧title bar的样式:"red"为红色风格, "white"为白色风格

     */
    public void setActionBarStyle(String style) {
        mLastStyle = style;
        int head_back_drawable = 0;
        int head_backgrond = 0;
        int head_text_color = 0;
        boolean isShowBottomLine = false;
        // For "white": white background, blue text from rgb(26, 153, 252), the white-style back
        // icon and a visible divider; "red" gives white text on the resource background with no
        // divider.
        if(style.equals("red")) {
            head_back_drawable = R.drawable.wv_btn_back2;
            head_text_color = Color.WHITE;
            head_backgrond = getResources().getColor(R.color.wv_actionbar_background);
        }else if(style.equals("white")) {
            head_back_drawable = R.drawable.wv_btn_back3;
            head_backgrond = Color.WHITE;
            head_text_color = Color.rgb(26, 153, 252);//蓝色
            isShowBottomLine = true;//显示下划线
        }
        
        findViewById(R.id.wv_actionBar).setBackgroundColor(head_backgrond);
        
        Drawable drawable = getResources().getDrawable(head_back_drawable);
        // setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum width
        // and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ((TextView)findViewById(R.id.wv_head_left_text)).setCompoundDrawables( drawable, null, null, null);
        
        //设置. title, 右侧按钮字体颜色
        ViewGroup root = (ViewGroup)findViewById(R.id.wv_actionBar);
        // Recursion colours every TextView under the bar, including buttons added later to the web
        // button container.
        setTextColor(root, head_text_color);
        
        findViewById(R.id.action_divider).setVisibility(isShowBottomLine ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Walks the tree depth first; a child is recoloured if it is a TextView and is also searched
     * if it is a ViewGroup.
     */
    private void setTextColor(ViewGroup root, int color) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if(child instanceof TextView) {
                ((TextView)child).setTextColor(color);
            }
            if(child instanceof ViewGroup) {
                setTextColor((ViewGroup)child, color);
            }
        }
    }

    public WebView getWebView() {
        return mWebFragment == null ? null : mWebFragment.webView;
    }
    
    /**
     * Shows the bar unless a nav parameter is present and not "1"; e.g. "?lanrovanClientNav=0"
     * hides it, "=1" or no parameter keeps it, and a second parameter name is tried when the first
     * is empty. Any parse error keeps it shown.
     */
    private boolean isShowActionBar() {
        boolean isShowActionBar = true;
        try{
            final String url = mOriginUrl;
            if (!TextUtils.isEmpty(url)) {
                String type = Uri.parse(url).getQueryParameter("lanrovanClientNav");// 是否显示标题栏
                if (TextUtils.isEmpty(type)) {
                    type =  Uri.parse(url).getQueryParameter("wacaiclientNav");
                }
                if (!TextUtils.isEmpty(type)
                        && !"1".equalsIgnoreCase(type)) {
                    isShowActionBar = false;
                }
            }
        }catch(Throwable e){
        }
        return isShowActionBar;
    }
    
    private boolean isShowCloseBtn() {
        boolean isShowClose = false;
        try{
            final String url = mOriginUrl;
            // url为空时显示，否则仅navClose为"1"时显示
            isShowClose = TextUtils.isEmpty(url) ? true : "1".equalsIgnoreCase(Uri.parse(url).getQueryParameter("navClose"));// 是否显示关闭按钮
        }catch(Throwable e){
        }
        return isShowClose;
    }
    
    
    /**
     * Uri.getQueryParameter returns null when navTitle is missing, so callers must accept null as
     * well as "".
     */
    public String getTitleFromUrl(){
        final String url = mOriginUrl;
        String title = "";
        if (!TextUtils.isEmpty(url)) {
            title = Uri.parse(url).getQueryParameter("navTitle");
        }
        return title;
    }
    
    /**
     * 当页面按了back键时, 调用此方法
     */
   @Override
   public void onBackPressed() {
       // The fragment gets the first chance; only when it returns false does the activity's own
       // back handling run. With no fragment nothing happens.
       if(mWebFragment != null && !mWebFragment.onBackPressed()) {
           onMyBackPressed();
       }
   }
   
   protected void onMyBackPressed() {
       // Skips the default back handling while finishing, and swallows any exception it throws.
       if (!isFinishing()) {
           try{
               super.onBackPressed();
           }catch(Exception e){
    	   }
       }
   }
   
   protected void onCloseClick(){
       finish();
   }


   
    @Override
    // 开启新页面,返回时将结果回调给web页面
    public void onActivityResult(int requestCode, int resultCode,
                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(mWebFragment != null) {
            // Only the result code reaches the page; requestCode and data are ignored.
            mWebFragment.callbackWithStatus(resultCode);
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call becomes a request with code 10000, so onActivityResult is
        // called and the result reaches the page.
        startActivityForResult(intent, 10000);
    }
    
    @BiPageStart
    public String getBIPageStartParam(){
        String result = "";
        try{
            final Uri uri = Uri.parse(mOriginUrl);
            result = uri.getAuthority() + uri.getPath();
        }catch(Exception e){
        }
        return result;
    }
    
    //标题相关
    public void setCustomTitle(CharSequence title) {
        // Only String titles are handled, so other CharSequence types are ignored, and nothing
        // happens while the title views are null.
        if(!TextUtils.isEmpty(title) && title instanceof String && mTitleView != null && mSubTitleView != null) {
            String[] splittedTitles = ((String)title).split("-");
            // "Loans - Details" shows "Loans" at 16sp over "Details" at 13sp; parts after the
            // second dash are dropped, and a title without a dash is shown alone at 18sp.
            if(splittedTitles.length >= 2) {
                mTitleView.setTextSize(16);
                mSubTitleView.setTextSize(13);
                mTitleView.setText(splittedTitles[0].trim());
                mSubTitleView.setText(splittedTitles[1].trim());
                mSubTitleView.setVisibility(View.VISIBLE);
            }else {
                mTitleView.setTextSize(18);
                mTitleView.setText(((String)title).trim());
                mSubTitleView.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Keeps the platform title in step and mirrors it into the custom bar.
        super.setTitle(title);
        setCustomTitle(title);
    }
    
    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through setTitle(CharSequence), so resource titles also
        // reach the custom bar.
        setTitle(getText(titleId));
    }
    
    public void setBackFinish(boolean isBackFinish) {
        if (mWebFragment != null)
            mWebFragment.setBackToClose(isBackFinish);
    }
    
    /**
     * 设置左边按钮文字
     * @param title
     */
    protected void setLeftTitle(CharSequence title){
        if(mLeftTitleView != null && !TextUtils.isEmpty(title)){
            mLeftTitleView.setText(title);
        }
    }
    
    /* start--以下方法为自定义顶部栏给外部使用的方法*/
    /**
     * 隐藏titlebar
     */
    protected void hideActionBar(){
        if(mActionBar != null){
            mActionBar.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示titlebar
     */
    protected void showActionBar(){
        if(mActionBar != null){
            mActionBar.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 设置titlebar背景
     */
    protected void setTitleBarBackgroundResource(int res){
        if(mActionBar != null){
            mActionBar.setBackgroundResource(res);
        }
    }
    
    /**
     * 设置titlebar高度
     */
    protected void setTitleBarHeight(int res){
        if(mActionBar != null){
            android.view.ViewGroup.LayoutParams layoutParams = mActionBar.getLayoutParams();
            // Changes the height on the bar's existing LayoutParams object; the value is a
            // dimension resource id converted to pixels.
            layoutParams.height = getResources().getDimensionPixelSize(res);
        }
    }
    
    /**
     * 设置titlebar颜色
     */
    protected void setTitleBarBackgroundColor(int res){
        if(mActionBar != null){
            mActionBar.setBackgroundColor(res);
        }
    }

    /**
     * 设置主标题样式
     */
    protected void setTitleTextAppearance(int res){
        if(mLeftTitleView != null && mTitleView != null){
            // The same appearance is applied to both the main title and the left button.
            mLeftTitleView.setTextAppearance(mLeftTitleView.getContext(), res);
            mTitleView.setTextAppearance(mTitleView.getContext(), res);
        }
    }
    
    /**
     * 设置副标题样式
     */
    protected void setSubTitleTextAppearance(int res){
        if( mSubTitleView != null){
            mSubTitleView.setTextAppearance(mSubTitleView.getContext(), res);
        }
    }
    
    /**
     * 设置左按钮样式
     */
    protected void setLeftTextAppearance(int res){
        if(mLeftTitleView != null){
            mLeftTitleView.setTextAppearance(mLeftTitleView.getContext(), res);
        }
    }
    
    /**
     * 设置右按钮样式
     */
    protected void setRightTextAppearance(int res){
        if(mRightTitleView != null){
            mRightTitleView.setTextAppearance(mRightTitleView.getContext(), res);
        }
    }
    
    /**
     * 设置返回图标
     */
    protected void setBackButtonDrawable(int res){
        if(mLeftTitleView != null){
            mLeftTitleView.setCompoundDrawablesWithIntrinsicBounds(mLeftTitleView.getContext().getResources().getDrawable(res), null, null, null);
        }
    }
    
    /**
     * 展示右上角关闭按钮
     */
    protected void showRightClose(){
        if (mRightTitleView != null){
            mRightTitleView.setVisibility(View.VISIBLE);
        }
    }
    /* end*/
    
    @Override
    public void onInitWebBtn(List<WebBtnData> messageContentList,
            final JsBridgeRequest listener) {
        initWebBtn(messageContentList,listener);
    }
    
    /**
     * Clears the container first, so each call replaces the earlier buttons; a null or empty list
     * leaves the bar with none.
     */
    protected void initWebBtn(List<WebBtnData> messageContent,final JsBridgeRequest listener){
        if(mWebBtnContainer != null ){
            mWebBtnContainer.removeAllViews();
        }
        if(messageContent == null || messageContent.size() == 0){
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final WebBtnData content : messageContent) {
            WebBtnData.Type type = content.getType();
            View childView = null;
            LinearLayout.LayoutParams layoutParams = null;
            switch (type) {
            case IMAGE:
                // Image buttons are a fixed 47dp wide, converted with the screen density, e.g.
                // 94px at density 2, and fill the bar's height.
                childView = inflater.inflate(getWebImageBtnRes(), null);
                ImageManager.getInstance().loadImage((NetworkImageView)childView, content.getIconUrl());
                layoutParams = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
                break;
            case TEXT:
                childView = inflater.inflate(getWebTextBtnRes(), null);
                ((TextView)childView).setText(content.getText());
                layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                break;
            // NULL entries create no view and so add nothing.
            case NULL:
                
                break;
            default:
                break;
            }
            
            if(childView != null && mWebBtnContainer != null){
                mWebBtnContainer.addView(childView,layoutParams);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click sends back that entry's own message, captured by the final
                        // loop variable.
                        listener.dispatch(content.getMessage());
                    }
                });
                
                // Reapplies the remembered style so the new button takes the bar's text colour.
                setActionBarStyle();
            }
        }
    }
    
    /**
     * web自定义右侧含有图片的按钮布局id
     */
    protected int getWebImageBtnRes(){
        return R.layout.wv_web_image_btn;
    }
  
    /**
     * web自定义右侧含有文字按钮布局id
     */
    protected int getWebTextBtnRes(){
        return R.layout.wv_web_text_btn;
    }
    
}
