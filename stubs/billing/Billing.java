package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the billing service the channel SDK pays through. Nothing is charged: every order
 * is answered unpaid, later on the main looper. Only a test's own call to answerPaid changes that.
 */
public class Billing {
    public static final int PAID = 0;
    public static final int UNPAID = -2;
    private static boolean answerPaid = false;

    public interface Callback {
        void onResult(int code, String message);
    }

    /** For tests only. */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static void pay(Activity activity, String orderId, String name, int amount, final Callback callback) {
        Log.i("Billing", "order " + orderId + ": " + name + ", " + amount + " fen");
        final boolean paid = answerPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    callback.onResult(PAID, "paid");
                } else {
                    callback.onResult(UNPAID, "not paid");
                }
            }
        });
    }
}
