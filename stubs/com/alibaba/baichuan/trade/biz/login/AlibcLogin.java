// Stand-in for the Alibc trade SDK, which no registry serves: it lets the plug-in run, and prints what reaches it.
// Sign-in is not rebuilt: showLogin signs in at once with a session made then.
package com.alibaba.baichuan.trade.biz.login;

import java.util.UUID;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session;
    private Integer failureCode;
    private String failureMessage;

    public static class Session {
        public String openId;
        public long loginTime;
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Only a test calls this: the next sign-in fails with this code and message. */
    public void failNextLogin(int code, String message) {
        failureCode = code;
        failureMessage = message;
    }

    public void showLogin(AlibcLoginCallback callback) {
        System.out.println("AlibcLogin.showLogin()");
        if (failureCode != null) {
            callback.onFailure(failureCode, failureMessage);
            failureCode = null;
            return;
        }
        session = new Session();
        session.openId = UUID.randomUUID().toString();
        session.loginTime = System.currentTimeMillis();
        callback.onSuccess(0);
    }

    public void logout(AlibcLoginCallback callback) {
        System.out.println("AlibcLogin.logout()");
        session = null;
        callback.onSuccess(0);
    }

    public Session getSession() {
        return session;
    }
}
