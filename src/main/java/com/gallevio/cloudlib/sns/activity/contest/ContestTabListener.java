/*
 * Callbacks from a contest tab header to its page: tab switches, login, finished uploads.
 */
package com.gallevio.cloudlib.sns.activity.contest;

interface ContestTabListener {
    void onTabSwitched(boolean topSelected);

    void onLoginRequired();

    void onUploadFinished();
}
