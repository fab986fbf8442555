// Stand-in for Play Billing's BillingClient: answers unpaid, never ready unless a test says so.
package n1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.files.BillingHelper;
import app.ui.PurchaseCallback;

import com.google.android.gms.internal.measurement.n3_2;

import java.util.ArrayList;
import java.util.List;

/**
 * a is the connection state (0 disconnected, 1 connecting, 2 connected, 3 closed), b the library
 * version, d the broadcast manager, e the application context, f the billing logger, h the
 * service connection. The listener gets no calls: the stand-in never sees a purchase.
 */
public final class a_2 {
    public int a;
    public final String b = "6.0.1";
    public final n3_2 d;
    public final Context e;
    public final n3_2 f;
    public j_2 h;
    private List<e_2> storeProducts = new ArrayList<>();

    public a_2(Context context, f_2 listener) {
        e = context.getApplicationContext();
        l_2 receiver = new l_2();
        d = new n3_2(e, receiver);
        receiver.d = d;
        f = new n3_2(e, new BillingHelper(e));
    }

    /** Whether the client is connected to the store. */
    public final boolean a() {
        return a == 2;
    }

    /**
     * Looks up the products named in params. Not ready: a disconnected result and an empty list.
     * As in the library, the answer comes on the caller's looper, or the main one if it has none.
     */
    public final void b(h_2 params, PurchaseCallback callback) {
        Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        if (!a()) {
            f.n(p5.g_2.m1(2, 7, k_2.d));
            handler.post(() -> callback.onProductDetails(k_2.d, new ArrayList()));
            return;
        }
        ArrayList found = new ArrayList();
        // The library asks the Play Store for these details; this stub only matches ids against
        // storeProducts.
        for (Object id : params.a) {
            for (e_2 product : storeProducts) {
                if (product.c.equals(id)) found.add(product);
            }
        }
        f.p(p5.g_2.D1(7));
        handler.post(() -> callback.onProductDetails(k_2.a, found));
    }

    /** For tests only: connects the client to a store selling storeProducts. */
    public final void setReadyForTest(List<e_2> storeProducts) {
        this.storeProducts = storeProducts;
        a = 2;
    }
}
