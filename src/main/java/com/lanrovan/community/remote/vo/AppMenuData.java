/*
 * Holds the parsed reply behind getters only; status stays a string, so compare it with "1", and
 * hideVersions is one comma-separated string that is not split here.
 */
package com.lanrovan.community.remote.vo;

/**
 * Reply of the lesson-column switch (api2/switch/app_menu_c): {"code":0,"data":{"status":"1",
 * "hideVersions":"a,b"}}; status "1" means the column is hidden for the versions listed.
 */
public class AppMenuData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String status;
        private String hideVersions;

        public String getStatus() {
            return status;
        }

        public String getHideVersions() {
            return hideVersions;
        }
    }
}
