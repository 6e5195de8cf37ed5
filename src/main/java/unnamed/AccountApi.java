/*
 * Declares the asynchronous account and finance-data operations that AccountRepository implements.
 * Each method returns void and reports through a callback. Calls taking a ResponseCallback2 always
 * go to the remote service. Calls taking a CachedCallback can first hand back a locally cached
 * value and then a network result.
 */
package unnamed;

import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.finance.protocol.models.DeviceInfo;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.finance.useraccount.models.UserAccountModel;
import com.lanrovan.finance.usersourcesystem.models.UserSourceTokenModel;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;
import com.lanrovan.payment.account.models.PasswordRequest;
import com.lanrovan.payment.common.models.IMobileResponse;

import java.util.List;

public interface AccountApi {

    //发送手机验证码
    void sendCheckCode(String mobile, ResponseCallback2<Boolean> callback);

    /**
     * Cached adverts arrive through onLoad; fresh ones arrive through onSuccess.
     */
    void loadAdvertList(CachedCallback<List<WacbaoAdvert>> callback);

    void loadTopProducts(CachedCallback<List<WacbaoTopPro>> callback);

    //绑定手机
    void bindMobile(String mobile, String checkCode, String contractToken,
                    ResponseCallback2<Boolean> callback);

    void bindUserAccount(UserAccountModel userAccount, DeviceInfo deviceInfo, ResponseCallback2<Boolean> callback);

    void queryUserAccount(ResponseCallback2<UserAccountModel> callback);

    void upUserSourceToken(UserSourceTokenModel userSourceToken, ResponseCallback2<Boolean> callback);

    void querySourceToken(Integer sourceType, ResponseCallback2<UserSourceTokenModel> callback);

    void loadProductByTab(Integer tab, ResponseCallback2<WcbTypeTab> callback);

    /**
     * Can deliver cached positions through deliverCached before any network result, which
     * syncPositions never does.
     */
    void loadPositions(CachedCallback<UserPositions> callback);

    /**
     * Always asks the service, sending the position MD5 stored by loadPositions.
     */
    void syncPositions(ResponseCallback2<UserPositions> callback);

    void checkPassword(PasswordRequest request, ResponseCallback2<IMobileResponse> callback);

    void loadSwitch(CachedCallback<WcbSwitchModel> callback);
}
