/*
 * Receives the purchase screen's server and billing responses, branching on its action code.
 * Success with action 0 saves the fetched user and refreshes the membership text. Other success
 * codes read productIds and pass them to the session's billingClient with a new PurchaseCallback
 * of action 4. Errors post MainThreadTask code 16 with the message. onProductDetails fills the
 * products list and posts UiTaskRunnable 4.
 */
package app.ui;

import android.app.Activity;
import android.util.Log;

import app.account.ApiErrorCallback;
import app.account.ApiSuccessCallback;
import tasks.MainThreadTask;
import tasks.UiTaskRunnable;

import java.util.ArrayList;

import me.selreno.langenius.PurchaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PurchaseCallback implements ApiSuccessCallback, ApiErrorCallback {
   public final int action;
   public final PurchaseActivity activity;

   public PurchaseCallback(PurchaseActivity activity, int action) {
      this.action = action;
      this.activity = activity;
   }

   @Override
   public final void onError(String message) {
      int action = this.action;
      Activity activity = this.activity;
      switch (action) {
         case 1:
            activity.runOnUiThread(new MainThreadTask(activity, 16, message));
            return;
         default:
            activity.runOnUiThread(new MainThreadTask(activity, 16, message));
            return;
      }
   }

   public final void onProductDetails(n1.c_2 result, ArrayList list) {
      PurchaseActivity activity = this.activity;
      // When result.b is 0, the new list replaces the old products; otherwise the old products
      // stay and only a debug line is logged.
      if (result.b == 0) {
         ArrayList products = activity.products;
         products.clear();
         products.addAll(list);
      } else {
         Log.d("ContentValues", "doLoad: queryProductDetailsAsync failed");
      }
      // Runs in both cases, so the adapter refresh and UiTaskRunnable 4 happen even when result.b
      // is not 0.
      activity.adapter.notifyDataSetChanged();
      activity.runOnUiThread(new UiTaskRunnable(4, activity, false));
   }

   @Override
   public final void onSuccess(JSONObject object) {
      int action = this.action;
      PurchaseActivity activity = this.activity;
      switch (action) {
         case 0:
            activity.session.saveUser(object);
            activity.runOnUiThread(new PriceLoader(activity, 2));
            return;
         default: {
            // Query the billing client for the product ids returned by the server
            try {
               JSONArray productIds = object.getJSONArray("productIds");
               d5.d_2 paramsBuilder = new d5.d_2((d5.c_2) null);
               ArrayList products = new ArrayList<>();
               // Each id becomes one entry from its own builder; an empty productIds array gives
               // an empty product list.
               for (int i = 0; i < productIds.length(); i++) {
                  i4.y_2 productBuilder = new i4.y_2(0);
                  productBuilder.a = productIds.getString(i);
                  products.add(productBuilder.a());
               }
               paramsBuilder.t(products);
               activity.session.billingClient.b(new n1.h_2(paramsBuilder), new PurchaseCallback(activity, 4));
            } catch (JSONException e) {
               e.printStackTrace();
               // A response without productIds still posts UiTaskRunnable 4, the same step that
               // onProductDetails ends with.
               activity.runOnUiThread(new UiTaskRunnable(4, activity, false));
            }
            return;
         }
      }
   }
}
