// The server replacement written for this forum app (stubs/server): captcha, SMS and e-mail codes,
// made per request, kept with their answers and checked; SMS and e-mail codes are printed to stdout
// the way a phone or mailbox would show them; and the QR tokens of logins confirmed from the app.
package stubserver;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Codes {

    /** How long a captcha or code stays valid. */
    static final long VALID_MILLIS = 10 * 60 * 1000L;

    /** A captcha: its token (t), answer and picture. */
    public static class Captcha {
        public final String token;
        public final String answer;
        public final byte[] png;
        final long expires;

        Captcha(String token, String answer, byte[] png) {
            this.token = token;
            this.answer = answer;
            this.png = png;
            this.expires = System.currentTimeMillis() + VALID_MILLIS;
        }

        /** The picture as a data URL ("data:image/png;base64,…"), what CaptchaBean.data.captcha carries. */
        public String dataUrl() {
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png);
        }
    }

    /** A code sent to a phone or e-mail address for one purpose (the app's codeType / tokenType). */
    public static class Code {
        public final String target;
        public final String code;
        public final String type;
        final long expires;

        Code(String target, String code, String type) {
            this.target = target;
            this.code = code;
            this.type = type;
            this.expires = System.currentTimeMillis() + VALID_MILLIS;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Captcha> captchas = new ConcurrentHashMap<>();
    private final Map<String, Code> codes = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------ captcha

    /** A new captcha of four digits. */
    public Captcha newCaptcha() {
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < 4; i++) answer.append(random.nextInt(10));
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
        Captcha c = new Captcha(token, answer.toString(), Images.captcha(answer.toString(), new java.util.Random(random.nextLong())));
        captchas.put(token, c);
        lastCaptcha = c;
        return c;
    }

    private volatile Captcha lastCaptcha;

    /** The captcha made last, or null (for tests: what a person reads off the picture). */
    public Captcha lastCaptcha() {
        return lastCaptcha;
    }

    /** Whether {@code answer} is the answer of the captcha {@code token} (valid until it expires, so a resend may reuse it). */
    public boolean checkCaptcha(String token, String answer) {
        if (token == null || answer == null) return false;
        Captcha c = captchas.get(token);
        if (c == null || c.expires < System.currentTimeMillis()) return false;
        return c.answer.equalsIgnoreCase(answer.trim());
    }

    /** The answer of a captcha, or null (for tests). */
    public String captchaAnswer(String token) {
        Captcha c = token == null ? null : captchas.get(token);
        return c == null ? null : c.answer;
    }

    // ------------------------------------------------------------------ SMS and e-mail codes

    /** Makes a six-digit code for the phone and prints the SMS. */
    public Code sendSms(String phone, String type) {
        Code c = make(phone, type);
        System.out.println("[短信 → " + phone + "] 【锋友论坛】验证码 " + c.code + "，您正在" + purpose(type)
                + "，" + (VALID_MILLIS / 60000) + "分钟内有效，请勿告诉他人。");
        return c;
    }

    /** Makes a six-digit code for the e-mail address and prints the mail. */
    public Code sendEmail(String email, String type) {
        Code c = make(email, type);
        System.out.println("[邮件 → " + email + "] 主题：锋友论坛验证码 | 您好，您的验证码是 " + c.code + "，用于"
                + purpose(type) + "，" + (VALID_MILLIS / 60000) + "分钟内有效。");
        return c;
    }

    private Code make(String target, String type) {
        // never a leading zero: the app sends some codes as numbers
        String code = String.valueOf(100000 + random.nextInt(900000));
        Code c = new Code(target.trim(), code, type == null ? "" : type);
        codes.put(key(target), c);
        return c;
    }

    /**
     * Whether {@code code} is the last code sent to {@code target} and still valid. Compared as numbers
     * where both are numbers (the app sends some codes as Int). The code stays valid for further checks
     * (the app checks one code in more than one step) until it expires or a new one is sent.
     */
    public boolean check(String target, String code) {
        if (target == null || code == null) return false;
        Code c = codes.get(key(target));
        if (c == null || c.expires < System.currentTimeMillis()) return false;
        String given = code.trim();
        if (c.code.equals(given)) return true;
        Integer a = Store.intOrNull(c.code), b = Store.intOrNull(given);
        return a != null && a.equals(b);
    }

    /** The last code sent to the target, or null (for tests). */
    public String lastCode(String target) {
        Code c = target == null ? null : codes.get(key(target));
        return c == null ? null : c.code;
    }

    /** The last code sent to the target with its purpose, or null. */
    public Code lastSent(String target) {
        return target == null ? null : codes.get(key(target));
    }

    /** Drops the code of the target (after it has been used for good). */
    public void forget(String target) {
        if (target != null) codes.remove(key(target));
    }

    // ------------------------------------------------------------------ QR login

    /** QR tokens a login page elsewhere shows → id of the user who confirmed one in the app (0 = waiting). */
    private final Map<String, Integer> qrLogins = new ConcurrentHashMap<>();

    /** A new QR token, as the page that offers a QR login shows it. */
    public String newQrToken() {
        String token = "qr" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        qrLogins.put(token, 0);
        return token;
    }

    /** The app confirms a waiting QR token for the user; false when it is unknown or already used. */
    public boolean confirmQr(String token, int userId) {
        return token != null && qrLogins.replace(token, 0, userId);
    }

    /** The user who confirmed the QR token, 0 while none has. */
    public int qrUser(String token) {
        Integer id = token == null ? null : qrLogins.get(token);
        return id == null ? 0 : id;
    }

    private static String key(String target) {
        return target.trim().toLowerCase();
    }

    private static String purpose(String type) {
        if ("login".equals(type)) return "登录";
        if ("register".equals(type)) return "注册账号";
        if ("bind".equals(type)) return "绑定账号";
        return "验证身份";
    }
}
