/*
 * Preloads one player per sound resource and plays them one at a time through a single current
 * player. The constructor must run before loadPlayers, because WAV players register the shared
 * instance as their listener. playSound stops whatever is playing, then rewinds and starts the
 * chosen player. It records a looping track in GameCore.loopingTrack so that ensurePlaying can start
 * it again later. isPlaying reports whether the current player is in the started state.
 */
import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer implements PlayerListener {

	private static SoundPlayer instance;
	// resource ids; 145, 146 and 147 are WAV sounds, the rest are MIDI
	private static int soundIds[] =
	{
		143, 136, 137, 142, 140, 138, 139, 141, 144, 147, 146, 145
	};
	/**
	 * Parallel to soundIds by position: only the first three entries loop until stopped, the rest
	 * play once.
	 */
	private static boolean loops[] =
	{
		true, true, true, false, false, false, false, false, false, false, false, false
	};
	/**
	 * Maps an id passed to playSound to a slot in players; a -1 entry would make playSound ignore
	 * that id.
	 */
	private static int trackIndexes[] =
	{
		0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11
	};
	private static Player[] players;
	private static Player currentPlayer;

	public SoundPlayer()
	{
		instance = this;
	}

	public static void loadPlayers()
	{
		try
		{
			// Any exception ends the whole loop silently, so every slot after a failing resource
			// stays null.
			players = new Player[soundIds.length];
			for (int i = 0; i < players.length; i++)
			{
				if (soundIds[i] == 147 || soundIds[i] == 146 || soundIds[i] == 145)
				{
					players[i] = Manager.createPlayer(new ByteArrayInputStream(Resources.loadResourceById(soundIds[i])), "audio/x-wav");
					players[i].addPlayerListener(instance);
				}
				else
				{
					players[i] = Manager.createPlayer(new ByteArrayInputStream(Resources.loadResourceById(soundIds[i])), "audio/midi");
				}
				// Realizing and prefetching here keeps that delay out of playSound.
				players[i].realize();
				players[i].prefetch();
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void playerUpdate(Player player, String event, Object eventData)
	{
		try
		{
			// end-of-media events are currently ignored
			if (event == END_OF_MEDIA)
			{
				if (GameCore.loopingTrack != -1)
				{
				}
			}
		}
		catch (Exception x)
		{
		}
	}

	public static void playSound(int id)
	{

		int track = trackIndexes[id];
		if (track != -1)
		{
			// Only a looping track is remembered; a one-shot sound clears the value, so
			// ensurePlaying will not replay it.
			GameCore.loopingTrack = loops[track] ? track : -1;
			if (GameCore.soundEnabled && !GameCore.paused)
			{
				try
				{
					stopPlayer();
					currentPlayer = players[track];
					// A loop count of -1 repeats until the player is stopped.
					currentPlayer.setLoopCount(loops[track] ? -1 : 1);
					currentPlayer.setMediaTime(0);
					currentPlayer.start();

					VolumeControl vc = (VolumeControl) currentPlayer.getControl("VolumeControl");

					if (vc != null)
					{
						// WAV sounds get volume level 50 and MIDI sounds level 30.
						if (soundIds[id] != 147 && soundIds[id] != 146 && soundIds[id] != 145)
						{
							vc.setLevel(30);
						}
						else
						{
							vc.setLevel(50);
						}
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	public static void stopPlayer()
	{
		try
		{
			// Rewinding on stop lets the next start of the same player begin from the top.
			if (currentPlayer != null)
			{
				currentPlayer.stop();
				currentPlayer.setMediaTime(0);
				currentPlayer = null;
			}
		}
		catch (Exception e)
		{
		}
	}

	public static boolean ensurePlaying()
	{
		int track = GameCore.loopingTrack;
		if (GameCore.soundEnabled && track != -1 && !isPlaying())
		{
			playSound(track);
			return isPlaying();
		}
		return true;
	}

	public static boolean isPlaying()
	{
		return currentPlayer != null && currentPlayer.getState() == Player.STARTED;
	}
}
