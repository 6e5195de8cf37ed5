/*
 * Holds one client per remote service interface in public static fields, each obtained from
 * ServiceFactory.get in declaration order when the class is first initialized. An exception from
 * any of these calls fails class initialization, and later accesses then throw
 * NoClassDefFoundError. The fields are not final, so a reassignment is seen by every later reader.
 */
package unnamed;

import com.lanrovan.finance.advert.client.WacbaoAdvertIService;
import com.lanrovan.finance.advertproduct.client.AdvertProductIService;
import com.lanrovan.finance.checkcode.client.CheckCodeIService;
import com.lanrovan.finance.doorsetting.client.DoorSettingIService;
import com.lanrovan.finance.popupwin.client.PopupWinIService;
import com.lanrovan.finance.position.client.UserPositionIService;
import com.lanrovan.finance.product.client.ProductListIService;
import com.lanrovan.finance.reddot.client.RedDotIService;
import com.lanrovan.finance.shareup.client.ShareUpIService;
import com.lanrovan.finance.startpage.client.StartPageIService;
import com.lanrovan.finance.toprecomm.client.WacbaoTopProIService;
import com.lanrovan.finance.user.client.TokenRefreshIService;
import com.lanrovan.finance.user.client.UserIService;
import com.lanrovan.finance.user.client.UserLoginIService;
import com.lanrovan.finance.useraccount.client.UserAccountIService;
import com.lanrovan.finance.usersourcesystem.client.UserSourceTokenIService;
import com.lanrovan.finance.wcbswitch.client.WcbSwitchIService;
import com.lanrovan.idl.client.ServiceFactory;
import com.lanrovan.payment.account.client.AccountIService;
import com.lanrovan.payment.bank.client.BindCardIService;

public class ServiceLocator3 {

    /**
     * Used by sendCheckCode.
     */
    public static CheckCodeIService checkCodeService
            = ServiceFactory.get(CheckCodeIService.class);

    /**
     * Serves advert lists when the cached copy has expired.
     */
    public static WacbaoAdvertIService advertService
            = ServiceFactory.get(WacbaoAdvertIService.class);

    /**
     * Serves per-tab products for loadProductByTab.
     */
    public static ProductListIService productListService
            = ServiceFactory.get(ProductListIService.class);

    /**
     * Queried on every loadTopProducts call, regardless of cache state.
     */
    public static WacbaoTopProIService topProService
            = ServiceFactory.get(WacbaoTopProIService.class);

    /**
     * Used by bindMobile.
     */
    public static UserIService userService
            = ServiceFactory.get(UserIService.class);

    public static UserLoginIService userLoginService
            = ServiceFactory.get(UserLoginIService.class);

    /**
     * Used by both bindUserAccount and queryUserAccount.
     */
    public static UserAccountIService userAccountService
            = ServiceFactory.get(UserAccountIService.class);

    /**
     * Used for uploading and for querying source tokens.
     */
    public static UserSourceTokenIService userSourceTokenService
            = ServiceFactory.get(UserSourceTokenIService.class);

    public static DoorSettingIService doorSettingService
            = ServiceFactory.get(DoorSettingIService.class);

    /**
     * Both positionList and positionSync go through this client, each given the stored MD5.
     */
    public static UserPositionIService userPositionService
            = ServiceFactory.get(UserPositionIService.class);

    public static RedDotIService redDotService
            = ServiceFactory.get(RedDotIService.class);

    public static TokenRefreshIService tokenRefreshService
            = ServiceFactory.get(TokenRefreshIService.class);

    public static ShareUpIService shareUpService
            = ServiceFactory.get(ShareUpIService.class);

    public static BindCardIService bindCardService
            = ServiceFactory.get(BindCardIService.class);

    /**
     * Its hasPwd call serves checkPassword.
     */
    public static AccountIService accountService
            = ServiceFactory.get(AccountIService.class);

    public static AdvertProductIService advertProductService
            = ServiceFactory.get(AdvertProductIService.class);

    public static PopupWinIService popupWinService
            = ServiceFactory.get(PopupWinIService.class);

    public static StartPageIService startPageService
            = ServiceFactory.get(StartPageIService.class);

    /**
     * Serves the switch model when its cache entry has expired.
     */
    public static WcbSwitchIService wcbSwitchService = ServiceFactory.get(WcbSwitchIService.class);
}
