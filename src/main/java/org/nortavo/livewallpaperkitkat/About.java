/*
 * Answers the shared about screen's questions for this app, and it always reports itself as the
 * full version.
 */
package org.nortavo.livewallpaperkitkat;

import org.nortavo.livewallpapertulips.common.AboutActivity;

public class About extends AboutActivity {
    @Override
    protected String getFullVersionPackageName() {
        return "";
    }

    @Override
    protected Boolean isFullVersion() {
        return true;
    }
}
