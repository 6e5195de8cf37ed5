/*
 * Plain result holder with a success flag that starts true and an optional tip, both printed by
 * toString.
 */
package com.jalvotra.financessdk.mode.remote.result;

public class OperationResult {
    /** 是否操作成功：true是；false否 */
    public boolean success = true;
    /**
     * 提示信息
     */
    public String tip;


    @Override
    public String toString() {
        return "OperationResult{" +
                "isSuccess=" + success +
                ", tip='" + tip + '\'' +
                '}';
    }

}
