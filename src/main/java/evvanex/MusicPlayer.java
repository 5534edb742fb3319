/*
 * Loads MIDI tracks from resources into static Player fields and drives playback through static
 * methods that share currentPlayer and currentLoop. loadMusic, an instance method, must run before
 * the track fields hold players. playPlayer switches tracks by stopping the previous player before
 * starting the new one. stopMusic and resumeMusic then act on whichever player was made current
 * last.
 */
package evvanex;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/*
 * It's sound play class. it is combine soundload & play
 */
public class MusicPlayer {
    public static Player introMusic;
    public static Player backgroundMusic;
    public static Player looseMusic;
    public static boolean musicEnabled = true;
    public static Player currentPlayer;
    public static boolean currentLoop = false;

    public static void resetMusic() {
    }

    /**
     * Returns null when Manager.createPlayer throws MediaException or IOException, so each track
     * field may be null.
     */
    public Player loadMidi( String path ) {
        Player player = null;
        InputStream s = getClass().getResourceAsStream(path);
        try {
            player = Manager.createPlayer(s, "audio/midi");
            System.out.println("loadSound OK");
        } catch (MediaException ex) {
            player = null;
        } catch (IOException ex) {
            player = null;
        }
        return player;
    }

    public static void playPlayer(Player player, boolean loop) {
        try {
            System.out.println("availableSound" + musicEnabled);
            if (currentPlayer != null) {

                // Asking for the player already current returns at once, so that track is not
                // restarted and its loop setting stays as it was.
                if( currentPlayer == player ) return;
                currentPlayer.stop();
                currentPlayer = null;
                currentPlayer = player;
            } else {
                currentPlayer = player;
            }
            // A track whose load failed is null: the previous one is stopped and nothing plays.
            if (currentPlayer == null) return;
            currentPlayer.realize();
            // Stored so that resumeMusic can restore looping after a stop.
            currentLoop = loop;
            // put in loop if requested
            if (loop) {
                // A loop count of -1 makes the player repeat without end.
                currentPlayer.setLoopCount(-1);
            }
            currentPlayer.start();
        } catch (MediaException ex) {
        }
    }

    public static void resumeMusic() {
        try {
            // When music is disabled the player stays stopped, but it remains current.
            if( !musicEnabled ) return;
            if ( currentPlayer == null ) return;
            currentPlayer.realize();
            currentPlayer.prefetch();
            if (currentLoop) {
                currentPlayer.setLoopCount(-1);
            }
            currentPlayer.start();
        } catch (MediaException ex) {
        }
    }

    public static void stopMusic() {
        try {
            if (currentPlayer != null) {
                currentPlayer.stop();
            }
        } catch (MediaException ex) {
        }
    }

    public void replacePlayer(Player p) {
        // Order matters: the previous player is stopped before p becomes current.
        stopMusic();
        currentPlayer = p;
    }

    public void loadMusic() {
        introMusic = loadMidi("/music/Win.mid");
        backgroundMusic = loadMidi("/music/Background.mid");
        looseMusic = loadMidi("/music/loose.mid");
    }

    /**
     * In the code here the flag is read only by resumeMusic; playPlayer prints it but does not
     * check it.
     */
    public static void setMusicEnabled(boolean flag) {
        musicEnabled = flag;
    }
}
