/*
 * Holds a response's success flag and image URL, typed to itself for JsonBaseData.
 */
package com.jalvotra.caimibbssdk.data.result;

import com.jalvotra.caimibbssdk.network.JsonBaseData;

public class UpdateMyAssetImageResult extends JsonBaseData<UpdateMyAssetImageResult> {

    public boolean success;
    public String imageUrl;
}
