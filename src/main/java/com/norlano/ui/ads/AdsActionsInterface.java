package com.norlano.ui.ads;

/**
 * The activity an ads helper shows its ads on. Nothing is called back on it yet.
 */
public interface AdsActionsInterface {
}
