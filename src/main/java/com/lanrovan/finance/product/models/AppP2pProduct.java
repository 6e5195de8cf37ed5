/*
 * Describes one product through 25 public fields covering sale state, sale times, rates, amounts,
 * flags, tags and links. decode switches on the index and stores the value into the field whose
 * @FieldId matches, casting it to that field's boxed type. The numeric fields mix Long, Integer
 * and Double, so each index must arrive with exactly the matching wrapper class or the cast throws
 * ClassCastException.
 */
package com.lanrovan.finance.product.models;

import com.lanrovan.idl.FieldId;
import com.lanrovan.idl.Marshal;

import java.util.List;

public final class AppP2pProduct implements Marshal {

    @FieldId(1)
    public String name;
    @FieldId(2)
    public String code;
    /**
     * The three Long times at indexes 3, 5 and 6 stay null if never decoded; unboxing one, for
     * example in a comparison, then throws NullPointerException.
     */
    @FieldId(3)
    public Long nowTime;
    @FieldId(4)
    public Integer saleState;
    @FieldId(5)
    public Long beginSaleTime;
    @FieldId(6)
    public Long endSaleTime;
    @FieldId(7)
    public Long buyQuantity;
    @FieldId(8)
    public Boolean isAdd1Activity;
    @FieldId(9)
    public Boolean isYuexinbao;
    /**
     * Both rates arrive as strings, not numbers, and are stored unparsed.
     */
    @FieldId(10)
    public String minimumRate;
    @FieldId(11)
    public String highestRate;
    @FieldId(12)
    public Integer investMent;
    /**
     * The amount fields are Double, so they carry binary floating point; for example 0.1 + 0.2
     * gives 0.30000000000000004 if such values are summed.
     */
    @FieldId(13)
    public Double remainAmount;
    @FieldId(14)
    public Double totalAmount;
    @FieldId(15)
    public Integer forwardBuyType;
    @FieldId(16)
    public Double hadSaleAmount;
    @FieldId(17)
    public Boolean showStep;
    @FieldId(18)
    public Boolean isActivitySend;
    @FieldId(19)
    public Boolean justNewer;
    @FieldId(20)
    public List<ProductTag> tag;
    @FieldId(21)
    public String detailUrl;
    @FieldId(22)
    public Integer amountPercent;
    @FieldId(23)
    public String investMentHorizon;
    @FieldId(24)
    public String buyQuantityWithHorizon;
    @FieldId(25)
    public String investMentWithHorizon;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                name = (String) value;
                break;
            case 2:
                code = (String) value;
                break;
            case 3:
                nowTime = (Long) value;
                break;
            case 4:
                saleState = (Integer) value;
                break;
            case 5:
                beginSaleTime = (Long) value;
                break;
            case 6:
                endSaleTime = (Long) value;
                break;
            case 7:
                buyQuantity = (Long) value;
                break;
            case 8:
                isAdd1Activity = (Boolean) value;
                break;
            case 9:
                isYuexinbao = (Boolean) value;
                break;
            case 10:
                minimumRate = (String) value;
                break;
            case 11:
                highestRate = (String) value;
                break;
            case 12:
                investMent = (Integer) value;
                break;
            case 13:
                // Index 13 needs a Double; a Long or Integer value throws ClassCastException even
                // though the number would fit.
                remainAmount = (Double) value;
                break;
            case 14:
                totalAmount = (Double) value;
                break;
            case 15:
                forwardBuyType = (Integer) value;
                break;
            case 16:
                hadSaleAmount = (Double) value;
                break;
            case 17:
                showStep = (Boolean) value;
                break;
            case 18:
                isActivitySend = (Boolean) value;
                break;
            case 19:
                justNewer = (Boolean) value;
                break;
            case 20:
                // Only the List is type-checked here; each element is cast to ProductTag only when
                // it is read.
                tag = (List<ProductTag>) value;
                break;
            case 21:
                detailUrl = (String) value;
                break;
            case 22:
                amountPercent = (Integer) value;
                break;
            case 23:
                investMentHorizon = (String) value;
                break;
            case 24:
                buyQuantityWithHorizon = (String) value;
                break;
            case 25:
                investMentWithHorizon = (String) value;
                break;
            // Indexes not in 1 to 25 are ignored without error.
            default:
                break;
        }
    }
}
