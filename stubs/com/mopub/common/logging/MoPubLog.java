// Stand-in for the MoPub ads SDK's log settings.
package com.mopub.common.logging;

public class MoPubLog {
    public enum LogLevel { INFO }
}
