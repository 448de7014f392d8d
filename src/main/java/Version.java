/*
 * Holds three save profiles as parallel arrays indexed by profile number, plus the selected index.
 * loadProfiles and saveProfiles move the whole set to and from a stored file through readAll and
 * writeAll. That data is the index followed by each profile in writeProfile's field order.
 * serializeProfile packs a single profile the same way, and restoreProfile reads such a block back
 * only to display it. Both dialog methods build a message page listing labelled statistics and switch the
 * game to it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class Version
{

	/**
	 * Each array has one slot per profile; every loop in this class assumes exactly three.
	 */
	public static String names[] = new String[3];
	public static String notes[] = new String[3];
	public static int levels[] = new int[3];
	public static int points[] = new int[3];
	public static int totals[] = new int[3];
	public static int bonuses[] = new int[3];
	public static int streaks[] = new int[3];
	public static int combos[] = new int[3];
	public static int timeLimits[] = new int[3];
	public static int averages[] = new int[3];
	public static int lastScores[] = new int[3];
	public static int bestScores[] = new int[3];
	public static int retries[] = new int[3];
	public static int plays[] = new int[3];
	public static int profileIndex = 0;
	public static MenuScreen dialog;

	public static void loadProfiles()
	{
		try
		{
			byte bytes[] = GameCore.readFile(GameCore.strings[122] + "profiles");
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			readAll(dis);
			dis.close();
			bais.close();
			dis = null;
			bais = null;
		}
		catch (Exception e)
		{
		}
	}

	public static void saveProfiles()
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writeAll(dos);
			GameCore.writeFile(GameCore.strings[122] + "profiles", baos.toByteArray());
			dos.close();
			baos.close();
			dos = null;
			baos = null;
		}
		catch (Exception e)
		{
		}
	}

	public static void readAll(DataInputStream dis)
	{
		try
		{
			// The read order must match writeProfile field for field, since the stream carries no
			// tags. An exception partway leaves the remaining fields as they were.
			profileIndex = dis.readInt();
			for (int i = 0; i < 3; i++)
			{
				names[i] = dis.readUTF();
				notes[i] = dis.readUTF();
				levels[i] = dis.readInt();
				points[i] = dis.readInt();
				totals[i] = dis.readInt();
				bonuses[i] = dis.readInt();
				streaks[i] = dis.readInt();
				combos[i] = dis.readInt();
				timeLimits[i] = dis.readInt();
				averages[i] = dis.readInt();
				lastScores[i] = dis.readInt();
				bestScores[i] = dis.readInt();
				plays[i] = dis.readInt();
			}
		}
		catch (Exception e)
		{
		}
	}

	public static void writeProfile(int profile, DataOutputStream dos)
	{
		try
		{
			dos.writeUTF(names[profile]);
			dos.writeUTF(notes[profile]);
			dos.writeInt(levels[profile]);
			dos.writeInt(points[profile]);
			dos.writeInt(totals[profile]);
			dos.writeInt(bonuses[profile]);
			dos.writeInt(streaks[profile]);
			dos.writeInt(combos[profile]);
			dos.writeInt(timeLimits[profile]);
			// Recalculate the average before writing it.
			if (levels[profile] != 0)
			{
				averages[profile] = totals[profile] / levels[profile];
			}

			dos.writeInt(averages[profile]);
			dos.writeInt(lastScores[profile]);
			dos.writeInt(bestScores[profile]);
			dos.writeInt(plays[profile]);
		}
		catch (Exception e)
		{
		}
	}

	public static byte[] serializeProfile(int profile)
	{
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			writeProfile(profile, dos);
			// The bytes hold only this profile's fields, without the leading index that writeAll
			// adds.
			byte data[] = baos.toByteArray();
			dos.close();
			baos.close();
			dos = null;
			baos = null;
			return data;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	public static void writeAll(DataOutputStream dos)
	{
		try
		{
			dos.writeInt(profileIndex);
			for (int i = 0; i < 3; i++)
			{
				writeProfile(i, dos);
			}
		}
		catch (Exception e)
		{
		}
	}

	public static String currentName()
	{
		return names[profileIndex];
	}

	public static void resetAll()
	{
		profileIndex = 0;
		// resetProfile selects each slot in turn, so profileIndex is 2 when the loop ends.
		for (int i = 0; i < 3; i++)
		{
			resetProfile(i);
		}
	}

	public static void resetProfile(int profile)
	{
		profileIndex = profile;
		// The status uses the name the slot held before it is overwritten below.
		GameCore.setSaveName(GameCore.strings[122] + "save" + currentName());
		names[profileIndex] = GameCore.strings[192];
		notes[profileIndex] = "";
		levels[profileIndex] = 0;
		points[profileIndex] = 0;
		totals[profileIndex] = 0;
		streaks[profileIndex] = 0;
		combos[profileIndex] = 0;
		averages[profileIndex] = 0;
		bestScores[profileIndex] = 0;
		// A new profile starts with a time limit of 1000 rather than 0.
		timeLimits[profileIndex] = 1000;
		lastScores[profileIndex] = 0;
		retries[profileIndex] = 0;
		bonuses[profileIndex] = 0;
	}

	public static void showSaveDialog(int profile, MenuScreen next)
	{
		dialog = new MenuScreen(AppHolder.instance.core);
		String note = GameCore.strings[207] + "\n"
				+ levels[profile] + "\n"
				+ GameCore.strings[208] + "\n"
				+ points[profile] + "\n"
				+ GameCore.strings[209] + "\n"
				+ GameCore.strings[47] + totals[profile] + "\n"
				+ GameCore.strings[211] + "\n"
				+ streaks[profile] + "\n"
				+ GameCore.strings[212] + "\n"
				+ combos[profile] + "\n"
				+ GameCore.strings[213] + "\n"
				+ timeLimits[profile] + " " + (timeLimits[profile] == 1 ? GameCore.strings[228] : GameCore.strings[229]) + "\n"
				+ GameCore.strings[214] + "\n"
				+ GameCore.strings[47] + averages[profile] + "\n"
				+ GameCore.strings[216] + "\n"
				+ bestScores[profile];

		dialog.setupSimple(names[profile], note, AppHolder.instance.core.quizScreen);
		dialog.setSoftKeyEnabled((byte) 0, false);

		dialog.attach(next, AppHolder.instance.core);
		GameCore.setScreen(dialog);
	}

	public static void restoreProfile(byte bytes[])
	{
		try
		{
			// fields are read in the order writeProfile writes them
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			DataInputStream dis = new DataInputStream(bais);
			String name = dis.readUTF();
			// The unnamed reads discard notes, bonuses and lastScores to keep the stream aligned;
			// the plays value after bestScore is not read.
			dis.readUTF();
			int level = dis.readInt();
			int points = dis.readInt();
			int total = dis.readInt();
			dis.readInt();
			int streak = dis.readInt();
			int combo = dis.readInt();
			int time = dis.readInt();
			int average = dis.readInt();
			dis.readInt();
			int bestScore = dis.readInt();

			dialog = new MenuScreen(AppHolder.instance.core);
			String note = GameCore.strings[207] + "\n"
					+ level + "\n"
					+ GameCore.strings[208] + "\n"
					+ points + "\n"
					+ GameCore.strings[209] + "\n"
					+ GameCore.strings[47] + total + "\n"
					+ GameCore.strings[211] + "\n"
					+ streak + "\n"
					+ GameCore.strings[212] + "\n"
					+ combo + "\n"
					+ GameCore.strings[213] + "\n"
					+ time + " " + (time == 1 ? GameCore.strings[228] : GameCore.strings[229]) + "\n"
					+ GameCore.strings[214] + "\n"
					+ GameCore.strings[47] + average + "\n"
					+ GameCore.strings[216] + "\n"
					+ bestScore;

			dialog.setupSimple(name, note, AppHolder.instance.core.quizScreen);
			dialog.setSoftKeyEnabled((byte) 0, false);

			// Unlike showSaveDialog, the page returns to GameCore.returnMenu rather than to a
			// caller-given menu.
			dialog.attach(GameCore.returnMenu, AppHolder.instance.core);
			GameCore.setScreen(dialog);

			GameCore.progress = 100;

			dis.close();
			bais.close();
			dis = null;
			bais = null;
		}
		catch (Exception e)
		{
		}
	}
}
