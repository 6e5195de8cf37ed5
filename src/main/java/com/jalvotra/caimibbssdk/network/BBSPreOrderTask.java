/*
 * Moves one forum into a requested slot of the user's booked navigation list and saves it. execute
 * fetches the plates through BBSRemoteClient. ReorderListener handles the response, using the
 * client and task stored on it for the fid and position. It rewrites displayOrder values and
 * passes the sorted booked list to putNavigation. LogListener only writes the response or error to
 * the log.
 */
package com.jalvotra.caimibbssdk.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.jalvotra.caimibbssdk.data.BBSForumData;
import com.jalvotra.caimibbssdk.data.BBSPlates;
import com.jalvotra.caimibbssdk.data.JsonObj;
import com.lanrovan.lib.wacvolley.toolbox.WacError;
import com.lanrovan.lib.wacvolley.toolbox.WacErrorListener;

import java.util.ArrayList;
import java.util.Collections;

public final class BBSPreOrderTask {
    private static final String TAG = BBSPreOrderTask.class.getSimpleName();
    int fid;
    int position;

    public BBSPreOrderTask(int fid, int position) {
        this.fid = fid;
        this.position = position;
    }

    /**
     * Fetches the plates, then saves the navigation with forum fid at position.
     */
    public void execute(Context context) {
        ReorderListener listener = new ReorderListener();
        listener.client = BBSRemoteClient.getInstance(context);
        listener.task = this;
        // The second argument is a LogListener, so a failed fetch is only logged and no reorder
        // happens.
        listener.client.fetchPlates(listener, new LogListener());
    }

    static class LogListener extends WacErrorListener implements Response.Listener {

        private LogListener() {
        }

        @Override
        public void onResponse(Object response) {
            logResponse((JsonObj) response);
        }

        @Override
        public void onErrorResponse(WacError error) {
            Log.e(TAG, error.toString());
        }

        public void logResponse(JsonObj response) {
            Log.d(TAG, response.toString());
        }
    }

    /**
     * Puts forum fid at position among the booked forums of the plates fetched, shifting the
     * forums at and after it, and saves the order.
     */
    static class ReorderListener implements Response.Listener {
        BBSRemoteClient client;
        BBSPreOrderTask task;

        @Override
        public void onResponse(Object response) {
            reorderBookedForums((BBSPlates) response);
        }

        public void reorderBookedForums(BBSPlates plates) {
            ArrayList<BBSForumData> allForums = plates.getForums();
            ArrayList<BBSForumData> forums = new ArrayList<>();
            String fidStr = String.valueOf(task.fid);
            boolean fidBooked = false;
            BBSForumData fidData = null;
            for (int i = 0, j = allForums.size(); i < j; ++i) {
                BBSForumData data = allForums.get(i);
                if (data.isMyBook) {
                    forums.add(data);
                }
                // Booked forums are collected before the fid check, so a booked target is already
                // in forums.
                if (!fidStr.equals(data.forumId))
                    continue;
                fidData = data;
                // already booked at the requested position, nothing to reorder
                if (data.isMyBook && data.displayOrder == task.position) {
                    return;
                }
                fidBooked = data.isMyBook;
            }
            // If the fid is not among the fetched forums, nothing is saved.
            if (fidData == null)
                return;
            int pos = task.position;
            // A position below 3 or past the booked count falls back to 3; for example, position
            // 10 with 5 booked forums becomes 3.
            if ((pos < 3) || (pos > forums.size())) {
                pos = 3;
            }
            fidData.displayOrder = pos;
            // An unbooked target is appended, so it is booked in the saved list.
            if (!fidBooked) {
                forums.add(fidData);
            }
            // Sorting uses BBSForumData's natural ordering.
            Collections.sort(forums);

            // Every other forum at or after pos moves up by one. With pos 3, orders 3 and 4 become
            // 4 and 5, leaving the target alone at 3.
            for (int i =0,size = forums.size(); i<size; ++i) {
                BBSForumData data = forums.get(i);
                if ((data.displayOrder < pos) || (fidStr.equals(data.forumId)))
                    continue;
                ++data.displayOrder;
            }
            // The list is sorted again after the shifts, then saved with no listeners, so the
            // result of the save is not observed.
            Collections.sort(forums);
            client.putNavigation(forums, null, null);
        }
    }
}
