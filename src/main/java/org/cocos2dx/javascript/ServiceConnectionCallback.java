/*
 * A runnable that `PurchaseHelper` passes to its first connection attempt; when run, it sends the
 * stored setup response code to the listener, and does nothing if no listener is set.
 */
package org.cocos2dx.javascript;

public final class ServiceConnectionCallback implements Runnable {
   public final PurchaseHelper helper;

   public ServiceConnectionCallback(PurchaseHelper helper) {
      this.helper = helper;
   }

   @Override
   public final void run() {
      PurchaseHelper purchaseHelper = this.helper;
      if (purchaseHelper.purchaseHelperListener != null) {
         purchaseHelper.purchaseHelperListener.onServiceConnected(purchaseHelper.billingSetupResponseCode);
      }

   }
}
