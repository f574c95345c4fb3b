/*
 * Starts the local game server, then builds the activity and loads a reward video without ever
 * showing it. The test passes only if the video later starts by itself, driven by the popup conf
 * the server returns. Each await allows up to 30 s, which covers the 15 s delay.
 */
package com.myapp.sdkproxy;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.miroria.housecleaning.MainActivity;
import com.sun.net.httpserver.HttpsServer;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 15 s after the start, the server's conf makes the scheduler show the loaded reward video.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupSchedulerTest {
    @Test
    public void serverConfPopsTheRewardVideo() throws Exception {
        // The server must be up before the activity is built, so the conf request made at start
        // gets an answer.
        HttpsServer server = GameServer.start();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            Events events = new Events();
            SdkProxy.loadRewardVideoAd(activity, events);
            assertTrue(events.await("loaded"));
            // Only a shown video produces "started", and this test never asks for one.
            assertTrue(events.await("started"));
        } finally {
            // Stopping in finally frees port 443 even when an assert fails, so later tests can
            // bind it again.
            server.stop(0);
        }
    }
}
