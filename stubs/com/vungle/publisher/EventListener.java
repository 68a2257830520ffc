/*
 * Stand-in for the Vungle SDK's ad event listener, which no registry here serves.
 */
package com.vungle.publisher;

public interface EventListener {
    void onAdEnd(boolean wasCallToActionClicked);

    void onAdStart();

    void onAdPlayableChanged(boolean isAdPlayable);

    void onVideoView(boolean isCompletedView, int watchedMillis, int playDurationMillis);

    void onAdUnavailable(String reason);
}
