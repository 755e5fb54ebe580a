// Stand-in for Pgyer's AppBean (not served): the newer version an update check found.
package com.pgyersdk.update;

public class AppBean {
    public String versionName;
    public String downloadURL;
}
