/*
 * Process-wide singleton that carries the current picture selection between screens. setSelection
 * stores the caller's lists by reference and marks the model active. clear drops the lists and
 * resets the numbers, so isActive tells whether a selection is currently held.
 */
package com.lanrovan.lib.imagepicker.model;

import java.util.List;

public class PicModel {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PicModel instance = new PicModel();
    private boolean active;

    private List<String> selectData;
    private List<String> allData;
    private int selectIndex;
    private int selectNumMax;

    private PicModel() {}

    public static PicModel getInstance() {
        return instance;
    }

    public List<String> getSelectData() {
        return selectData;
    }

    public List<String> getAllData() {
        return allData;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public int getSelectNumMax() {
        return selectNumMax;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The lists are not copied, so later changes the caller makes to them show through the
     * getters.
     */
    public void setSelection(List<String> selectData, List<String> allData, int selectIndex, int selectNumMax) {
        this.selectData = selectData;
        this.allData = allData;
        this.selectIndex = selectIndex;
        this.selectNumMax = selectNumMax;
        this.active = true;
    }

    public void clear() {
        this.selectData = null;
        this.allData = null;
        this.selectIndex = 0;
        this.selectNumMax = 0;
        this.active = false;
    }
}
