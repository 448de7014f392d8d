/*
 * Reads raw resource bytes from the jar. An id packs a bank in its upper 16 bits and an index in
 * its lower 16. Only bank 0 is read, from the file "<index>.res", without its first four bytes.
 * loadResourceByName hashes the name and resolves the hash to an id through the pair table in
 * ref.bin, which is loaded on the first lookup. openStream tries the plain file first and falls
 * back to that by-name path.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

/* Loads raw resources from the jar, either by file name
	* or by id through the table in ref.bin.
	*/
public class Resources
{

	private static int[] refIds;
	private static int refBank = -1;
	private static int[] refTable;
	private static boolean refTableLoaded = false;

	public static byte[] loadResourceById(int id)
	{
		if (id == -1)
		{
			return null;
		}
		// Example: id 0x00020005 gives bank 2 and index 5; id 7 gives bank 0 and reads "7.res".
		int index = id & 0xffff;  // index into bank
		int bank = (id >> 16) & 0xffff; // bank 
		byte[] data = null;
		try
		{
			if (bank == 0)
			{ // only bank 0 is loaded, skipping the 4-byte header
				data = readResource(index + ".res", true);
			}

		}
		catch (Exception e)
		{
		}
		// Null for id -1, for any nonzero bank, or when the read fails.
		return data;
	}

	public static byte[] loadResourceByName(String name)
	{
		System.out.println(name);
		int res = findResourceId(name.hashCode());
		if (res != -1)
		{
			return loadResourceById(res);
		}
		return null;
	}

	public static InputStream openStream(String name)
	{
		InputStream in = null;
		try
		{
			in = GameCanvas.owner.getClass().getResourceAsStream("/" + name);
			// When the file is missing, getResourceAsStream returns null, and the resulting
			// exception sends control to the by-name fallback.
			in.skip(4); // skip the 4-byte header
		}
		catch (Exception e)
		{
			try
			{
				in = new ByteArrayInputStream(loadResourceByName(name));
			}
			catch (Exception x)
			{
			}
		}
		return in;
	}

	public static int findResourceId(int hash)
	{
		int ret = lookupRef(hash);

		if (ret != -1)
		{
			return ret;
		}
		// The secondary search runs only once refBank holds a bank; a hit at position i becomes
		// (refBank << 16) | i.
		if (refBank == -1)
		{
			return -1;
		}
		for (int i = 0; i < refIds.length; i++)
		{
			if (refIds[i] == hash)
			{
				return (refBank << 16) | i;
			}
		}
		return -1;
	}

	public static int lookupRef(int hash)
	{
		if (!refTableLoaded)
		{
			try
			{
				InputStream in = GameCanvas.owner.getClass().getResourceAsStream("/ref.bin");
				DataInputStream dis = new DataInputStream(in);
				int c = dis.readInt();
				// The c pairs are stored flat: even slots hold hashes, and the following odd slot
				// holds the matching id.
				refTable = new int[c << 1];
				for (int i = 0; i < c; i++)
				{
					refTable[i << 1] = dis.readInt();
					refTable[(i << 1) + 1] = dis.readInt();
				}
				dis.close();
				refTableLoaded = true;
			}
			catch (Exception e)
			{
				// On failure the loaded flag stays false, so the next lookup tries to load the
				// table again.
				return -1;
			}
		}
		for (int i = 0; i < refTable.length; i += 2)
		{
			if (hash == refTable[i])
			{
				return refTable[i + 1];
			}
		}
		return -1;
	}

	public static byte[] loadResource(String name)
	{
		return readResource(name, false);
	}



	public static byte[] readResource(String name, boolean skip)
	{

		try
		{
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			InputStream res = GameCanvas.owner.getClass().getResourceAsStream("/" + name);
			if (skip)
			{
				res.skip(4);
			}

			// Copies byte by byte until read returns -1 at the end of the stream.
			for (int c; (c = res.read()) != -1;)
			{
				data.write(c);
			}
			res.close();
			return data.toByteArray();
		}
		catch (Exception e)
		{
		}
		return null;
	}
}
