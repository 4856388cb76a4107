package com.netease.mpay.server;

import java.util.ArrayList;

/**
 * What the server hands the login screen beside a login: a migration of the account to another
 * app, or a captcha to pass.
 */
public class CloudModels {
    public static class MigrateInfo {
        public String appName;
        public ArrayList<String> accounts = new ArrayList<>();

        /**
         * Only a non-empty account list asks for a migration; appName plays no part in the
         * decision.
         */
        public boolean shouldMigrate() {
            return !accounts.isEmpty();
        }
    }

    public static class CaptchaInfo {
        public String url;
    }
}
