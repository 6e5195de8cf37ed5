package com.lanrovan.android.loginregistersdk.model;

/**
 * Reply of /list_info_h5/saveOrUpdateNickname; only its code is read.
 */
public class LrChangeNicknameResp extends LrResponse {
}
