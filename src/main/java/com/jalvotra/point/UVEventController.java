/*
 * Records unique-visitor events. Each visit is first stored in the local table, and then every
 * stored row is read back and sent in one upload. When the upload succeeds, rows up to the highest
 * id sent are deleted, so rows from failed uploads stay and are sent again with the next visit.
 * Only one request is in flight at a time; a visit recorded while one is pending is stored but
 * waits for a later visit to be uploaded.
 */
package com.jalvotra.point;

import android.support.annotation.VisibleForTesting;

import com.android.volley.Request;
import com.jalvotra.point.data.DBUniqueVisitor;
import com.jalvotra.point.model.UniqueVisitor;
import com.jalvotra.point.remote.PointRemote;
import com.jalvotra.point.remote.ResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UVEventController {

    private Request pendingRequest;

    @VisibleForTesting
    public boolean recordFkVisit() {
        return recordVisit("fk_100001");
    }

    @VisibleForTesting
    public boolean recordBkVisit() {
        return recordVisit("bk_100000");
    }

    @VisibleForTesting
    public boolean recordVisit(String uvKey) {
        // When the global switch is off, nothing is stored or uploaded and the call reports false.
        if (!PointSDK.enabled) { return false; }

        final UniqueVisitor visitor = new UniqueVisitor();
        visitor.key = uvKey;
        visitor.time = new Date().getTime();
        saveVisitor(visitor);

        // The list holds the row just saved plus any left over from earlier failed or skipped
        // uploads.
        List<DBUniqueVisitor> dbUniqueVisitors = PointSDK.getDbHelper().queryVisitors();

        // lastId ends as the largest row id read; with ids 3, 4 and 7 it is 7, and success then
        // deletes rows with _id <= 7, keeping any inserted later.
        long lastId = 0;
        List<UniqueVisitor> uvs = new ArrayList<>();
        for (DBUniqueVisitor dbUv : dbUniqueVisitors) {
            UniqueVisitor uv = new UniqueVisitor();
            uv.key = dbUv.key;
            uv.time = dbUv.time;
            if (dbUv.id > lastId) {
                lastId = dbUv.id;
            }
            uvs.add(uv);
        }

        uploadVisitors(uvs, lastId);
        return true;
    }

    private void saveVisitor(UniqueVisitor uv) {
        DBUniqueVisitor visitor = new DBUniqueVisitor();
        // The user id is stored as text as it stands when the visit is recorded.
        visitor.uuid = String.valueOf(PointSDK.getHostInfo().getUserId());
        visitor.key = uv.key;
        visitor.time = uv.time;
        PointSDK.getDbHelper().insertVisitor(visitor);
    }

    private void uploadVisitors(final List<UniqueVisitor> uvs, final long lastId) {
        // If a request is still pending, this batch is not sent and its rows wait in the table.
        if (pendingRequest == null || pendingRequest.isCanceled()) {
            pendingRequest = PointRemote.getInstance().trackUniqueVisitors(uvs, new ResponseListener<String>() {
                @Override
                public void onResult(boolean isSucceed, String resp, String msgError) {
                    if (isSucceed) {
                        // 成功上报后删除DB记录
                        deleteVisitorsUpTo(lastId);
                    }
                    // Cleared on both success and failure, so the next visit can start a new
                    // upload.
                    pendingRequest = null;
                }
            });
        }
    }

    private void deleteVisitorsUpTo(long lastId) {
        PointSDK.getDbHelper().deleteVisitors(lastId);
    }
}
