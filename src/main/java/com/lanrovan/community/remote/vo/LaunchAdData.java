/*
 * All fields are public and default to null, so check data before reading url.
 */
package com.lanrovan.community.remote.vo;

/**
 * Reply of the launch and login popups (api2/toast/*): {"code":0,"data":{"url":..,"imageUrl":..,
 * "linkUrl":..}}; an empty url means no popup.
 */
public class LaunchAdData {

    public Data data;

    public static class Data {
        public String url;
        public String imageUrl;
        public String linkUrl;
    }
}
