package com.jalvotra.financessdk.widget;

/**
 * 领财金首页 通告栏
 */
public class NoticeView {
}
