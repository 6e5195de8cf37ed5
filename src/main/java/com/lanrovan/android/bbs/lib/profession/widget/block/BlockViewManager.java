/*
 * Exposes BlockView to React Native JavaScript under the name RCTBlockView. The framework asks the
 * manager for that name and calls createViewInstance to build each native view. The command and
 * child-management overrides only delegate to ReactViewManager, so a BlockView handles commands
 * and children as a plain React view does.
 */
package com.lanrovan.android.bbs.lib.profession.widget.block;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.views.view.ReactViewGroup;
import com.facebook.react.views.view.ReactViewManager;

import java.util.Map;

public class BlockViewManager extends ReactViewManager {
    private static final String REACT_CLASS = "RCTBlockView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Returns a new BlockView for each JavaScript element; each one looks up its own scroll and
     * refresh ancestors when attached.
     */
    @Override
    public BlockView createViewInstance(ThemedReactContext reactContext) {
        return new BlockView(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        return super.getCommandsMap();
    }

    @Override
    public void receiveCommand(ReactViewGroup root, int commandId, ReadableArray args) {
        super.receiveCommand(root, commandId, args);
    }

    @Override
    public void addView(ReactViewGroup parent, View child, int index) {
        super.addView(parent, child, index);
    }

    @Override
    public int getChildCount(ReactViewGroup parent) {
        return super.getChildCount(parent);
    }

    @Override
    public View getChildAt(ReactViewGroup parent, int index) {
        return super.getChildAt(parent, index);
    }

    @Override
    public void removeViewAt(ReactViewGroup parent, int index) {
        super.removeViewAt(parent, index);
    }

    @Override
    public void removeAllViews(ReactViewGroup parent) {
        super.removeAllViews(parent);
    }

}
