/*
 * Records app foreground and background events as visitor rows in the PointDatabase and uploads
 * the stored rows through DataManager. Each report first saves its new event, then reads back the
 * rows from getVisitorRecords, uploads them and, after a successful response, passes the highest
 * id sent to deleteVisitorRecordsUpTo. Only one upload runs at a time; rows saved while one is
 * pending stay stored for a later report.
 */
package unnamed;

import com.jalvotra.point.data.DBUniqueVisitor;

import android.support.annotation.VisibleForTesting;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VisitorReporter {
    private Request pendingRequest;


    @VisibleForTesting
    public boolean reportForeground() {
        return reportEvent("fk_100001");
    }


    @VisibleForTesting
    public boolean reportBackground() {
        return reportEvent("bk_100000");
    }

    @VisibleForTesting
    public boolean reportEvent(String visitor) {
        // When PointSdk is disabled nothing is saved or sent.
        if (!PointSdk.enabled) {
            return false;
        }
        VisitorEvent visitorEvent = new VisitorEvent();
        visitorEvent.key = visitor;
        visitorEvent.time = new Date().getTime();

        saveRecord(visitorEvent);

        List<DBUniqueVisitor> visitorRecordList = PointSdk.getConfig().getVisitorRecords();

        List<VisitorEvent> visitorEvents = new ArrayList<>();
        long max = 0;
        for (DBUniqueVisitor visitorRecord : visitorRecordList) {
            VisitorEvent item = new VisitorEvent();
            item.key = visitorRecord.key;
            item.time = visitorRecord.time;

            // max ends as the largest id sent, for example 9 for rows 4, 7 and 9, and stays 0 when
            // there are no rows.
            max = visitorRecord.id > max ? visitorRecord.id : max;
            visitorEvents.add(item);
        }

        uploadRecords(visitorEvents, max);
        // true means the event was saved, even when the upload was skipped.
        return true;
    }

    private void saveRecord(VisitorEvent item) {
        DBUniqueVisitor visitorRecord = new DBUniqueVisitor();
        visitorRecord.uuid = PointSdk.getAppInfo().getAppKey();
        visitorRecord.key = item.key;
        visitorRecord.time = item.time;
        PointSdk.getConfig().insertVisitorRecord(visitorRecord);
    }

    private void uploadRecords(List<VisitorEvent> visitorEvents, final long maxId) {
        if (pendingRequest != null && !pendingRequest.isCanceled()) {
            return;
        }
        pendingRequest = DataManager.getInstance().uploadVisitorEvents(visitorEvents, new ResponseListener<String>() {
            @Override
            public void onResponse(boolean isSuccess, String status, String msg) {
                // On failure the rows stay stored, and pendingRequest is cleared either way so a
                // later report can start a new upload.
                if (isSuccess) {
                    deleteRecordsUpTo(maxId);
                }
                pendingRequest = null;
            }
        });
    }

    private void deleteRecordsUpTo(long maxId) {
        PointSdk.getConfig().deleteVisitorRecordsUpTo(maxId);
    }
}
