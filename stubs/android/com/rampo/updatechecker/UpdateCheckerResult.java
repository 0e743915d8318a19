// Stand-in for UpdateChecker's UpdateCheckerResult: the callbacks an update check reports to.
package com.rampo.updatechecker;

public interface UpdateCheckerResult {

    void foundUpdateAndShowIt(String versionDownloadable);

    void foundUpdateAndDontShowIt(String versionDownloadable);

    void returnUpToDate(String versionInstalled);

    void returnMultipleApksPublished();

    void returnNetworkError();

    void returnAppUnpublished();

    void returnStoreError();
}
