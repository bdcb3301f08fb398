/*
 * Gives static access to free-trial data for code that has no `PurchaseHelper` reference.
 * `PurchaseListener` fills `subsFreeTrialStr`, and the flag is read from
 * `AppActivity.purchaseHelper`.
 */
package org.cocos2dx.javascript;

import java.util.ArrayList;
import java.util.List;

public class PurchaseHelperWrapper {
   private static String TAG = "PurchaseHelperWrapper";
   public static List<String> subsFreeTrialStr = new ArrayList<>();

   /**
    * Joins the entries with ";": for example, ["7", "", "3"] gives "7;;3", and an empty list gives
    * "".
    */
   public static String getSubsFreeTrialStr() {
      StringBuilder builder = new StringBuilder();

      for (int i = 0; i < subsFreeTrialStr.size(); ++i) {
         if (i == 0) {
            builder = new StringBuilder(subsFreeTrialStr.get(i));
         } else {
            builder.append(";");
            builder.append(subsFreeTrialStr.get(i));
         }
      }

      return builder.toString();
   }

   public static boolean isSupportFreeTrialDetect() {
      PurchaseHelper purchaseHelper = AppActivity.purchaseHelper;
      // Reports false while no helper exists yet.
      return purchaseHelper == null ? false : purchaseHelper.isSupportFreeTrialDetect();
   }
}
