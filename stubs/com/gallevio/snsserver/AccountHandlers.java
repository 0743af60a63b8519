/*
 * STAND-IN, not part of the product: the account and profile paths of the stand-in SNS server
 * (SnsServer): email sign-up, login, logout, password reset, profiles and avatars.
 */
package com.gallevio.snsserver;

final class AccountHandlers {
    private AccountHandlers() {
    }

    static void registerAll(SnsServer server) {
    }
}
