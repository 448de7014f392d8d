/*
 * Keeps MIDI data for each track slot in memory and plays one slot at a time through a single
 * MMAPI Player. trackIndexMap turns a requested index into a slot, and trackLoops decides whether
 * that slot repeats. The looping slot is recorded in GameCore.loopingTrack so ensurePlaying can
 * restart it after playback stops.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer implements PlayerListener {

    private static byte[][] trackData = null;
    private static Player currentPlayer = null;
    private static int[] trackIds = {
        142, 135, 136, 141, 139, 137, 138, 140, 143, -1, -1, -1
    };
    private static boolean[] trackLoops = {
        true, true, true, false, false, false, false, false, false, false, false, false
    };
    private static int[] trackIndexMap = {
        0, 1, 2, 3, 4, 5, 6, 7, 8, -1, -1, -1
    };
    private static MusicPlayer instance = null;

    public MusicPlayer() {
        instance = this;
    }

    /**
     * Slots whose id is -1 stay null; a load that throws also leaves every later slot null.
     */
    public static void loadTracks() {
        try {
            trackData = new byte[trackIds.length][];
            for (int i = 0; i < trackData.length; i++) {
                if (trackIds[i] != -1) {
                    trackData[i] = Resources.loadResourceById(trackIds[i]);
                } else {
                    trackData[i] = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void playerUpdate(Player player, String event, Object eventData) {
        try {
            if (event == END_OF_MEDIA && GameCore.loopingTrack != -1) {
            }
        } catch (Exception ignored) {
        }
    }

    public static void playTrack(int index) {
        int i = trackIndexMap[index];
        if (i == -1) {
            return;
        }
        // Recorded before the sound and pause checks, so a looping track requested while muted or
        // paused can still be restarted later by ensurePlaying.
        GameCore.loopingTrack = trackLoops[i] ? i : -1;
        if (!GameCore.soundEnabled || GameCore.paused) {
            return;
        }
        try {
            stopPlayback();
            // The previous player is released first; a null slot, as before loadTracks has run,
            // throws here and nothing plays.
            currentPlayer = Manager.createPlayer(new ByteArrayInputStream(trackData[i]), "audio/midi");
            // -1 repeats indefinitely; 1 plays once.
            currentPlayer.setLoopCount(trackLoops[i] ? -1 : 1);
            try {
                VolumeControl volume = (VolumeControl) currentPlayer.getControl("VolumeControl");
                if (volume != null) {
                    volume.setLevel(30);
                }
            } catch (Exception ignored) {
            }
            // The volume is set again once the player has started.
            currentPlayer.start();
            VolumeControl startedVolume = (VolumeControl) currentPlayer.getControl("VolumeControl");
            if (startedVolume != null) {
                startedVolume.setLevel(30);
            }
        } catch (Exception ignored) {
        }
    }

    public static void stopPlayback() {
        try {
            if (currentPlayer != null) {
                currentPlayer.stop();
                currentPlayer.deallocate();
                currentPlayer = null;
                System.gc();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true when nothing needs restarting: sound off, no looping track, or already started.
     * Otherwise it replays the stored slot, which goes back through trackIndexMap (slots 0 to 8
     * map to themselves), and reports whether it actually started.
     */
    public static boolean ensurePlaying() {
        int track = GameCore.loopingTrack;
        if (GameCore.soundEnabled && track != -1 && !isPlaying()) {
            playTrack(track);
            return isPlaying();
        }
        return true;
    }

    public static boolean isPlaying() {
        return currentPlayer != null && currentPlayer.getState() == Player.STARTED;
    }
}
