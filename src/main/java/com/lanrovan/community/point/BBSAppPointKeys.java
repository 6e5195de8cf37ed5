package com.lanrovan.community.point;

/**
 * 埋点 key 值
 */
public class BBSAppPointKeys {
}
