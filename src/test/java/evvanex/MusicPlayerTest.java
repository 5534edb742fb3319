/*
 * Sets MusicPlayer's static currentPlayer to proxy Players that log the names of the methods
 * called on them. It then checks resumeMusic, replacePlayer and playPlayer by those logs, without
 * the emulator. Each test sets currentPlayer itself, since the field is shared across tests.
 */
package evvanex;

import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;

public class MusicPlayerTest {

    /** A track that notes the calls made on it, in the form "start" or "stop". */
    private static Player track(List<String> calls) {
        // Each call returns null, which serves the void methods start and stop.
        return (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class<?>[] {Player.class},
            (proxy, method, args) -> {
                calls.add(method.getName());
                return null;
            });
    }

    @Test
    public void resumingStartsTheCurrentTrackWhileMusicIsOn() {
        List<String> calls = new ArrayList<>();
        MusicPlayer.currentPlayer = track(calls);
        MusicPlayer.setMusicEnabled(true);
        MusicPlayer.resumeMusic();
        assertTrue(calls.contains("start"));
        calls.clear();
        MusicPlayer.setMusicEnabled(false);
        // With music off, resuming calls nothing on the track.
        MusicPlayer.resumeMusic();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void anotherTrackStopsTheOldOneAndAMissingTrackPlaysNothing() {
        List<String> old = new ArrayList<>(), next = new ArrayList<>();
        MusicPlayer.currentPlayer = track(old);
        Player nextTrack = track(next);
        // The player is replaced through an instance, but the result shows in the static
        // currentPlayer.
        new MusicPlayer().replacePlayer(nextTrack);
        assertTrue(old.contains("stop"));
        assertFalse(next.contains("stop"));
        assertSame(nextTrack, MusicPlayer.currentPlayer);
        // A null track with true stops the current one and leaves no current player.
        MusicPlayer.playPlayer(null, true);
        assertTrue(next.contains("stop"));
        assertNull(MusicPlayer.currentPlayer);
    }
}
