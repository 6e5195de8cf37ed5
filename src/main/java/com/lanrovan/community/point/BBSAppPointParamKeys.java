package com.lanrovan.community.point;

/**
 * 埋点参数
 */
public class BBSAppPointParamKeys {
}
