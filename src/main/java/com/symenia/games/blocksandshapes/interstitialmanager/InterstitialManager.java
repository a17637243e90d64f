/*
 * Wraps an optional ad interface to pace full-screen interstitials and keep one loading in the
 * background. The constructor initialises the interface, asks it for a pacing interval, starts the
 * first load and sets up two listeners. A failed load retries itself after a delay, and each click
 * or close of a shown ad starts the next load. update accumulates elapsed time and
 * showInterstitial only fires once that total reaches the interval. With a null interface every
 * method does nothing, and isHouseInterstitialLoaded returns false.
 */
package com.symenia.games.blocksandshapes.interstitialmanager;

import com.badlogic.gdx.utils.Timer;
import com.symenia.ad.InterstitialInterface;
import com.symenia.ad.InterstitialIntervalListener;
import com.symenia.ad.InterstitialListener;
import com.symenia.ad.InterstitialRequestListener;
import com.symenia.games.blocksandshapes.BlocksAndShapesGame;

public class InterstitialManager {
    /**
     * Default pacing threshold of 5 * 60 = 300, in the units of the deltas passed to update; the
     * value the interface reports replaces it.
     */
    private final static float INTERSTITIAL_INTERVAL = 5 * 60;
    /**
     * Delay in seconds, as libGDX Timer measures it, before a failed load is retried.
     */
    private final static float REFRESH_TIME = 5;
    float interstitialInterval;
    /**
     * Running total of deltas since the last successful gate in showInterstitial.
     */
    float intervalTime;
    InterstitialInterface interstitialInterface;
    InterstitialRequestListener interstitialRequestListener;
    InterstitialListener interstitialListener;
    BlocksAndShapesGame game;

    public InterstitialManager(final InterstitialInterface interstitialInterface, final BlocksAndShapesGame game){
        this.interstitialInterface = interstitialInterface;
        this.interstitialInterval = INTERSTITIAL_INTERVAL;
        this.game = game;

        interstitialRequestListener = new InterstitialRequestListener() {
            @Override
            public void interstitialLoaded() {

            }

            @Override
            public void error() {
                // Each error schedules exactly one new request, which uses this same listener, so
                // failures keep retrying every REFRESH_TIME until a load succeeds.
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        interstitialInterface.requestInterstitial(interstitialRequestListener);
                    }
                }, REFRESH_TIME);
            }
        };

        interstitialListener = new InterstitialListener() {
            @Override
            public void interstitialClicked() {
                // Starting a new load after a click or close means an ad is already loading, or
                // ready, when the gate next opens.
                interstitialInterface.requestInterstitial(interstitialRequestListener);
            }

            @Override
            public void interstitialClosed() {
                interstitialInterface.requestInterstitial(interstitialRequestListener);
            }
        };

        // The listeners above are created regardless, but they reach the interface only through
        // calls made inside this check and the null checks below.
        if(interstitialInterface != null) {
            interstitialInterface.init();
            interstitialInterface.getInterstitialInterval(new InterstitialIntervalListener() {
                @Override
                public void interstitialIntervalObtained(int interval) {
                    // Overwrites the default whenever the interface delivers its value, so later
                    // gate checks compare against it.
                    interstitialInterval = interval;
                }
            });
            interstitialInterface.requestInterstitial(interstitialRequestListener);
        }
    }

    public void update(float delta){
        intervalTime += delta;
    }

    public void showInterstitial(){
        // With the default 300, a call after deltas summing to 300 or more resets the total to 0
        // and shows an ad. Earlier calls do nothing. The reset also happens when the interface is
        // null.
        if(intervalTime >= interstitialInterval){
            intervalTime = 0;
            if(interstitialInterface != null){
                interstitialInterface.showInterstitial(interstitialListener);
            }
        }
    }

    public void requestInterstitial(){
        if(interstitialInterface != null){
            interstitialInterface.requestInterstitial(interstitialRequestListener);
        }
    }

    public void requestHouseInterstitial(){
        if(interstitialInterface != null){
            interstitialInterface.requestHouseInterstitial(game.hudStage);
        }
    }

    public void showHouseInterstitial(){
        if(interstitialInterface != null){
            interstitialInterface.showHouseInterstitial(game.hudStage);
        }
    }

    public void cancelShowHouseInterstitial(){
        if(interstitialInterface != null){
            interstitialInterface.cancelShowHouseInterstitial();
        }
    }

    public boolean isHouseInterstitialLoaded(){
        if(interstitialInterface != null){
            return interstitialInterface.isHouseInterstitialLoaded(game.hudStage);
        }
        return false;
    }

    public void closeHouseInterstitial(){
        if(interstitialInterface != null){
            interstitialInterface.closeHouseInterstitial();
        }
    }
}
