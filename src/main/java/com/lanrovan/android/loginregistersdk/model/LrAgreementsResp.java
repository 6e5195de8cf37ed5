package com.lanrovan.android.loginregistersdk.model;

/**
 * Reply of /register_api/agreements; only its code is read.
 */
public class LrAgreementsResp extends LrResponse {
}
