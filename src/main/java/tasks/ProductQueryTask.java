package tasks;

import java.util.List;

import org.cocos2dx.javascript.PurchaseHelper;

/**
 * Queries the details of the given products of one type once the billing client is connected.
 */
public final class ProductQueryTask implements Runnable {
    public final PurchaseHelper helper;
    public final List<String> productIds;
    public final String productType;

    // the flag and kind are what the caller passes; they choose nothing here
    public ProductQueryTask(PurchaseHelper helper, boolean flag, List<String> productIds, String productType, int kind) {
        this.helper = helper;
        this.productIds = productIds;
        this.productType = productType;
    }

    @Override
    public void run() {
        helper.queryProductDetail(productIds, productType);
    }
}
