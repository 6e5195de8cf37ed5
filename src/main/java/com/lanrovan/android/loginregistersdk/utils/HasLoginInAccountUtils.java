/*
 * Stores the list of accounts as LrTranEncoder-encoded entries joined by commas in one preference
 * string; loadAccounts splits and decodes it back in the same order.
 */
package com.lanrovan.android.loginregistersdk.utils;

import java.util.ArrayList;

public class HasLoginInAccountUtils {
    public static ArrayList<String> loadAccounts() {
        String acc = SharedPreferencesCompat.getString("has_login_in_account","");
        ArrayList<String> accList = new ArrayList<String>();
        if(acc.length()!=0) {
            String[] list = acc.split(",");
            for(String encoded:list) {
                if(encoded.length()>0) {
                    // An entry that fails to decode is printed and dropped; the remaining entries
                    // are still returned.
                    try {
                        accList.add(LrTranEncoder.decode(encoded));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return accList;
    }

    public static void saveAccounts(ArrayList<String> mData) {
        String accList = "";
        for(String acc:mData) {
            // Each entry ends with a comma, so two entries are stored as "e1,e2,"; split drops the
            // trailing empty piece when loading.
            accList += LrTranEncoder.encode(acc)+",";
        }
        SharedPreferencesCompat.putString6("has_login_in_account", accList);
    }
}
