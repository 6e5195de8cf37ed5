/*
 * Runs the "ask a question" post screen on top of a shared post presenter. It sets up the
 * bottom-bar tools (anonymous toggle, category picker, photo adder, @-mention), checks the form on
 * send and posts it through BBSRemoteClient. After a successful post it sets the activity result
 * with the new tid. It then checks whether the current user has done a survey, first in per-user
 * shared preferences and otherwise from the server, and offers the survey in a dialog if not.
 * Whether the survey is done, skipped or fails, the flow ends by opening the question detail and
 * finishing. Back presses ask for confirmation only when something has been typed.
 */
package com.lanrovan.android.bbs.nano.tips.post.question;

import android.app.Activity;
import android.content.Intent;

import com.jalvotra.point.PointSDK;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSLogUtils;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSNetWorkUtils;
import com.lanrovan.android.bbs.lib.noprofession.system.BBSSharedPreferencesUtils;
import com.lanrovan.android.bbs.lib.profession.post.BBSBasePostPresenter;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostActivity;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAddPhoto;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostAt;
import com.lanrovan.android.bbs.lib.profession.post.BBSPostContract;
import com.lanrovan.android.bbs.lib.profession.remote.BBSRemoteClient;
import com.lanrovan.android.bbs.lib.profession.remote.BBSSimpleSubscriber;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSDidSurveyData;
import com.lanrovan.android.bbs.lib.profession.remote.vo.BBSNewQuestion;
import com.lanrovan.android.bbs.lib.profession.utils.BBSPointUtils;
import com.lanrovan.android.bbs.lib.profession.utils.BBSToastGenerator;
import com.lanrovan.android.bbs.nano.tips.BBSTipsLaunchUtils;
import com.lanrovan.android.bbs.nano.tips.BBSTipsNeutronLaunchUtils;
import com.lanrovan.android.neutron.router.INeutronCallBack;
import com.lanrovan.lib.common.sdk.SDKManager;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class NewQuestionPresenter extends BBSBasePostPresenter {

    static final String TAG = NewQuestionPresenter.class.getSimpleName();
    /**
     * Preference key for the cached survey flag. It is prefixed with the class's simple name and
     * stored in a preferences file named from the user id, so each account keeps its own flag.
     */
    private static final String KEY_DID_SURVEY= TAG + "KEY_DID_SURVEY";

    /**
     * The same instance is added to the bottom bar and read at send time through isAnonymous(), so
     * its toggled state is what gets posted.
     */
    private BBSNewQuestionAnonymous mAnonymous = new BBSNewQuestionAnonymous();
    /**
     * send refuses to post while getSelectedType() is null, and sends its id otherwise.
     */
    private BBSNewQuestionType mType;
    private BBSPostAddPhoto mPostAddPhoto;
    private BBSPostAt mPostAt;

    /**
     * Builds the launch intent for the shared post activity, passing this presenter class so that
     * activity hosts the question flow.
     */
    public static Intent getIntent(Activity activity) {
        return BBSPostActivity.createIntent(activity, NewQuestionPresenter.class);
    }

    public NewQuestionPresenter(Activity activity, BBSPostContract.BBSPostView view, BBSPostContract.BBSPostRepository repository) {
        super(activity, view, repository);

        mType = new BBSNewQuestionType(activity);
        // The Point callback only records tracking events; gallery and camera selection record the
        // same event name.
        mPostAddPhoto = new BBSPostAddPhoto(getActivity(),
                getDefaultChooseImgListener(), new BBSPostAddPhoto.Point() {
            @Override public void onUploadStart() {
                BBSPointUtils.trackEvent("ask_picture_submit_click");
            }
            @Override public void onGallerySelected() {
                PointSDK.track("ask_picture");
            }
            @Override public void onCameraSelected() {
                PointSDK.track("ask_picture");
            }
        });
        // The first lambda records tracking events when the mention tool is used; the base class's
        // onAtFriendSelected handles the chosen friend.
        mPostAt = new BBSPostAt(getActivity(), () -> {
            PointSDK.track("ask_atfriend");
            BBSPointUtils.trackEvent("ask_at_friend_click");
        }, this::onAtFriendSelected);
    }

    /**
     * Runs the base send first, then checks the form in a fixed order and stops at the first
     * failure with a toast, so only one problem is reported per tap. For example, with a category
     * chosen, a 30-character title fails the 25-character check and the content is never examined.
     */
    @Override
    public void send() {
        super.send();

        // A missing category also reopens the chooser.
        if (mType.getSelectedType() == null) {
            BBSToastGenerator.showToast("请选择问题分类");
            mType.openTypeChooser();
        } else if (mView.getTitleLength() == 0) {
            BBSToastGenerator.showToast("请填写标题");
        } else if (mView.getTitleLength() > 25) {
            BBSToastGenerator.showToast("标题不能超过25个字");
        } else if (mView.getContentLength() == 0) {
            BBSToastGenerator.showToast("请填写问题说明");
        } else if (getRealContentLength(mView.getContent()) > 1000) {
            BBSToastGenerator.showToast("正文不能超过1000字");
        } else if (!BBSNetWorkUtils.isNetworkConnected(getActivity())) {
            BBSToastGenerator.showToast("无网络信号，请检查您的网络");
        } else if (mRepository.getUrlCount() > 50) {
            BBSToastGenerator.showToast("最多上传50张图片");
        } else {
            // Content goes through replaceContentImageUrl before upload. The progress dialog opens
            // on subscribe and closes on terminate, so it closes on both success and error.
            BBSRemoteClient.addQuestion(mView.getTitle(), replaceContentImageUrl(mView.getContent()),
                    mAnonymous.isAnonymous(), mType.getSelectedType().id)
                    .doOnSubscribe(() -> mView.showProgress("请稍等", "正在发送..."))
                    .doOnTerminate(() -> mView.dismissProgress())
                    .subscribe(new BBSSimpleSubscriber() {
                        @Override public void onNext(Object o) {
                            final BBSNewQuestion data = (BBSNewQuestion) o;
                            onPostSuccess(data);
                        }

                        private void onPostSuccess(BBSNewQuestion data) {
                            Map<String, String> p = new HashMap<>();
                            p.put("tid", String.valueOf(data.data.tid));
                            p.put("platform", String.valueOf(SDKManager.getInstance().getPlatform()));
                            PointSDK.track("ask_sucess", p);
                            BBSPointUtils.trackEvent("ask_submit_success");

                            BBSToastGenerator.showToast("发布成功");
                            // The result is already set when the survey chain starts, so the
                            // caller gets RESULT_OK and the tid whichever way that chain ends.
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("tid", data.data.tid));

                            // Shared ending for the branches below: open the detail page for the
                            // new tid, then finish this screen.
                            Runnable afterSuccess = () -> {
                                // open question detail
                                BBSTipsLaunchUtils.openQuestionDetail(getActivity(), String.valueOf(data.data.tid));
                                finish();
                            };
                            // A true result means the survey is known to be done; false leads to
                            // the survey dialog. An error at either step falls back to
                            // afterSuccess, so a failed lookup still ends at the detail page.
                            checkSurveyStatus().subscribe(new BBSSimpleSubscriber() {
                                @Override public void onNext(Object o) {
                                    final Boolean didSurvey = (Boolean) o;
                                    if (didSurvey) {
                                        afterSuccess.run();
                                    } else {
                                        didSurvey().subscribe(new BBSSimpleSubscriber() {
                                            @Override public void onNext(Object o) {
                                                onSurveyDidSubmit((Boolean) o);
                                            }

                                            // The submit flag is ignored; completing or cancelling
                                            // the survey continues the same way.
                                            private void onSurveyDidSubmit(Boolean didSubmit) {
                                                afterSuccess.run();
                                            }

                                            @Override public void onError(Throwable e) {
                                                afterSuccess.run();
                                            }
                                        });
                                    }
                                }

                                @Override public void onError(Throwable e) {
                                    afterSuccess.run();
                                }
                            });
                        }

                        // The survey chain and afterSuccess are not reached on failure; the base
                        // class's onPostError handles the error.
                        @Override public void onError(Throwable e) {
                            BBSLogUtils.logError(TAG, "发帖失败，message = " + e.getMessage());
                            onPostError(e);
                        }
                    });
        }
    }

    /**
     * Emits one Boolean for whether the current user has done the survey. Only a cached true
     * short-circuits; a cached false, or a missing entry (read as false), triggers a fetch on each
     * call.
     */
    final Observable<Boolean> checkSurveyStatus() {
        Observable<Boolean> result;

        if (getSurveyStatusFromCache()) {
            result = Observable.just(true);
        } else {
            Observable.OnSubscribe<Boolean> out = subscriber -> {
                BBSRemoteClient.fetchDidSurvey().subscribe(new BBSSimpleSubscriber() {
                    @Override public void onNext(Object o) {
                        handleSurveyData((BBSDidSurveyData) o);
                    }

                    // The server value is cached before it is emitted, including false, but a
                    // cached false still leads to a new fetch next time.
                    public void handleSurveyData(BBSDidSurveyData bbsDidSurveyData) {
                        // save to sp
                        putSurveyStatusToCache(bbsDidSurveyData.data.didSurvey);
                        // send onNext
                        subscriber.onNext(bbsDidSurveyData.data.didSurvey);
                        subscriber.onCompleted();
                    }

                    @Override public void onError(Throwable e) {
                        subscriber.onError(e);
                    }
                });
            };
            // The fetch is deferred until subscription, and both subscribing and observing happen
            // on the main thread.
            result = Observable.create(out).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
        }

        return result;
    }

    /**
     * Wraps the survey prompt in an Observable that emits true when the survey screen reports
     * done, and false on cancel or a survey-screen error. It completes after each emission.
     */
    final Observable<Boolean> didSurvey() {
        Observable.OnSubscribe<Boolean> out = new Observable.OnSubscribe<Boolean>() {
            @Override public void call(Subscriber<? super Boolean> subscriber) {
                mView.showAlertDialog("发布成功", "完善你的理财信息，将会提高被回答的概率哦",
                        "取消", "去完善", (dialog, which) -> {
                    // which 0 is handled as cancel and which 1 as going to the survey; any other
                    // value emits nothing, so the subscriber keeps waiting.
                    if (which == 0) {
                        PointSDK.track("dialog_cancel");
                        BBSPointUtils.trackEvent("dialog_financial_gene_cancel_click");
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                    if (which == 1) {
                        BBSPointUtils.trackEvent("dialog_financial_gene");
                        BBSTipsNeutronLaunchUtils.openSurvey(getActivity(), new INeutronCallBack() {
                            @Override
                            public void onDone(Object o) {
                                // The returned Intent is cast but never read, so any completion
                                // counts as a finished survey.
                                handleResult((android.content.Intent) o);
                            }

                            public void handleResult(android.content.Intent data) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }

                            @Override public void onError(Error error) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        });
                    }
                }, false);
            }
        };
        return Observable.create(out).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override public BBSPostContract.PointCompat getPointCompat() {
        return sPointCompat;
    }

    /**
     * Static, so every presenter instance shares these tracking callbacks. onPageShow keeps the
     * default behaviour through super before adding its own event.
     */
    private static BBSPostContract.PointCompat sPointCompat = new BBSPostContract.PointCompat() {
        @Override
        public void onCancelClick() {
            PointSDK.track("ask_cancel");
            BBSPointUtils.trackEvent("ask_cancel_click");
        }

        @Override
        public void onSendClick() {
            PointSDK.track("ask_send");
            BBSPointUtils.trackEvent("ask_submit_click");
        }

        @Override
        public void onPageShow() {
            super.onPageShow();
            BBSPointUtils.trackEvent("ask_page");
        }
    };

    @Override public void onBackPressed() {
        super.onBackPressed();

        // 当用户未输入标题&问题说明直接点击退出，不再给与弹窗提示
        if (mView.getTitleLength() == 0 && mView.getContentLength() == 0) {
            invokeActivityOnBackPressed();
        } else {
            // Only which 1 ("yes") leaves the screen. The dialog is dismissed for any button, so
            // "no" just returns to editing.
            mView.showConfirmDialog("是否退出当前提问", "退出后，不保存当前的内容",
                    "否", "是", (dialog, which) -> {
                        dialog.dismiss();
                        switch (which) {
                            case 1: // 是
                                invokeActivityOnBackPressed();
                                break;
                            default:
                                break;
                        }
                    });
        }
    }

    @Override
    public void initView() {
        super.initView();
        mView.setContentHint("详细说明的问题更容易被回答");
        mView.setTitleHint("标题");
        mView.setPageName("提问");

        mView.showTitleEdit();
        mView.showBottomBar();
        // The order of these calls sets the order of the bottom buttons: anonymous, category,
        // photo, mention.
        mView.addBottomButton(mAnonymous);
        mView.addBottomButton(mType);
        mView.addBottomButton(mPostAddPhoto);
        mView.addBottomButton(mPostAt);
    }

    /**
     * Reads the flag from the preferences file named by the current user id, defaulting to false
     * when the entry is absent.
     */
    private boolean getSurveyStatusFromCache() {
        String spName = BBSSharedPreferencesUtils
                .getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        return BBSSharedPreferencesUtils.getBoolean(spName, KEY_DID_SURVEY, false);
    }

    /**
     * Writes to the same per-user file and key that getSurveyStatusFromCache reads.
     */
    private void putSurveyStatusToCache(boolean status) {
        String spName = BBSSharedPreferencesUtils
                .getPrivateKeyName(SDKManager.getInstance().getExtractor().getUserId());
        BBSSharedPreferencesUtils.putBoolean4(spName, KEY_DID_SURVEY, status);
    }

}
