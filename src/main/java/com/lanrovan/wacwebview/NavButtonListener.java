/*
 * Receives the page's button list and the bridge that button taps should use to reach the page.
 */
package com.lanrovan.wacwebview;

import com.lanrovan.wacwebview.vo.WebBtnData;

import java.util.List;

import unnamed.JsBridgeRequest;

/**
 * A screen that shows the buttons a page defines in its title bar; a tap sends the button's
 * message to the page through the bridge.
 */
public interface NavButtonListener {
    void onInitWebBtn(List<WebBtnData> buttons, JsBridgeRequest bridge);
}
