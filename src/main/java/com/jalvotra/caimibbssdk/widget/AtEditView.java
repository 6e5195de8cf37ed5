/*
 * Edits text that holds @mentions: the host is told when an @ is typed and then inserts a picked
 * name with insertAt, and the view remembers those names, colors finished mentions and treats each
 * one as a unit. A finished mention is an @ and name up to its trailing space, found by
 * terminatedAtPattern, while a mention still being typed is found by atPattern. AtTextWatcher
 * closes a mention once typing runs past a known name, AtKeyListener deletes a whole mention on
 * backspace, and AtClickListener and onSelectionChanged keep the cursor and selection out of a
 * mention's inside. Restyling always rebuilds the text through setText, so the changing flag is
 * raised around the watcher's own edits and the mention delete to keep the watcher from reacting
 * to them.
 */
package com.jalvotra.caimibbssdk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalvotra.caimibbssdk.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AtEditView extends EditText {

    /**
     * Called by the watcher when a single @ is typed; while null, nobody is told.
     */
    private AtEditListener atListener;

    //@被清空或者光标移动到另一个@之后会变为null
    private AtSpan currentAt;

    private Pattern terminatedAtPattern=Pattern.compile("@([\\u4e00-\\u9fa5|a-z|A-Z|0-9|\\[|\\]|_|*].*?)(\\s)");

    private Pattern atPattern=Pattern.compile("@([\\u4e00-\\u9fa5|a-z|A-Z|0-9\\[|\\]|_|*]+)");

    //要点亮的At
    private ArrayList<CharSequence> atNames=new ArrayList<CharSequence>();

    /**
     * While true, afterTextChanged does nothing; only the static setter changes it.
     */
    private boolean ignoreSelection=false;
    /**
     * Index of the space that insertAt appends after each name (its lastPos minus one); insertAt
     * checks the cursor against these to pad a new mention with an extra space.
     */
    private ArrayList<Integer>spaceIndices=new ArrayList<Integer>();

    //是否在切换文本样式
    private boolean changing=false;

    /*
        监听@被插入或者删除,更新当前编辑的At对象
     */
    private TextWatcher textWatcher=new AtTextWatcher();

    private View.OnKeyListener keyListener=new AtKeyListener();

    //把@点亮但是光标不能移动进去
    private View.OnClickListener clickListener=new AtClickListener();

    /**
     * Static accessors give package code reach to this view's private state and helpers; each one
     * only forwards, and the setters return the value they stored.
     */
    public static AtSpan setCurrentAt(AtEditView view, AtSpan currentAt) {
        view.currentAt = currentAt;
        return currentAt;
    }

    public static void accessHighlightAt(AtEditView view, Matcher m, int lastIndex) {
        view.highlightAt(m, lastIndex);
    }

    public static boolean isChanging(AtEditView view) {
        return view.changing;
    }

    public static boolean accessIsInsideAt(AtEditView view, int pos, int s, int e) {
        return view.isInsideAt(pos, s, e);
    }

    public static boolean accessTryStartAt(AtEditView view, Matcher m) {
        return view.tryStartAt(m);
    }

    public static boolean setChanging(AtEditView view, boolean changing) {
        view.changing = changing;
        return changing;
    }

    public static void accessInsertSpaceAfterAt(AtEditView view) {
        view.insertSpaceAfterAt();
    }

    public static boolean setIgnoreSelection(AtEditView view, boolean ignoreSelection) {
        view.ignoreSelection = ignoreSelection;
        return ignoreSelection;
    }

    public static boolean isIgnoreSelection(AtEditView view) {
        return view.ignoreSelection;
    }

    public static AtEditListener getAtListener(AtEditView view) {
        return view.atListener;
    }

    public static AtSpan getCurrentAt(AtEditView view) {
        return view.currentAt;
    }

    public static ArrayList getSpaceIndices(AtEditView view) {
        return view.spaceIndices;
    }

    public static Pattern getAtPattern(AtEditView view) {
        return view.atPattern;
    }

    public static Pattern getTerminatedAtPattern(AtEditView view) {
        return view.terminatedAtPattern;
    }

    /**
     * Each constructor ends in initView, so the listeners are attached however the view is built.
     */
    public AtEditView(Context context) {
        super(context);
        initView();
    }

    public AtEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AtEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * at Name正则匹配到后将Name点亮
     */
    private void highlightAt(Matcher m,int lastIndex){
        // Built from the plain string, so every earlier span is dropped and all styling is redone
        // here.
        SpannableString s=new SpannableString(getText().toString());
        // The green background covers the known name from the mention start to lastIndex, and the
        // blue text stops at lastIndex or the match end, whichever comes first. Example: "@Tomx"
        // matched at 0..5 with lastIndex 4 colors "@Tom" and leaves "x" plain.
        s.setSpan(new BackgroundColorSpan(getResources().getColor(R.color.bbs_green)),m.start(),lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bbs_atBlue)), m.start(), Math.min(lastIndex, m.end()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //用正则表达式把当前正在编辑的At之前填过的At变为蓝色
        Matcher curM = terminatedAtPattern.matcher(getText().toString());
        // Other finished mentions turn blue too; one that lastIndex falls inside is colored only
        // up to lastIndex, so text typed past a known name stays plain.
        while (curM.find()) {
            //刚插入at填的内容
            int s_end=curM.end();
            if(lastIndex>curM.start()&&lastIndex<curM.end()) {
                s_end=lastIndex;
            }
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bbs_atBlue)), curM.start(), s_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(s);
        // setText moves the cursor, so it is put back right after the highlighted name, or at the
        // match end if that comes first.
        setSelection(Math.min(lastIndex, m.end()));
    }
    /*
        尝试从当前...atNames列表中匹配名字，有的话将名字点亮，并关联现在正要替换的字符串
     */
    private boolean tryStartAt(Matcher m){
        // Names are tried in insertion order, and the first one the typed word starts with,
        // without being equal to it, wins; e.g. typed "@Tomx" against stored "@Tom" gives
        // currentAt 0..4. An exact match or no match returns false and leaves currentAt as it was.
        boolean ret=false;
        int size=atNames.size();
        for(int i=0;i<size;i++){
            if(m.group().startsWith(atNames.get(i).toString())&&!m.group().equals(atNames.get(i).toString())){
                currentAt=new AtSpan();
                currentAt.start=m.start();
                currentAt.end=currentAt.start+atNames.get(i).length();
                highlightAt(m,currentAt.end);
                ret=true;
                break;
            }
        }
        return ret;
    }

    /*
        完成At输入时在后面加一个空格
     */
    private void insertSpaceAfterAt(){
        // Does nothing unless tryStartAt has just set currentAt.
        if(currentAt!=null){
            StringBuilder s=new StringBuilder(getText());
            // The space is added only if the character at the name's end is not one already, so
            // "@Tomx" becomes "@Tom x". A character must exist after the name; on the watcher path
            // one always does, because the typed word is longer than the name.
            if(!TextUtils.equals(s.subSequence(currentAt.end, currentAt.end+1), " ")){
                s.insert(currentAt.end," ");
            }
            setText(s);
            // The restyle also drops the green background from highlightAt, and clearing currentAt
            // afterwards ends the mention.
            highlightAllAts();
            currentAt=null;
        }
    }

    private void initView(){
        // Removes the default EditText background.
        this.setBackgroundResource(0);

        this.addTextChangedListener(textWatcher);
        this.setOnKeyListener(keyListener);
        this.setOnClickListener(clickListener);
    }

    /**
     * 插入一个At,原来字符串的At或非At位置会向右移动
     * @param insertAt 要不要在at名字前面加@字符
     */
    public void insertAt(CharSequence name,boolean insertAt){
        // Cursor target after the insert: cursor plus name length plus 1 for the trailing space,
        // plus 1 more when the @ is added here. Example: cursor 5, name "Tom", insertAt true gives
        // 10, just after "@Tom " placed at 5..9.
        int lastPos=getSelectionStart()+name.length()+(insertAt?2:1);
        CharSequence before=getText().subSequence(0, getSelectionStart());

        CharSequence end=getText().subSequence(getSelectionStart(),getText().length());
        StringBuilder s=new StringBuilder(before);
        if(insertAt){
            // When the cursor sits on a recorded trailing space, one more space goes before the
            // new @ and the target moves right by one.
            if(spaceIndices.contains(getSelectionStart())){
                s.append(" ");
                lastPos++;
            }
        }else if(spaceIndices.contains(getSelectionStart()-1)){
            // When the @ is already in the text and a recorded space lies just before the cursor,
            // a space is put before the last character ahead of the cursor, again moving the
            // target by one.
            s.insert(s.length()-1, " ");
            lastPos++;
        }
        if(insertAt){
            s.append("@");
        }
        s.append(name);
        s.append(" ");
        // Only non-empty text after the cursor is appended back.
        if(!TextUtils.isEmpty(end)){
            s.append(end);
        }
        // The whole text is replaced, so old spans are lost; the trailing space makes the new name
        // a finished mention that highlightAllAts colors.
        setText(s.toString());
        highlightAllAts();
        // The recorded index is that trailing space; the name is stored with a leading @ so
        // tryStartAt can compare it with typed words.
        spaceIndices.add(lastPos-1);
        setSelection(lastPos);
        atNames.add("@"+name);
    }

    /**
     * 用正则表达式把所有At变为蓝色
     */
    public void highlightAllAts() {
        // A plain text copy again: any span not made here, the green one included, is dropped.
        Matcher m=terminatedAtPattern.matcher(getText().toString());
        SpannableString s = new SpannableString(getText().toString());
        while (m.find()) {
            s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bbs_atBlue)), m.start(), m
                    .end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        setText(s);
    }
    /**
     * pos在指定的范围内
     */
    private boolean isInsideAt(int pos,int s,int e){
        // Strictly after the start and before the last character, which for a finished mention is
        // its space. Example: "@Tom " at 3..8 counts 4 to 6 as inside, while 3 (before the @) and
        // 7 (before the space) are not.
        return pos > s && pos < e - 1;
    }
    public void setmAtListener(AtEditListener atListener) {
        this.atListener = atListener;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Only a range selection is adjusted; a plain cursor is left to the click listener.
        if (selStart < selEnd) {
            Matcher m=terminatedAtPattern.matcher(getText().toString());

            while(m.find()){
                // A range that starts inside a mention is widened to the whole mention with its
                // space. The new range starts at the match start, which isInsideAt rejects, so the
                // callback this triggers does not loop.
                if(isInsideAt(selStart,m.start(),m.end())){
                    Selection.setSelection(getText(), m.start(), m.end());
                    break;
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * Told when the user types an @, so a name can be picked and inserted after it.
     */
    public interface AtEditListener {
        void onAtInput();
    }

    /**
     * The range of the mention being edited.
     */
    static class AtSpan {
        /**
         * Offset of the @; end is exclusive and lies just past the known name (start plus the
         * name's length).
         */
        int start;
        int end;
    }

    /**
     * A typed @ asks the listener for a name; typing on past a known name closes it with a space.
     */
    private class AtTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Internal edits are skipped, so the listener is not told about an @ the view wrote
            // itself.
            if (changing) {
                return;
            }
            // Only a single inserted @ counts; pasted text with an @ among other characters does
            // not.
            if (count == 1 && s.charAt(start) == '@' && atListener != null) {
                atListener.onAtInput();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (changing || ignoreSelection) {
                return;
            }
            // Raised before the edits below, because highlightAt and insertSpaceAfterAt call
            // setText, which would run this method again.
            changing = true;
            Matcher m = atPattern.matcher(s.toString());
            int cursor = getSelectionStart();
            while (m.find()) {
                // Only the word ending at the cursor is checked, and it acts only when that word
                // runs past a stored name.
                if (m.end() == cursor && tryStartAt(m)) {
                    insertSpaceAfterAt();
                    // The added space shifts the text right by one, so the cursor moves one past
                    // its old place, capped at the text length. Example: "@Tomx" with the cursor
                    // at 5 becomes "@Tom x" with the cursor at 6.
                    setSelection(Math.min(cursor + 1, getText().length()));
                    break;
                }
            }
            changing = false;
        }
    }

    /**
     * Delete right after a finished mention removes the whole mention.
     */
    private class AtKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only the key-down of delete is handled; other keys go on to the default handling.
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            int cursor = getSelectionStart();
            Matcher m = terminatedAtPattern.matcher(getText().toString());
            while (m.find()) {
                // The cursor must be collapsed and sit right after a mention's trailing space; the
                // whole mention, space included, is then removed and the key is consumed. Example:
                // "hi @Tom " with the cursor at 8 becomes "hi ".
                if (m.end() == cursor && getSelectionEnd() == cursor) {
                    // Raised so the watcher skips this deletion.
                    changing = true;
                    getText().delete(m.start(), m.end());
                    changing = false;
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A tap inside a finished mention puts the cursor after it.
     */
    private class AtClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int cursor = getSelectionStart();
            Matcher m = terminatedAtPattern.matcher(getText().toString());
            while (m.find()) {
                // Moves the cursor to the match end, after the space; a tap on the @ itself or
                // just before the space leaves the cursor where it is.
                if (isInsideAt(cursor, m.start(), m.end())) {
                    setSelection(m.end());
                    break;
                }
            }
        }
    }
}
