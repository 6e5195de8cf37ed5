/*
 * Factory that returns a new holder of the parameter type.
 */
package com.jalvotra.financessdk.widget.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {

    public Holder createHolder();

}
