/*
 * Adds nothing but a constructor, so it behaves exactly like FpPositionDetailItemView for the
 * parent it is given.
 */
package com.jalvotra.financessdk.widget;

import android.view.ViewGroup;

/**
 * A LiCaiJin (finance gold) position row, drawn as a position detail row.
 */
public class FpLicaijinPositionDetailItemView extends FpPositionDetailItemView {
    public FpLicaijinPositionDetailItemView(ViewGroup parent) {
        super(parent);
    }
}
