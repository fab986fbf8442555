/*
 * Runs the purchase screen's loading steps by action. Action 0 shows the membership expiry and, if
 * the user is logged in, fetches the user record. Action 1 requests the price list with device,
 * language and region query parameters. Any other number only refreshes the expiry text. Responses
 * go to PurchaseCallback instances with actions 0 to 3.
 */
package app.ui;

import app.account.SessionManager;
import strings.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import me.selreno.langenius.PurchaseActivity;

public final class PriceLoader implements Runnable {
   public final int action;
   public final PurchaseActivity activity;

   public PriceLoader(PurchaseActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void run() {
      int action = this.action;
      PurchaseActivity activity = this.activity;
      switch (action) {
         case 0:
            activity.memberStatus.setText(activity.session.getMemberExpiryText(activity));
            if (activity.session.isLoggedIn()) {
               // On success, PurchaseCallback 0 saves the user and posts action 2, which redraws
               // the expiry text from the new data.
               activity.session.get("/users/" + activity.session.getUid(), new PurchaseCallback(activity, 0), new PurchaseCallback(activity, 1), null);
            }
            return;
         case 1: {
            try {
               HashMap map = new HashMap<>();
               map.put("deviceType", "android");
               map.put("version", "10.1.0");
               map.put("language", Locale.getDefault().getLanguage());
               map.put("region", SessionManager.getTimeZoneId());
               activity.session.get("/prices?" + StringUtils.buildQuery(map), new PurchaseCallback(activity, 2), new PurchaseCallback(activity, 3), null);
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
            return;
         }
         default:
            activity.memberStatus.setText(activity.session.getMemberExpiryText(activity));
            return;
      }
   }
}
