/*
 * Binds one finance product record to a row inflated from a layout resource, and serves as the
 * base that the other row views customize. Construction inflates the layout from getLayoutId into
 * this view and then runs findViews. bind and bindItem pass an FpItemBean to updateViews, which
 * fills the title, three texts and three tags through the resolve methods and then rebuilds the
 * coloured top tags. Subclasses change the layout, the view lookup, the resolve formatting or
 * updateViews. The text helpers can colour negative numbers green and shrink a trailing "+x" part.
 */
package com.jalvotra.financessdk.widget;

import com.jalvotra.financessdk.data.DisplayItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.LayoutRes;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvotra.financessdk.R;
import com.sdk.finances.http.model.FpItemBean;
import com.sdk.finances.http.model.FpTagBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.jalvotra.financessdk.utils.SDKLog;

/**
 * FpView基类
 */
public class FpBaseView extends LinearLayout {
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView tag1View;
    private TextView tag2View;
    private TextView tag3View;
    private TextView titleView;
    /**
     * Row that holds the title name at child index 0; setupTitleTags appends the tag labels after
     * it.
     */
    private LinearLayout titleLayout;
    private View halfDivider;//半边界线

    /**
     * Zero until the first inflate2 call fills it from getLayoutId; a later inflate2 reuses the
     * stored id instead of asking again.
     */
    private @LayoutRes int layoutResId;

    public FpBaseView(ViewGroup parent) {
        this(parent.getContext(), null);
    }

    public FpBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so inflation and findViews run inside the superclass
     * constructor, before subclass field initializers run; a subclass field assigned in findViews
     * keeps its value only if it has no initializer.
     */
    public FpBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate2(context);
    }

    /**
     * Inflates with this view as the attached root, so the layout's top-level children become
     * direct children of this LinearLayout; calling it again adds a second copy of the layout.
     */
    public FpBaseView inflate2(Context context){
        layoutResId = layoutResId == 0 ? getLayoutId() : layoutResId;
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        findViews();
        return this;
    }

    /**
     * 子类可以重写此方法，返回自定义的layoutId
     * @return 返回fin_sdk_fp_view_item之外的layoutId
     */
    protected int getLayoutId() {
        return R.layout.fin_sdk_fp_view_item;
    }

    /**
     * A lookup returns null when a subclass layout lacks that id; setTextForView skips null views,
     * so such layouts still work.
     */
    protected void findViews(){
        textView1 = (TextView) this.findViewById(R.id.tvText1);
        textView2 = (TextView) this.findViewById(R.id.tvText2);
        textView3 = (TextView) this.findViewById(R.id.tvText3);
        tag1View = (TextView) this.findViewById(R.id.tvTag1);
        tag2View = (TextView) this.findViewById(R.id.tvTag2);
        tag3View = (TextView) this.findViewById(R.id.tvTag3);
        titleView = (TextView) findViewById(R.id.tvTitleName);
        titleLayout = (LinearLayout) findViewById(R.id.llTitle);
        halfDivider = findViewById(R.id.halfDivider);
    }

    //各TextView的getter
    public TextView getTextView1() {
        return textView1;
    }

    public TextView getTextView2() {
        return textView2;
    }

    public TextView getTextView3() {
        return textView3;
    }

    public TextView getTag1() {
        return tag1View;
    }

    public TextView getTag2() {
        return tag2View;
    }

    public TextView getTag3() {
        return tag3View;
    }

    //各TextView的setText
    public void setTitle(CharSequence text){
        setTextForView(titleView, text);
    }

    public void setText1(CharSequence text) {
        setTextForView(textView1, text);
    }

    public void setText2(CharSequence text) {
        setTextForView(textView2,text);
    }

    public void setText3(CharSequence text) {
        setTextForView(textView3, text);
    }

    public void setTag1(CharSequence text) {
        setTextForView(tag1View, text);
    }

    public void setTag2(CharSequence text) {
        setTextForView(tag2View, text);
    }

    public void setTag3(CharSequence text) {
        setTextForView(tag3View, text);
    }

    /**
     * Rebuilds the tag labels after the title name from tagList. Each tag with non-empty text
     * becomes a single-line white label, 6-size left margin and 4-size side padding, with its
     * background from setTagStyle.
     */
    public void setupTitleTags(List<FpTagBean> tagList,LinearLayout titleLayout) {
        if (titleLayout != null) {
            //把除名字的标签删除再添加
            for (int i = titleLayout.getChildCount() - 1; i > 0 ; --i) {
                View view = titleLayout.getChildAt(i);
                if(view != null){
                    titleLayout.removeView(view);
                }
            }

            // A null or empty list only clears the old labels.
            if(tagList != null&& tagList.size() > 0){
                for (FpTagBean topTags : tagList){
                    if(!TextUtils.isEmpty(topTags.getText())){
                        TextView label = new TextView(getContext());
                        label.setText(topTags.getText());
                        LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.fin_sdk_size6), 0, 0, 0);

                        setTagStyle(label,topTags);

                        label.setGravity(Gravity.CENTER);
                        label.setSingleLine();
                        // getDimensionPixelSize already returns pixels, so the size is applied as
                        // COMPLEX_UNIT_PX.
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.fin_sdk_txtSize9));
                        label.setTextColor(getResources().getColor(R.color.fin_sdk_white));
                        label.setPadding(getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4),0,getResources().getDimensionPixelSize(R.dimen.fin_sdk_size4),0);
                        label.setLayoutParams(layoutParams);

                        titleLayout.addView(label);
                    }
                }
            }
        }
    }

    /**
     * 传入数据
     * @param item DisplayItem 会被转换为FpItemBean实例，并会调用updateViews方法，见updateViews方法说明。
     */
    public FpBaseView bind(DisplayItem item) {
        // item.getData() must hold an FpItemBean; when it is null nothing is updated and the views
        // keep their previous content.
        FpItemBean value = ((FpItemBean) item.getData());
        if (value != null) {
            updateViews(value);
        }
        return this;
    }

    /**
     * 传入实际数据
     * @param value FpItemBean 具体数据
     */
    public FpBaseView bindItem(FpItemBean value) {
        if (value != null) {
            updateViews(value);
        }
        return this;
    }

    /**
     * 更新界面，可以被子类重写
     * @param value FpItemBean 实际数据
     */
    protected void updateViews(FpItemBean value) {
        // The resolve methods let subclasses reformat each text without overriding this method.
        setTitle(resolveTitle(value));
        setText1(resolveText1(value));
        setText2(resolveText2(value));
        setText3(resolveText3(value));
        // Tags are shown as the bean delivers them, without going through the resolve methods.
        setTag1(value.getTag1());
        setTag2(value.getTag2());
        setTag3(value.getTag3());
        // Runs after the plain texts; subclasses can return false from showTopTags to leave
        // titleLayout untouched.
        if(showTopTags())
            setupTitleTags(value.getTopTags(),titleLayout);
    }

    /**
     * 为View设置Text
     */
    public void setTextForView(TextView view, CharSequence text) {
        if (view != null)
            view.setText(text);
    }

    /**
     * 是否显示topTags
     */
    protected boolean showTopTags() {
        return true;
    }

    /**
     * 对实际数据从各种角度格式化为扩展类型CharSequence, 并返回
     */
    protected CharSequence resolveTitle(FpItemBean value){
        return value == null ? "" : value.getTitle();
    }

    protected CharSequence resolveText1(FpItemBean value) {
        // Only text1 goes through formatNumbers here; the others are shown as delivered unless a
        // subclass overrides them.
        return value == null ? "" : formatNumbers(value.getText1());
    }

    protected CharSequence resolveText2(FpItemBean value) {
        return value == null ? "" : value.getText2();
    }

    protected CharSequence resolveText3(FpItemBean value) {
        return value == null ? "" : value.getText3();
    }

    protected CharSequence resolveTag1(FpItemBean value) {
        return value == null ? "" : value.getTag1();
    }

    protected CharSequence resolveTag2(FpItemBean value) {
        return value == null ? "" : value.getTag2();
    }

    protected CharSequence resolveTag3(FpItemBean value) {
        return value == null ? "" : value.getTag3();
    }

    /**
     * 负数显示为绿色；如有+号，+号及其后的部分显示为小号字体。
     */
    protected CharSequence formatNumbers(CharSequence sourceText) {
        // The negative colouring runs first and its span is carried into the plus step. For
        // example, "-1.2%+0.5%" is all green, with "+0.5%" at 0.68 size; empty input yields "".
        return TextUtils.isEmpty(sourceText) ? "" : highlightPlus(highlightNegative(sourceText));
    }

    /**
     * Group 1 is the plus sign, ASCII or full-width, and the number after it. It only matches when
     * digits, dots or percent signs come just before it, as in "6.5%+2%", where group 1 is "+2%".
     */
    Pattern plusPattern = Pattern.compile("[\\d\\.%％]+([\\+\\＋][\\d\\.%％]+)");
    private CharSequence highlightPlus(CharSequence sourceText){
        Matcher matcher = plusPattern.matcher(sourceText);
        try {
            if(matcher.find()){
                SpannableStringBuilder ss = new SpannableStringBuilder(sourceText);
                // Only the first match is shrunk; later "+" parts keep their normal size.
                ss.setSpan(new RelativeSizeSpan(0.68f), matcher.start(1), matcher.end(1), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                sourceText = ss;
            }
        }catch (Exception e){
            e.printStackTrace();
            SDKLog.error("fpBaseView","getPlusExpression exception source: "+sourceText);
        }
        return sourceText;
    }

    /**
     * Requires the text to begin with "-" followed by a digit-class character, so "-3.5%" matches
     * while "--" and " -3" do not.
     */
    Pattern negativePattern = Pattern.compile("^-[\\d|.]+.*");
    protected CharSequence highlightNegative(CharSequence sequence){
        CharSequence result = sequence;
        try {
            if(!TextUtils.isEmpty(sequence)){
                if(negativePattern.matcher(sequence).find()){
                    SpannableStringBuilder ss = new SpannableStringBuilder(sequence);
                    // Colours the whole text, including any words after the number.
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fin_sdk_green)), 0, sequence.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    result = ss;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            SDKLog.error("fpBaseView","getNegativeNumber exception source: "+sequence);
        }
        return result;
    }

    /**
     * Returns 0 when parsing throws, so a colour string that parses to 0 is treated the same as an
     * invalid one.
     */
    protected int parseColor(String colorStr){
        int color = 0;
        try{
            color = Color.parseColor(colorStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        return color;
    }

    /**
     * A colour that parses to non-zero gives a rounded solid background; an invalid or missing
     * colour, or any exception, falls back to the default label drawable.
     */
    protected void setTagStyle(TextView tagView,FpTagBean fpTagBean){
        boolean colorSet = false;
        try {
            int color = parseColor(fpTagBean.getBgColor());
            if(color != 0){
                tagView.setBackgroundDrawable(createTagBackground(color));
                colorSet = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!colorSet){
            tagView.setBackgroundResource(R.drawable.fin_sdk_product_list_label);
        }
    }

    private Drawable createTagBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        // 2dp is converted to pixels with the current display density.
        drawable.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
        drawable.setColor(color);
        return drawable;
    }
}
