/*
 * Keeps an ordered in-memory cache of answer details for one thread (tid), plus a comment list and
 * a "no more comments" flag per answer, and serves them to a presenter. loadDetail fetches one
 * answer and replaces or appends it in the cache. loadPreviousDetail and loadNextDetail serve a
 * neighbour from the cache when one exists; otherwise they fetch the adjacent page by cursor and
 * insert the result beside the current answer on the main thread. The current pid set through
 * setCurrentPid keys comments, flags, favorites and author lookups. Every request passes tid, so
 * setTid comes before any fetch.
 */
package com.lanrovan.android.bbs.nano.tips.answer;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.AnswerCommentList;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSAnswerDetail;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSRewardList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

class AnswerDetailRepositoryImpl implements AnswerDetailContract.BBSAnswerDetailRepository {
    private static final String logTag = AnswerDetailRepositoryImpl.class.getSimpleName();

    /**
     * List order is reading order, and previous/next navigation walks it by index. cacheDetail and
     * the insert methods each keep at most one entry per pid.
     */
    @NonNull
    private List<BBSAnswerDetail> answerDetails = new ArrayList<>();
    private String tid;
    /**
     * sourceId and latestId are overwritten by each loadDetail result but not by page fetches, so
     * they describe the last answer loaded directly.
     */
    private String sourceId;
    private String currentPid;
    private String latestId;

    /**
     * Holds one growing comment list per answer pid. getComments hands out the live list, and
     * loadComments appends to it.
     */
    @NonNull
    private Map<String, List<AnswerCommentList.DataBean>> commentsByPid = new HashMap<>();
    /**
     * A missing key means further comments may still exist for that answer.
     */
    @NonNull
    private Map<String, Boolean> noMoreByPid = new HashMap<>();

    private AnswerDetailContract.BBSAnswerDetailPresenter presenter;

    @Override
    public void setPresenter(AnswerDetailContract.BBSAnswerDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setTid(final String tid) {
        this.tid = tid;
    }

    @Override
    public String getTid() {
        return this.tid;
    }

    @Override
    public String getCurrentPid() {
        return this.currentPid;
    }

    @Override
    public String getLatestId() {
        return this.latestId;
    }

    @Override
    public void setCurrentPid(final String pid) {
        this.currentPid = pid;
    }

    @Override
    public Observable<BBSAnswerDetail> loadDetail(@NonNull final String pid) {
        // cacheDetail runs only when the returned Observable is subscribed and emits. It runs on
        // the emitting thread, unlike the page inserts, which are posted to the main thread.
        return BBSRemoteClient.fetchAnswerDetail(tid, pid, null).doOnNext(
                new Action1<BBSAnswerDetail>() {
                    @Override
                    public void call(BBSAnswerDetail bbsAnswerDetail) {
                        cacheDetail(pid, bbsAnswerDetail);
                    }
                }
        );
    }

    private void cacheDetail(String pid, BBSAnswerDetail bbsAnswerDetail) {
        sourceId = bbsAnswerDetail.data.answer.sourceId;
        latestId = String.valueOf(bbsAnswerDetail.data.answer.latestId);
        // Replacing in place keeps the position. With [A,B,C], reloading B gives [A,B',C], while a
        // new pid D is appended to give [A,B,C,D].
        BBSAnswerDetail cache = findDetail(pid);
        if (cache != null) {
            int index = answerDetails.indexOf(cache);
            answerDetails.remove(index);
            answerDetails.add(index, bbsAnswerDetail);
        } else {
            answerDetails.add(bbsAnswerDetail);
        }
    }


    @Override
    public Observable<BBSAnswerDetail> loadPreviousDetail() {
        // The remote branch reads currentData.data, so the current pid must already be cached when
        // this is called.
        final BBSAnswerDetail currentData = findDetail(getCurrentPid());
        int currentDataIndex = answerDetails.indexOf(currentData);
        // At index 2 this returns index 1 with no request. At index 0 it fetches the page at the
        // current answer's cursor, passing true here and false in loadNextDetail.
        return currentDataIndex > 0
                ? Observable.just(answerDetails.get(currentDataIndex - 1))
                : BBSRemoteClient.fetchAnswerDetailPage(tid, null,
                currentData.data.answer.cursor, true)
                .doOnNext(new Action1<BBSAnswerDetail>() {
                    @Override
                    public void call(final BBSAnswerDetail bbsAnswerDetail) {
                        scheduleInsertBefore(currentData, bbsAnswerDetail);
                    }
                });
    }

    // The cache insert runs on the main thread.
    final void scheduleInsertBefore(final BBSAnswerDetail currentData, final BBSAnswerDetail bbsAnswerDetail) {
        // The insert runs later than the emission, so a subscriber may receive the item before it
        // is in the list.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                insertBeforeCurrent(bbsAnswerDetail, currentData);
            }
        });
    }

    final void insertBeforeCurrent(BBSAnswerDetail bbsAnswerDetail, BBSAnswerDetail currentData) {
        // An already cached pid is skipped, so repeated fetches never add duplicates. The current
        // answer's index is looked up when this runs rather than when it was scheduled, because
        // the list can change in between. Inserting at index 0 pushes the current answer to index
        // 1.
        if (findDetail(String.valueOf(bbsAnswerDetail.data.answer.pid)) == null) {
            answerDetails.add(answerDetails.indexOf(findDetail(String.valueOf(currentData.data.answer.pid))), bbsAnswerDetail);
        }
    }

    @Override
    public Observable<BBSAnswerDetail> loadNextDetail() {
        final BBSAnswerDetail currentData = findDetail(getCurrentPid());
        int currentDataIndex = answerDetails.indexOf(currentData);
        // With size 4, index 1 returns index 2 from the cache. Index 3 is the last, so the next
        // page is fetched instead.
        return currentDataIndex < answerDetails.size() - 1
                ? Observable.just(answerDetails.get(currentDataIndex + 1))
                : BBSRemoteClient.fetchAnswerDetailPage(tid, null,
                currentData.data.answer.cursor, false)
                .doOnNext(new Action1<BBSAnswerDetail>() {
                    @Override
                    public void call(final BBSAnswerDetail bbsAnswerDetail) {
                        scheduleInsertAfter(currentData, bbsAnswerDetail);
                    }
                });
    }

    // The cache insert runs on the main thread.
    private void scheduleInsertAfter(final BBSAnswerDetail currentData, final BBSAnswerDetail bbsAnswerDetail) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                insertAfterCurrent(bbsAnswerDetail, currentData);
            }
        });
    }

    private void insertAfterCurrent(BBSAnswerDetail bbsAnswerDetail, BBSAnswerDetail currentData) {
        if (findDetail(String.valueOf(bbsAnswerDetail.data.answer.pid)) == null) {
            // The new item goes at the current index + 1. If the current answer is last at index 3
            // of 4, the item lands at index 4, which appends it.
            answerDetails.add(answerDetails.indexOf(findDetail(String.valueOf(currentData.data.answer.pid))) + 1, bbsAnswerDetail);
        }
    }

    @Override
    public void setFavorite(final boolean isFavorite) {
        // The pid is captured before the request, so the flag lands on the answer that was
        // favorited even if currentPid changes before the response arrives.
        final String pid = currentPid;
        if (isFavorite) {
            BBSRemoteClient.favAnswer(tid, currentPid)
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            markFavorite(pid);
                        }
                    })
                    .subscribe(new BBSSimpleSubscriber<Object>());
        } else {
            BBSRemoteClient.cancelFavAnswer(tid, currentPid)
                    .doOnNext(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            unmarkFavorite(pid);
                        }
                    })
                    .subscribe(new BBSSimpleSubscriber<Object>());
        }
    }

    /**
     * The pid must be cached, because the result of findDetail is dereferenced without a check.
     */
    final void markFavorite(String pid) {
        BBSAnswerDetail bbsAnswerDetail = findDetail(pid);
        bbsAnswerDetail.data.favorite = true;
    }

    final void unmarkFavorite(String pid) {
        BBSAnswerDetail bbsAnswerDetail = findDetail(pid);
        bbsAnswerDetail.data.favorite = false;
    }

    @Override
    public BBSAnswerDetail findDetail(String pid) {
        // This is a linear scan comparing the string form of each cached pid, and the first match
        // wins. String.valueOf never yields null, so a null pid returns null.
        for (BBSAnswerDetail bbsAnswerDetail : answerDetails) {
            if (TextUtils.equals(String.valueOf(bbsAnswerDetail.data.answer.pid), pid)) {
                return bbsAnswerDetail;
            }
        }
        return null;
    }

    @Override
    public void loadRewards(final String pid) {
        // Only onNext reaches the presenter, and it passes pid so the list can be matched to the
        // answer it was requested for. Errors are left to BBSSimpleSubscriber.
        BBSRemoteClient.fetchRewardList(2, tid, pid)
                .subscribe(new BBSSimpleSubscriber<BBSRewardList>() {
                    @Override
                    public void onNext(BBSRewardList bbsRewardList) {
                        super.onNext(bbsRewardList);
                        presenter.onRewardListLoaded(pid, bbsRewardList);
                    }
                });
    }

    @Override
    public List<AnswerCommentList.DataBean> getComments() {
        String pid = getCurrentPid();
        // The list is created lazily, so callers always get a non-null list, and the same instance
        // is returned for a given pid on later calls.
        if (!commentsByPid.containsKey(pid)) {
            commentsByPid.put(pid, new ArrayList<AnswerCommentList.DataBean>());
        }
        return commentsByPid.get(pid);
    }

    @Override
    public Observable<List<AnswerCommentList.DataBean>> loadComments() {
        final String pid = getCurrentPid();
        final String tid = getTid();
        final List<AnswerCommentList.DataBean> commentCache = getComments();

        // An empty cache sends null cursors and asks for the first page. Otherwise the last cached
        // comment is the cursor: a final comment with pid 55 and post time 1000 sends "55" and
        // "1000".
        return BBSRemoteClient.fetchAnswerComments(tid, pid,
                commentCache.isEmpty() ? null
                        : String.valueOf(commentCache.get(commentCache.size() - 1).getPid()),
                commentCache.isEmpty() ? null
                        : String.valueOf(commentCache.get(commentCache.size() - 1).getPostTime()))
                .map(new Func1<AnswerCommentList, List<AnswerCommentList.DataBean>>() {
                    @Override
                    public List<AnswerCommentList.DataBean> call(final AnswerCommentList firstPage) {
                        // New comments are appended into the cached list, so the returned list is
                        // the same object getComments returns.
                        return appendComments(commentCache, firstPage);
                    }
                });
    }

    private static List<AnswerCommentList.DataBean> appendComments(List<AnswerCommentList.DataBean> commentCache,
                                                                   AnswerCommentList firstPage) {
        if (firstPage.getData() != null) {
            commentCache.addAll(firstPage.getData());
        }
        return commentCache;
    }

    @Override
    public Observable<List<AnswerCommentList.DataBean>> loadMoreComments(final String lastCommentPid,
                                                                         final String lastPostTimeMillis) {
        String tid = getTid();
        String pid = getCurrentPid();
        // Unlike loadComments, this leaves the cache alone. The caller supplies the cursor and
        // gets back only the new page.
        return BBSRemoteClient.fetchAnswerComments(tid, pid,
                lastCommentPid, lastPostTimeMillis)
                .map(new Func1<AnswerCommentList, List<AnswerCommentList.DataBean>>() {
                    @Override
                    public List<AnswerCommentList.DataBean> call(final AnswerCommentList page) {
                        return extractComments(page);
                    }
                });
    }

    private static List<AnswerCommentList.DataBean> extractComments(final AnswerCommentList page) {
        // A null page or null data yields a fresh empty list instead of null.
        return page == null || page.getData() == null ? new ArrayList<AnswerCommentList.DataBean>() : page.getData();
    }

    @Override
    public void setNoMore(boolean isNoMore) {
        String pid = getCurrentPid();
        // The flag is stored under the current pid, so each answer keeps its own flag.
        noMoreByPid.put(pid, isNoMore);
    }

    @Override
    public boolean hasNoMore() {
        // An answer never flagged counts as having more comments.
        return noMoreByPid.containsKey(getCurrentPid())
                && noMoreByPid.get(getCurrentPid());
    }

    /**
     * The author of the answer being read.
     */
    @Override
    public String getAuthorUid() {
        return String.valueOf(findDetail(getCurrentPid()).data.answer.authorId);
    }

    @Override
    public String getAuthorName() {
        // As in getAuthorUid, this needs the current answer cached, or the dereference throws.
        return findDetail(getCurrentPid()).data.basicInfo.nickname;
    }

    @Override
    public String getSourceId() {
        // This returns the value from the last loadDetail emission, and stays null until one
        // arrives.
        return sourceId;
    }

}
