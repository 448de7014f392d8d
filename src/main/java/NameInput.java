/*
 * Static multi-tap name entry over a 12-character buffer. begin or reset loads the starting name.
 * update runs once per frame: it reads digit keys 2 to 9 from GameCore.pendingKeyCode, key 128 as
 * backspace and key 64 as confirm, and returns the trimmed text on confirm or null otherwise.
 * paint draws the text centred with a blinking cursor. A hold timer, set to 1000 by each letter
 * and lowered by 60 per update, decides whether a repeat press cycles the letter or starts a new
 * one.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class NameInput
{

	
	public static final int CHARACTER_COUNT = 12;
	
	public static int pressedKey = -1;
	
	private static String text;
	private static char[] chars;
	private static int length;
	private static int cursor;
	private static int charIndex;
	private static int holdTimer;
	private static int lastKey;
	
	/**
	 * While true, confirm is refused and paint shows key hint 1; update sets it for an empty
	 * buffer or text equal to GameCore.strings[192].
	 */
	public static boolean finished = false;
	public static boolean dirty = false;
	
	private static final int[] digitKeys = new int[]
	{ Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, 
		Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9 };
	
	
	public static void reset()
	{
		pressedKey = -1;
		begin( null );
	}

	
	public static void begin( String value )
	{
		chars = new char[ CHARACTER_COUNT ];

		text = value;
		dirty = true;
		finished = true;

		if ( value != null )
		{
			value = value.trim();

			if ( value.length() >= CHARACTER_COUNT )
				value = value.substring( 0, CHARACTER_COUNT );

			for ( int i = 0; i < value.length(); ++i )
				chars[ i ] = value.charAt( i );

			length = value.length();
			// A name that fills the buffer leaves the cursor on the last slot, 11.
			cursor = Math.min( length, ( CHARACTER_COUNT - 1 ) );
		}
		else length = cursor = 0;

		lastKey = charIndex = holdTimer = 0;

		GameCore.clearKeys();
	}
	
	
	public static String update()
	{
		if ( dirty )
			text = new String( chars ).trim();

		if ( dirty && ( ( length == 0 ) || text.equals( GameCore.strings[ 192 ] ) ) )
			finished = true;
		else finished = false;

		// confirm
		if ( GameCore.isKeyDown( 64 ) && !finished )
		{
			chars = null;
			return text;
		}
		
		// check for typing cursor advance
		holdTimer -= 60;

		// A letter's 1000 runs out on the 17th update, after which the cursor moves past it.
		if ( holdTimer < 0 )
		{
			if ( ( cursor < length ) && ( cursor < ( CHARACTER_COUNT - 1 ) ) )
				++cursor;

			holdTimer = 0;
		}

		// check for digit keys
		if ( GameCore.pendingKeyCode != 0 )
		{
			for ( int i = digitKeys.length; i-- != 0; )
			{
				if ( GameCore.pendingKeyCode == digitKeys[ i ] )
				{
					cycleChar( i );
					break;
				}
			}

			dirty = true;
			GameCore.pendingKeyCode = 0;
		}

			// check for backspace
		if ( GameCore.isKeyDown( 128 ) )
		{
			if ( ( cursor > 0 ) || ( length > 0 ) )
			{
				if ( cursor >= 0 )
				{
					// Backspace acts only when holdTimer is 0, so it is ignored while a letter can
					// still be cycled; for example, "AB" with cursor 2 becomes "A" with cursor 1
					// and length 1.
					if ( holdTimer == 0 )
					{
						if ( cursor == ( CHARACTER_COUNT - 1 ) )
						{
							if ( chars[ cursor ] != 0 )
							{
								chars[ cursor ] = (char) 0;
							}
							else
							{
								--cursor;
								--length;
								chars[ cursor ] = (char) 0;
							}
						}
						else
						{
							if ( cursor > 0 )
								--cursor;

							if ( length > 0 )
								--length;

							chars[ cursor ] = (char) 0;
						}
					}

					dirty = true;
				}
			}
			else
			{
				// Backspace on an empty buffer leaves entry and returns to the quiz name menu.
				reset();
				AppHolder.instance.core.setScreen( AppHolder.instance.core.quizScreen.nameMenu );
			}
		}

		return null;
	}

	
	/**
	 * Key index i takes its letters from GameCore.strings[174 + i]; pressing the same key again in
	 * time steps to the next letter with wrap-around, otherwise the first letter goes in the next
	 * slot and length grows, up to 11.
	 */
	private static void cycleChar( int keyIndex )
	{
		// determine next char index
		if ( ( holdTimer > 0 ) && ( keyIndex == lastKey ) )
		{
			++charIndex;

			if ( charIndex >= GameCore.strings[ 174 + keyIndex ].length() )
				charIndex = 0;
		}
		else
		{
			charIndex = 0;

			if ( ( cursor < length ) && ( cursor < ( CHARACTER_COUNT - 1 ) ) )
				++cursor;

			if ( length < ( CHARACTER_COUNT - 1 ) )
				++length;
		}

		final char ch = GameCore.strings[ 174 + keyIndex ].charAt( charIndex );
		chars[ cursor ] = ch;

		lastKey = keyIndex;
		holdTimer = 1000;
	}

	
	public static void paint( Graphics g, int viewportWidth, int y )
	{
		String str = new String( chars ).trim();

		if ( !finished )
		{
			GameCore.drawKeyHint( g, 2 );
			GameCore.drawKeyHint( g, 16 );
		}
		else GameCore.drawKeyHint( g, 1 );

		int textWidth = BitmapFont.measureText( 0, str );
		// The text is centred on x 176, and the cursor bar, one glyph wide and 2 px tall, sits
		// under the glyph at index cursor.
		int offsetX = 176 - ( textWidth >> 1 );
		int cursorX = BitmapFont.measureSubstring( 0, str, 0, cursor );

		g.setColor( 0x00ffffff );
		BitmapFont.drawText( 0, g, str, offsetX, y, ( Graphics.TOP | Graphics.LEFT ) );

		// draw blinking cursor
		if ( ( GameCore.frameCounter & 0x8 ) > 0 )
		{
			g.setColor( 0x00ffffff );
			g.fillRect( offsetX + cursorX, y + BitmapFont.glyphHeight[ 0 ], BitmapFont.glyphWidth[ 0 ], 2 );
		}
	}

	
}
