/*
 * Plays one of three roles, chosen by the constructor and recorded in kind. The roles are a table
 * of English error messages with Chinese translations, a logger that sends billing log entries
 * through a transport built from a Context, and a plain string paired with a flag for toString.
 * The payload field holds the role's data: the map, the transport or the string. The failed field
 * holds the role's flag. In the logger role, failed is set when building the transport throws, and
 * logEvent then skips every send.
 */
package app.files;

import android.content.Context;

import com.google.android.gms.internal.play_billing.i2_2;
import com.google.android.gms.internal.play_billing.p_2;

import d4.i_2;

import java.util.HashMap;
import java.util.Locale;

import t1.q_2;
import t1.s_2;

public final class BillingHelper {
    public static volatile BillingHelper instance;
    // 0: error message translations, 1: billing logger, 2: braced string value
    public final int kind;
    /**
     * Untyped so that each role can store its own data; readers must cast it back to what their
     * role stored, as logEvent does.
     */
    public Object payload;
    public boolean failed;

    public BillingHelper() {
        kind = 0;
        HashMap<String, String> messages = new HashMap<>();
        payload = messages;
        failed = false;
        // In this role the flag tells whether the UI language is Chinese
        failed = Locale.getDefault().getLanguage().contains("zh");
        // Keys are the exact English texts, so a HashMap get matches only identical strings,
        // including case and the closing period of the last key.
        messages.put("invalid email", "邮箱格式不正确");
        messages.put("invalid verification code", "验证码不合规");
        messages.put("same to old email", "邮箱不能和旧邮箱一样");
        messages.put("email already registered", "邮箱已经被注册");
        messages.put("please get a verification code first", "请先获取验证码");
        messages.put("verification code incorrect", "验证码不正确");
        messages.put("verification code expired", "验证码已过期");
        messages.put("invalid username", "用户名不正确");
        messages.put("same to old username", "用户名不能和原来一样");
        messages.put("username already registered", "用户名已经被注册");
        messages.put("invalid password", "密码不合规");
        messages.put("same to old password", "密码不能和原来一样");
        messages.put("invalid input", "输入不正确");
        messages.put("re-login required", "请重新登录账户");
        messages.put("email verification required", "请先获取邮箱验证码");
        messages.put("invalid account", "账户输入不正确");
        messages.put("account not found", "账户未注册");
        messages.put("new device, please login with E-mail verification code", "新设备登录，请使用邮箱验证码登录方式");
        messages.put("password incorrect", "密码不正确");
        messages.put("email not registered", "邮箱未注册");
        messages.put("You're already a Pro member, no need to subscribe.", "您已经是会员了，无需重复订阅");
    }

    public BillingHelper(Context context) {
        kind = 1;
        // Any Throwable from setting up the transport is caught, so the constructor does not
        // throw; payload then stays null and failed marks the logger as unusable.
        try {
            s_2.b(context);
            payload = s_2.a()
                    .c(r1.a_2.e)
                    .a("PLAY_BILLING_LIBRARY", new q1.b_2("proto"), a4.a_2.v);
        } catch (Throwable t) {
            failed = true;
        }
    }

    public final void logEvent(i2_2 logEntry) {
        // Checked first because after a failed setup payload is null and the send below could not
        // run.
        if (failed) {
            p_2.e("BillingLogger", "Skipping logging since initialization failed.");
            return;
        }
        // Errors while sending are caught and reported here instead of reaching the caller.
        try {
            q_2 transport = (q_2) payload;
            transport.a(
                    new q1.a_2(logEntry, q1.c_2.DEFAULT),
                    new i_2(1));
        } catch (Throwable t) {
            p_2.e("BillingLogger", "logging failed.");
        }
    }

    @Override
    public final String toString() {
        switch (kind) {
            case 2:
                // For example, payload "abc" with the flag true gives "{abc}true"; every other
                // kind uses the default Object form.
                return "{" + (String) payload + "}" + failed;
            default:
                return super.toString();
        }
    }

    /**
     * Stores the three values as given, with no checks, so the caller picks the role; with kind 2
     * and a String payload, toString gives the braced form.
     */
    public BillingHelper(int kind, Object payload, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.failed = flag;
    }
}
