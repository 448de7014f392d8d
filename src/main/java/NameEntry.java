/*
 * Edits a name of up to 12 characters with multi-tap digit keys. setText fills the buffer. update
 * is polled each frame: it applies key presses and held deletes, and returns the trimmed text once
 * the name is confirmed. draw shows the text centred, with a blinking cursor. isDefault blocks
 * confirming while the buffer is empty or equals Game.texts[192].
 */
import javax.microedition.lcdui.Graphics;

public class NameEntry
{

	/**
	 * The entry at index i selects the character set Game.texts[174 + i].
	 */
	private static final int[] digitKeys =
	{
		50, 51, 52, 53, 54, 55, 56, 57
	};
	private static String text;
	private static char[] chars;
	private static int length;
	private static int cursor;
	private static int charIndex;
	/**
	 * Set to 1000 on each tap and lowered by 60 per update; while it is above zero, tapping the
	 * same key again cycles the current character.
	 */
	private static int holdTimer;
	private static int lastKey;
	public static int selectedIndex = -1;
	public static boolean isDefault = false;
	public static boolean dirty = false;

	public static void reset()
	{
		selectedIndex = -1;
		setText(null);
	}

	public static void setText(String value)
	{
		chars = new char[12];
		text = value;
		dirty = true;
		isDefault = true;
		if (value != null)
		{
			String trimmed = value.trim();
			if (trimmed.length() >= 12)
			{
				trimmed = trimmed.substring(0, 12);
			}
			for (int i = 0; i < trimmed.length(); i++)
			{
				chars[i] = trimmed.charAt(i);
			}
			length = trimmed.length();
			// The cursor is capped at 11, the last slot of the buffer.
			cursor = Math.min(length, 11);
		}
		else
		{
			length = 0;
			cursor = 0;
		}
		lastKey = 0;
		holdTimer = 0;
		charIndex = 0;
		Game.clearInput();
	}

	public static String update()
	{
		if (dirty)
		{
			text = new String(chars).trim();
		}
		// When nothing changed since the last update, isDefault is cleared.
		if (dirty && (length == 0 || text.equals(Game.texts[192])))
		{
			isDefault = true;
		}
		else
		{
			isDefault = false;
		}
		if (Game.isHeld(64) && !isDefault)
		{ // confirm the entered name
			chars = null;
			return text;
		}
		holdTimer -= 60;
		// When the tap window runs out, the cursor moves past the finished character, up to slot
		// 11.
		if (holdTimer < 0)
		{
			if (cursor < length && cursor < 11)
			{
				cursor++;
			}
			holdTimer = 0;
		}
		if (Game.keyCode != 0)
		{
			// Scans the table from the end; a key that is not in it still marks the text dirty and
			// is consumed.
			int i = digitKeys.length;
			while (i-- != 0)
			{
				if (Game.keyCode == digitKeys[i])
				{
					cycleKey(i);
					break;
				}
			}
			dirty = true;
			Game.keyCode = 0;
		}
		if (Game.isHeld(128))
		{ // delete a character, or leave when the name is empty
			if (cursor > 0 || length > 0)
			{
				if (cursor >= 0)
				{
					if (holdTimer == 0)
					{
						// At the last slot, a filled character is cleared in place first; only a
						// second delete steps back.
						if (cursor == (chars.length - 1))
						{
							if (chars[cursor] != 0)
							{
								chars[cursor] = 0;
							}
							else
							{
								cursor--;
								length--;
								chars[cursor] = 0;
							}
						}
						else
						{
							if (cursor > 0)
							{
								cursor--;
							}
							if (length > 0)
							{
								length--;
							}
							chars[cursor] = 0;
						}
					}
					dirty = true;
				}
			}
			else
			{
				// Deleting on an empty buffer abandons entry and moves on to the next screen's
				// target.
				reset();
				Game.setScreen(Game.nextScreen.target);
			}
		}
		return null;
	}

	private static void cycleKey(int key)
	{
		if (holdTimer > 0 && key == lastKey)
		{
			charIndex++;
			// Example: with a three-character set, repeated taps pick 0, 1, 2, then wrap back to
			// 0.
			if (charIndex >= Game.texts[174 + key].length())
			{
				charIndex = 0;
			}
		}
		else
		{
			charIndex = 0;
			if (cursor < length && cursor < 11)
			{
				cursor++;
			}
			if (length < 11)
			{
				length++;
			}
		}
		char ch = Game.texts[174 + key].charAt(charIndex);
		chars[cursor] = ch;

		lastKey = key;
		holdTimer = 1000;
	}

	public static void draw(Graphics g, int x, int y)
	{
		String value = new String(chars).trim();
		if (!isDefault)
		{
			Game.drawSprite(g, 2);
			Game.drawSprite(g, 16);
		}
		else
		{
			Game.drawSprite(g, 1);
		}
		// 176 >> 1 is 88; the text is centred on it, and the underline is placed at the width of
		// the characters before the cursor.
		int centerX = (176 >> 1);
		x = centerX - (Text.width(0, value) >> 1);
		int cursorX = Text.width(0, value, 0, cursor);
		g.setColor(0xffffff);
		Text.draw(0, g, value, x, y, Graphics.TOP | Graphics.LEFT);
		// blinking cursor
		if ((Game.frameCount & 8) > 0)
		{
			g.setColor(0xffffff);
			g.fillRect(x + cursorX, y + Text.heights[0], Text.widths[0], 2);
		}
	}
}
