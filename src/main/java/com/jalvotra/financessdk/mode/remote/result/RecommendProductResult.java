package com.jalvotra.financessdk.mode.remote.result;

/**
 * 推荐的产品列表
 */
public class RecommendProductResult {
}
