/*
 * Pairs a list of WacbaoAdvert entries (id 1) with a list of TypeProduct entries (id 2), set
 * through decode; other ids are ignored.
 */
package com.lanrovan.finance.advertproduct.models;

import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.product.models.TypeProduct;
import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class AdvertProduct implements Marshal {

    @FieldId(1)
    public List<WacbaoAdvert> wacbaoAdvertList;

    @FieldId(2)
    public List<TypeProduct> typeProductList;

    @Override
    public void decode(int id, Object value) {
        switch (id) {
            case 1:
                // An unchecked cast: element types are not verified here, so a wrong element type
                // only fails when an element is read.
                wacbaoAdvertList = (List<WacbaoAdvert>) value;
                break;
            case 2:
                typeProductList = (List<TypeProduct>) value;
                break;
            default:
                break;
        }
    }
}
