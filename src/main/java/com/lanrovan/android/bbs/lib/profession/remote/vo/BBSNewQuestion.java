package com.lanrovan.android.bbs.lib.profession.remote.vo;

public class BBSNewQuestion {
}
