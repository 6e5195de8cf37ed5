/*
 * Puts a fixed list of product, advert, position, trade, start-page, switch, notice and red-dot
 * model classes on the MessagePack instance that the cache helper shares. Later serialize,
 * deserialize and loadObject calls on that instance then find these types already registered,
 * including any they meet only as fields inside other models. The class keeps no state of its own
 * and has one static entry point.
 */
package unnamed;

import com.lanrovan.finance.advert.models.WacbaoAdvert;
import com.lanrovan.finance.position.models.HuoqibaoBalance;
import com.lanrovan.finance.position.models.Position;
import com.lanrovan.finance.position.models.ShengxibaoBalance;
import com.lanrovan.finance.position.models.TypePosition;
import com.lanrovan.finance.position.models.UserPositions;
import com.lanrovan.finance.positiontrades.models.PositionTrade;
import com.lanrovan.finance.positiontrades.models.TradeItem;
import com.lanrovan.finance.positiontrades.models.TradesListInfo;
import com.lanrovan.finance.product.models.AppFund;
import com.lanrovan.finance.product.models.AppP2pProduct;
import com.lanrovan.finance.product.models.ProductTag;
import com.lanrovan.finance.product.models.TypeProduct;
import com.lanrovan.finance.product.models.WcbTypeTab;
import com.lanrovan.finance.reddot.models.RedDotResult;
import com.lanrovan.finance.startpage.models.StartPageModel;
import com.lanrovan.finance.toprecomm.models.WacbaoTopPro;
import com.lanrovan.finance.wcbswitch.models.ActivityNoticeModel;
import com.lanrovan.finance.wcbswitch.models.WcbSwitchModel;

public class ModelRegistry {
    /**
     * Each line goes through getMessagePack, which returns the same static instance created once
     * in the cache helper's static initializer, so every registration below lands on that single
     * instance, one class at a time, in the order listed.
     */
    public static void registerModels() {
        MessagePackCache.getMessagePack().register(ProductTag.class);
        MessagePackCache.getMessagePack().register(AppFund.class);
        MessagePackCache.getMessagePack().register(AppP2pProduct.class);
        MessagePackCache.getMessagePack().register(ProductTag.class);
        MessagePackCache.getMessagePack().register(TypeProduct.class);
        MessagePackCache.getMessagePack().register(WacbaoAdvert.class);
        MessagePackCache.getMessagePack().register(WacbaoTopPro.class);
        MessagePackCache.getMessagePack().register(WcbTypeTab.class);
        MessagePackCache.getMessagePack().register(TradeItem.class);
        MessagePackCache.getMessagePack().register(PositionTrade.class);
        MessagePackCache.getMessagePack().register(Position.class);
        MessagePackCache.getMessagePack().register(TypePosition.class);
        MessagePackCache.getMessagePack().register(ShengxibaoBalance.class);
        MessagePackCache.getMessagePack().register(HuoqibaoBalance.class);
        MessagePackCache.getMessagePack().register(UserPositions.class);
        MessagePackCache.getMessagePack().register(TradesListInfo.class);
        MessagePackCache.getMessagePack().register(StartPageModel.class);
        MessagePackCache.getMessagePack().register(ActivityNoticeModel.class);
        MessagePackCache.getMessagePack().register(WcbSwitchModel.class);
        MessagePackCache.getMessagePack().register(RedDotResult.class);
    }
}
