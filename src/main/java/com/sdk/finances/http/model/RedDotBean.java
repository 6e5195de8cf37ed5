/*
 * Holds two flags telling whether the coupon red dot and the invitation red dot show.
 */
package com.sdk.finances.http.model;

import com.sdk.finances.http.BaseBean;


/**
 * Red Dot Bean
 */
public class RedDotBean extends BaseBean {
    private boolean couponShow;
    private boolean invitationShow;

    /**
     * Leaves both flags false, so no dot shows until one is set.
     */
    public RedDotBean() {
    }

    /**
     * Sets both flags at once, in the order coupon, then invitation.
     */
    public RedDotBean(boolean couponShow, boolean invitationShow) {
        this.couponShow = couponShow;
        this.invitationShow = invitationShow;
    }

    public boolean isCouponShow() {
        return couponShow;
    }

    public void setCouponShow(boolean couponShow) {
        this.couponShow = couponShow;
    }

    public boolean isInvitationShow() {
        return invitationShow;
    }

    public void setInvitationShow(boolean invitationShow) {
        this.invitationShow = invitationShow;
    }
}
