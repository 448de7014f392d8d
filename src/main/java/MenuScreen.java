/*
 * Runs an animated on-screen menu in three setups: a scrolling message (setupMessage), a
 * selectable list (setupList), and a quiz answer list with level and score labels above it
 * (setupChoice). update drives a state machine. State 0 waits for every item to reach item state
 * 1, state 1 takes keys and pointer taps, and state 2 counts down after a select or back. State 3
 * waits for every item to reach item state 7, then returns to the parent screen on back, calls the
 * listener's handleCommand and sets state 4. render draws the background, title, labels, the item
 * window starting at scrollOffset, scroll arrows and soft keys, then clears the redraw flags that
 * update sets. A menu can own a subMenu, and focus passes between the two through subMenuFocus.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public class MenuScreen extends Screen implements Interactable
{
	/**
	 * Index into items of the current choice; UP and DOWN move it only when cyclic is set and
	 * noSelectionWrap is not.
	 */
	public int selectedIndex;
	/**
	 * First visible entry: an item index in list layout, or a line index in message layout, where
	 * update copies it into items[0].firstLine.
	 */
	public int scrollOffset;
	/**
	 * In list layout these are the window size and the item count; in message layout they are
	 * lines per page and total lines of the single item, so the same scroll checks serve both.
	 */
	public int visibleCount;
	public int itemCount;
	public int itemGap;
	/**
	 * Vertical bounds of the item area; the up arrow is drawn just above contentTop and the down
	 * arrow at contentBottom, and taps near either bound act as scroll keys.
	 */
	public int contentTop;
	public int contentBottom;
	/**
	 * Frames left in state 2 before the exit animation starts: 4 after a key press, 6 after a tap.
	 */
	public int countdown;	
	/**
	 * Amount a non-cyclic UP or DOWN moves scrollOffset, clamped to the valid range.
	 */
	public int scrollStep = 1;		
	/**
	 * -1 makes setupList use the view height below topStart; any other value is taken as the menu
	 * height.
	 */
	public int fixedHeight = -1;

	/**
	 * Menu phase: 0 entering, 1 interactive, 2 selection countdown, 3 leaving, 4 done.
	 */
	public byte state;
	/**
	 * 0 for the item list built by setupList, 1 for the single text item built by setupMessage.
	 */
	public byte layout;
	/**
	 * 0 for select, 1 for back; passed to the listener, and 1 also switches to parent once the
	 * exit finishes.
	 */
	public byte action;

	public boolean cyclic;
	public boolean fullRedraw;
	public boolean partialRedraw;
	public boolean repaintPending;
	public boolean subMenuFocus = false;
	public boolean noSelectionWrap = false;
	public boolean hasHeader = false;
	public boolean highlight = false;
	private boolean paused = false;

	public MenuItem titleItem;
	public MenuItem[] labels;	
	public MenuItem[] items;		
	/**
	 * Captions drawn above each label while state is 1 or 2.
	 */
	public String[] labelTexts;	
	public boolean[] selected;
	/**
	 * setupList sets every entry to true; in state 2, a list item whose flag is false gets its
	 * callback at once, with no exit animation.
	 */
	public boolean[] visible;
	/**
	 * Index 0 enables select (key 16 or 64) and the left soft key; index 1 enables back (key 128)
	 * and the right soft key.
	 */
	public boolean[] softKeyEnabled = new boolean[ 2 ];
	public Screen listener;		
	public Screen parent;		
	public QuizScreen header;		
	
	/**
	 * This menu updates and renders its subMenu; subMenuFocus on this menu decides whether keys go
	 * to the sub menu (true) or stay here.
	 */
	public MenuScreen subMenu = null;
	public MenuScreen parentMenu = null;

	public Displayable displayable;
	
	/**
	 * Shared by all menus; loadImages sets only arrowImage, so leftKey, rightKey and background
	 * must be assigned before a menu is set up or drawn.
	 */
	public static ImageSprite arrowImage;
	public static ImageSprite leftKey;
	public static ImageSprite rightKey;
	public static QuizScreen background;
	public boolean hideBackground = false;

	
	public MenuScreen( GameCore game )
	{
		super( game );
	}
		
	
	/**
	 * Puts the title, labels and items back into item state 0 and the menu into state 0, so update
	 * replays the entry animation.
	 */
	@Override
	
	public void onEnter()
	{
		if ( titleItem != null )
			titleItem.setState( (byte) 0 );

		if ( labels != null )
		{
			for ( int i = 0; i < labels.length; ++i )
				labels[ i ].setState( (byte) 0 );
		}
		
		if ( items != null )
		{
			for ( int i = 0; i < items.length; ++i )
				items[ i ].setState( (byte) 0 );
		}

		state = 0;
		fullRedraw = true;
	}
	
	
	@Override
	
	public void onFocusChanged( boolean focused )
	{
	}

	
	public static void loadImages() throws Exception
	{
		arrowImage = new ImageSprite( "arrow" );
	}

	
	/**
	 * Stores the flag and rewrites the item text as the given text plus one of two fixed strings:
	 * GameCore.strings[21] when checked, [22] when not.
	 */
	public void setItemChecked( int index, String text, boolean checked )
	{
		selected[ index ] = checked;

		if ( selected[ index ] )
			items[ index ].setText( null, ( text + " " + GameCore.strings[ 21 ] ), 0 );
		else items[ index ].setText( null, ( text + " " + GameCore.strings[ 22 ] ), 0 );
	}

	
	public void setSoftKeyEnabled( byte index, boolean value )
	{
		softKeyEnabled[ index ] = value;
	}

	
	/**
	 * Stores where a back action returns to; a non-null parent enables the back soft key, while a
	 * null one leaves softKeyEnabled[1] as it was.
	 */
	public void attach( Screen parent, Displayable displayable )
	{
		this.parent = parent;
		this.displayable = displayable;

		if ( this.parent != null )
			softKeyEnabled[ 1 ] = true;
	}

	
	public void setupSimple( String title, String message, Screen listener )
	{
		setupMessage( title, message, listener, false );
	}

	
	/**
	 * Builds a message menu with one multi-line item between contentTop and contentBottom; when
	 * title is null, contentTop keeps its earlier value and only gains the arrow height.
	 */
	public void setupMessage( String title, String message, Screen listener, boolean scrollable )
	{
		this.listener = listener;

		if ( title != null )
		{
			titleItem = new MenuItem( null, title, 0, 8, 0, (byte) 0, 0, this );
			contentTop = MenuItem.lozengeSprite.getHeight() + 16;
			titleItem.setState( (byte) 0 );
		}

		contentTop += arrowImage.getHeight();
		// Leaves room at the bottom of the view for the soft key row and the down arrow.
		contentBottom = ( super.viewHeight - rightKey.getHeight() ) - arrowImage.getHeight();

		visibleCount = 1;
		items = new MenuItem[ 1 ];
		// The text box is the content area less 8 px margins above and below.
		items[ 0 ] = new MenuItem( null, message, 0, ( contentTop + 8 ), 0, (byte) 1, ( contentBottom - contentTop - 16 ), this );

		// Message scrolling works in lines, so visibleCount and itemCount are taken from the
		// wrapped text, not from the item array.
		visibleCount = items[ 0 ].linesPerPage;
		itemCount = items[ 0 ].lines.length;

		// A scrollable message that fits on one page shrinks its box to its lines and is
		// re-centred on its old centre; for example, 3 lines with glyph baseline 10 give a height
		// of (10+6)*3+24 = 72, and setText rewraps at that height.
		if ( scrollable && ( visibleCount >= itemCount ) )
		{
			final int oldCenterY = items[ 0 ].posY + items[ 0 ].height / 2;
			items[ 0 ].height = ( ( BitmapFont.glyphBaseline[ 0 ] + 6 ) * itemCount ) + 24;
			items[ 0 ].setText( null, message, 0 );
			items[ 0 ].setPosition( items[ 0 ].posX, ( oldCenterY - items[ 0 ].height / 2 ) );
		}

		scrollStep = 1;
		state = 0;
		selectedIndex = scrollOffset = 0;
		layout = 1;
	}

	
	/**
	 * Builds a list: computes how many lozenge-height rows fit, centres that window in the free
	 * space, and creates one item per text, each marked visible and unchecked.
	 */
	public void setupList( String title, String[] labels, String[] itemTexts, boolean cyclic, int topStart, Screen listener )
	{
		this.listener = listener;
		this.cyclic = cyclic;		
		contentTop = 0;

		int menuHeight = ( fixedHeight == -1 ? super.viewHeight - topStart : fixedHeight );

		if ( title != null )
		{
			titleItem = new MenuItem( null, title, 0, 8, 0, (byte) 0, 0, this );
			contentTop += MenuItem.lozengeSprite.getHeight() + 16;
			titleItem.setState( (byte) 0 );

			// remove spacing and title height from menu height
			menuHeight -= contentTop;
		}

		contentTop += topStart;

		int availableHeight = menuHeight - arrowImage.getHeight() - leftKey.getHeight();

		contentTop += arrowImage.getHeight();

		// compute visible item capacity
		visibleCount = ( ( availableHeight - 8 ) / ( MenuItem.lozengeSprite.getHeight() + 8 ) );
		itemGap = 8;

		// A short list shrinks the window, so centring and arrow checks use the real item count.
		if ( visibleCount > itemTexts.length )
			visibleCount = itemTexts.length;

		// Example: availableHeight 200 and lozenge height 32 give visibleCount (200-8)/40 = 4, so
		// contentTop moves down by (200-160)/2 = 20 and contentBottom lies 168 below it.
		contentTop += ( availableHeight - ( visibleCount * ( MenuItem.lozengeSprite.getHeight() + itemGap ) ) ) / 2;
		contentBottom = contentTop + visibleCount * ( MenuItem.lozengeSprite.getHeight() + itemGap ) + itemGap;

		// Items are created at 0,0 because render positions them each frame.
		items = new MenuItem[ itemTexts.length ];
		visible = new boolean[ items.length ];
		selected = new boolean[ items.length ];

		int y = itemGap;
		for ( int i = 0; i < itemTexts.length; ++i )
		{
			String label = null;

			// add label to menu item
			if ( labels != null )
				label = labels[ i ];

			// create menu item
			items[ i ] = new MenuItem( label, itemTexts[ i ], 0, 0, 0, (byte) 0, 0, this );
			items[ i ].setState( (byte) 0 );

			visible[ i ] = true;
		}

		itemCount = items.length;

		// selectable menus enable the left soft key
		if ( cyclic )
			softKeyEnabled[ 0 ] = true;

		state = 0;
		selectedIndex = 0;
		scrollOffset = 0;

		layout = 0;

		// start on the second item when the first one is string 161
		if ( ( itemTexts != null ) && ( GameCore.strings != null ) && ( itemTexts[ 0 ].equals( GameCore.strings[ 161 ] ) ) )
			selectedIndex = 1;
	}

	
	/**
	 * Quiz answer screen with two labels (the current level name and the score) and their
	 * captions, followed by the answers as a cyclic list; the header quiz screen draws its
	 * lifelines over it in render.
	 */
	public void setupChoice( String[] items, QuizScreen parent, Screen listener )
	{
		header = parent;

		// Height of the two label rows, each being a caption line, a lozenge and 4 px.
		final int splitHeight = ( ( 2 * ( BitmapFont.glyphHeight[ 0 ] + MenuItem.lozengeSprite.getHeight() + 4 ) ) );
		final int topSpace = parent.timerSprite.getHeight() + 2;
		final int y1 = topSpace + splitHeight;
		final int y2 = topSpace + ( BitmapFont.glyphHeight[ 0 ] + 2 );

		// start the list below the labels, or at the view center if that is lower
		int top = y1;
		int y = y2;

		// On tall screens the list starts at the view centre, and the labels move down by half the
		// spare space so they stay centred above it.
		if ( super.viewCenterY > top )
		{
			top = super.viewCenterY;
			y += ( super.viewCenterY - parent.timerSprite.getHeight() - 2 - splitHeight ) / 2;
		}

		labels = new MenuItem[ 2 ];
		labelTexts = new String[ 2 ];
		labelTexts[ 0 ] = GameCore.strings[ 43 ];

		// store current quiz level as label
		if ( QuizScreen.currentLevel == 15 )
			labels[ 0 ] = new MenuItem( null, QuizScreen.levelNames[ 0 ], 0, y, 0, (byte) 0, 0, this );
		else labels[ 0 ] = new MenuItem( null, QuizScreen.levelNames[ QuizScreen.currentLevel ], 0, y, 0, (byte) 0, 0, this );

		labelTexts[ 1 ] = GameCore.strings[ 36 ];

		// store player score as label
		y += ( MenuItem.lozengeSprite.getHeight() + BitmapFont.glyphHeight[ 0 ] + 2 );
		labels[ 1 ] = new MenuItem( null, ( "" + parent.score ), 0, y, 0, (byte) 0, 0, this );

		for ( int i = 0; i < labels.length; ++i )
			labels[ i ].setState( (byte) 0 );

		// add answer options
		setupList( null, null, items, true, top, listener );
	}
	
	
	/**
	 * Steps each item's animation; items must be set, while titleItem and labels may be null.
	 */
	public void updateItems()
	{
		if ( titleItem != null )
			titleItem.update();

		if ( labels != null )
		{
			for ( int i = 0; i < labels.length; ++i )
				labels[ i ].update();
		}

		for ( int i = 0; i < items.length; ++i )
			items[ i ].update();
	}
	
	
	@Override
	
	public void update() throws Exception
	{

		if ( hasHeader )
		{			
			// Menus takes its keys before this menu's own handling runs, and its header item animates.
			Menus.handleKeys();
			Menus.headerItem.update();
		}

		if ( state == 0 )
		{

			boolean done = true;
			updateItems();

			for ( int i = 0; i < items.length; ++i )
			{

				if ( items[ i ].state != 1 )
					done = false;
			}

			// wait for menu items to be entering or showing and switch state
			if ( done )
			{

				// Only cyclic menus highlight an item (item state 2) once entry ends.
				if ( cyclic )
					items[ selectedIndex ].setState( (byte) 2 );

				state = 1;
			}

			// Keys are cleared on every frame of this state, so presses made during the entry
			// animation are dropped.
			GameCore.clearKeys();
			fullRedraw = true;
		}
		else if ( state == 3 )
		{
			boolean allNone = true;

			for ( int i = 0; i < items.length; ++i )
			{
				if ( items[ i ].state != 7 )
					allNone = false;
			}

			// wait for menu items to be gone and switch state
			if ( allNone )
			{

				// return to parent screen
				if ( ( action == 1 ) && ( parent != null ) )
				{
					Screen.game.setScreen( parent );
					// Clearing parent means a later back action from this menu no longer switches
					// screens.
					parent = null;
				}

				// notify menu callback
				if ( listener != null )
					listener.handleCommand( this, selectedIndex, items[ selectedIndex ].lines[ 0 ], action );

				state = 4;
				// Returning here skips updateFrame for this frame.
				return;
			}
			else
			{
				updateItems();
				GameCore.clearKeys();
			}

			fullRedraw = true;
		}
		else if ( state == 2 )
		{

			// wait for menu item effect to finish
			if ( ( action == 1 ) || ( layout == 1 ) || ( ( layout == 0 ) && visible[ selectedIndex ] ) )
			{

				// With countdown 4, the exit starts on the fourth frame in this state.
				if ( --countdown <= 0 )
				{
					if ( titleItem != null )
						titleItem.setState( (byte) 6 );

					if ( labels != null )
					{
						for ( int i = 0; i < labels.length; ++i )
							labels[ i ].setState( (byte) 6 );
					}

					// Item state 6 starts each item's exit, and state 3 then waits for all of them
					// to reach 7.
					for ( int i = 0; i < items.length; ++i )
						items[ i ].setState( (byte) 6 );

					state = 3;
					leftKey.setFrame( 0 );
					rightKey.setFrame( 0 );
					repaintPending = true;
					fullRedraw = true;

				}
			}
			else
			{
				// execute the callback immediately
				if ( listener != null )
					listener.handleCommand( this, selectedIndex, items[ selectedIndex ].lines[ 0 ], action );

				// Releases both soft key images after the immediate callback and resumes
				// interaction.
				leftKey.setFrame( 0 );
				rightKey.setFrame( 0 );
				repaintPending = true;
				state = 1;
			}
		}
		else
		{

			// Key 16384 is a pointer press at pointerX, pointerY. A tap near a scroll arrow is
			// turned into a KEY_NUM2 or KEY_NUM8 press.
			if ( Screen.game.isKeyDown( 16384 ) )
			{
				if ( items != null )
				{
					if ( state == 1 )
					{
						// The tap box is four arrow widths wide around the view centre and spans
						// from two arrow heights above contentTop to one below it; it is active
						// only when content lies above.
						if ( ( scrollOffset > 0 ) && ( Screen.pointerX > ( ( viewWidth / 2 ) - ( 2 * arrowImage.getWidth() ) ) ) && ( Screen.pointerX < ( ( viewWidth / 2 ) + ( 2 * arrowImage.getWidth() ) ) ) && ( Screen.pointerY > ( contentTop - ( 2 * arrowImage.getHeight() ) ) ) && ( Screen.pointerY < ( contentTop + arrowImage.getHeight() ) ) )
						{
							Screen.game.keyPressed( Canvas.KEY_NUM2 );
							return;
						}

						if ( scrollOffset + visibleCount < itemCount && ( Screen.pointerX > ( ( viewWidth / 2 ) - ( 2 * arrowImage.getWidth() ) ) ) && ( Screen.pointerX < ( ( viewWidth / 2 ) + ( 2 * arrowImage.getWidth() ) ) ) && ( Screen.pointerY > ( contentBottom - arrowImage.getHeight() ) ) && ( Screen.pointerY < ( contentBottom + ( 2 * arrowImage.getHeight() ) ) ) )
						{
							Screen.game.keyPressed( Canvas.KEY_NUM8 );
							return;
						}
					}

					// Only on-screen slots are hit-tested, and slot i maps to items[i +
					// scrollOffset].
					int count = Math.min( itemCount, visibleCount );

					for ( int i = 0; i < count; ++i )
					{
						// A hit needs a cyclic menu with select enabled; it moves the highlight to
						// the tapped item and starts state 2 with a countdown of 6.
						if ( cyclic && ( Screen.pointerX > items[ i + scrollOffset ].posX ) && ( Screen.pointerX < items[ i + scrollOffset ].posX + items[ i + scrollOffset ].width ) && ( Screen.pointerY > items[ i + scrollOffset ].posY ) && ( Screen.pointerY < items[ i + scrollOffset ].posY + items[ i + scrollOffset ].height ) && softKeyEnabled[ 0 ] )
						{
							Screen.game.clearKeys();
							leftKey.setFrame( 1 );
							repaintPending = true;

							if ( cyclic )
								items[ selectedIndex ].setState( (byte) 1 );

							selectedIndex = i + scrollOffset;

							if ( cyclic )
								items[ selectedIndex ].setState( (byte) 3 );

							state = 2;
							countdown = 6;
							action = 0;
						}
					}
				}
			}

			// While NameInput.pressedKey is not -1, all key handling below and updateFrame are
			// skipped.
			if ( NameInput.pressedKey != -1 )
			{

				return;
			}


			// The sub menu updates first; while it has focus, this menu handles no keys and
			// returns before updateFrame.
			if ( subMenu != null )
			{

				subMenu.update();

				if ( subMenuFocus )
					return;
			}

			// A sub menu handles keys only after its parent has set subMenuFocus.
			if ( ( parentMenu != null ) && !parentMenu.subMenuFocus )
			{
				return;
			}


			// UP ==========================================================================================
			if ( Screen.game.isKeyDown( 1 ) )
			{
				if ( cyclic && ( !noSelectionWrap ) )
				{
					items[ selectedIndex ].setState( (byte) 1 );
					--selectedIndex;

					// roll over to last item if past first
					if ( selectedIndex < 0 )
					{
						selectedIndex = items.length - 1;

						// scroll view down to keep selection visible
						if ( items.length > visibleCount )
						{
							// Example: 6 items and a window of 4; UP on item 0 selects item 5 and
							// sets scrollOffset to 2, so items 2 to 5 show.
							scrollOffset = items.length - visibleCount;

							if ( scrollOffset < 0 )
								scrollOffset = 0;

							partialRedraw = true;
						}

						// Wrapping past the top of a sub menu gives focus back to the parent when
						// the parent's items do not all fit on screen.
						if ( ( parentMenu != null ) && ( parentMenu.itemCount != parentMenu.visibleCount ) )
						{

							parentMenu.subMenuFocus = false;
						}
					}
					else
					{
						// scroll view up to keep selection visible
						if ( selectedIndex < scrollOffset )
						{
							scrollOffset = selectedIndex;
							partialRedraw = true;
						}
					}

					items[ selectedIndex ].setState( (byte) 2 );
				}
				else
				{
					// scroll up if we can and keep arrows visible
					if ( scrollOffset > 0 )
					{
						// Non-cyclic menus scroll the view without moving any selection.
						scrollOffset -= scrollStep;

						if ( scrollOffset < 0 )
							scrollOffset = 0;

						partialRedraw = true;
					}
				}
			}

			// DOWN ==========================================================================================
			else if ( Screen.game.isKeyDown( 2 ) )
			{
				if ( cyclic && ( !noSelectionWrap ) )
				{
					items[ selectedIndex ].setState( (byte) 1 );

					++selectedIndex;

					// roll over to first item if past last
					if ( selectedIndex >= items.length )
					{
						selectedIndex = 0;

						// scroll view up to keep selection visible
						if ( items.length > visibleCount )
						{
							scrollOffset = 0;
							partialRedraw = true;
						}

					}
					else
					{
						// scroll view down to keep selection visible
						if ( selectedIndex >= ( scrollOffset + visibleCount ) )
						{
							// Example: window 4 at offset 0; moving to item 4 sets offset 1, so
							// items 1 to 4 show.
							scrollOffset = selectedIndex - visibleCount + 1;
							partialRedraw = true;
						}
					}

					items[ selectedIndex ].setState( (byte) 2 );
				}
				else
				{
					if ( scrollOffset + visibleCount < itemCount )
					{
						scrollOffset += scrollStep;

						// Example: itemCount 10, window 4, offset 5 and step 3 give 8, which is
						// clamped to 6 so the last window is full.
						if ( scrollOffset + visibleCount > itemCount )
							scrollOffset = itemCount - visibleCount;

						partialRedraw = true;
					}

					else if ( subMenu != null )
					{

						// At the bottom of a non-cyclic menu, DOWN hands focus to the sub menu.
						subMenuFocus = true;
					}
				}
			}

			// SELECT (key 16 or 64)
			else if ( Screen.game.isKeyDown( 16 ) || Screen.game.isKeyDown( 64 ) )
			{
				if ( softKeyEnabled[ 0 ] )
				{
					// clearKeys stops the press from being read again next frame; leftKey frame 1
					// shows the key pressed until state 2 resets it.
					Screen.game.clearKeys();
					leftKey.setFrame( 1 );
					repaintPending = true;

					if ( cyclic )
						items[ selectedIndex ].setState( (byte) 3 );

					// enter fade out state
					state = 2;
					countdown = 4;
					action = 0;
				}
			}

			// BACK (key 128)
			else if ( Screen.game.isKeyDown( 128 ) )
			{
				if ( softKeyEnabled[ 1 ] )
				{
					Screen.game.clearKeys();
					rightKey.setFrame( 1 );
					repaintPending = true;

					// enter fade out state
					state = 2;
					countdown = 4;
					action = 1;
				}
			}

			// key 4: forward to the listener as command 2
			else if ( Screen.game.isKeyDown( 4 ) )
			{
				// Keys 4 and 8 skip the countdown and exit animation and reach the listener at
				// once with a blank text.
				if ( listener != null )
					listener.handleCommand( this, selectedIndex, " ", (byte) 2 );

				return;
			}

			// key 8: forward to the listener as command 3
			else if ( Screen.game.isKeyDown( 8 ) )
			{
				if ( listener != null )
					listener.handleCommand( this, selectedIndex, " ", (byte) 3 );

				return;
			}

			// In message layout the item's first shown line follows scrollOffset, and a partial
			// redraw is requested only when that line changes.
			if ( ( layout == 1 ) && ( items[ 0 ].firstLine != scrollOffset ) )
			{
				partialRedraw = true;
				items[ 0 ].firstLine = scrollOffset;
			}
		}

		Screen.game.updateFrame();
	}

	
	/**
	 * Paints in layers: background, header, title, labels, items, arrows, soft keys, sub menu,
	 * then selection icons; the redraw flags choose which layers are drawn and are all cleared at
	 * the end.
	 */
	@Override
	
	public void render( Graphics g )
	{
		fullRedraw = true;

		if ( subMenu != null )
			fullRedraw = true;

		if ( fullRedraw )
		{
			if ( !hideBackground )
				background.drawBackground( g );

			if ( hasHeader )
				Menus.headerItem.paint( g );

			// draw menu title
			if ( titleItem != null )
			{
				titleItem.dirty = true;

				// A sub menu's title is marked dirty but not painted.
				if ( parentMenu == null )
					titleItem.paint( g );
			}

			// draw menu header
			if ( header != null )
				header.drawLifelines( g, 0 );

			// draw menu labels
			if ( labels != null )
			{
				for ( int i = 0; i < labels.length; ++i )
				{
					// draw label text
					if ( ( state == 1 ) || ( state == 2 ) )
					{
						BitmapFont.drawText( 0, g, labelTexts[ i ], super.viewCenterX, labels[ i ].posY - BitmapFont.glyphBaseline[ 0 ] - 2, ( Graphics.HCENTER | Graphics.TOP ) );
					}
					labels[ i ].paint( g );
				}
			}
		}
		else if ( partialRedraw )
		{
			if ( !hideBackground )
			{
				// redraw background behind the menu items
				g.setClip( 0, contentTop - arrowImage.getHeight(), super.viewWidth, ( contentBottom - contentTop ) + ( arrowImage.getHeight() * 2 ) );
				background.drawBackground( g );
			}

			// reset clipping region
			g.setClip( 0, 0, super.viewWidth, super.viewHeight );
		}


		if ( layout == 0 )
		{
			// Each slot is placed below the previous one by that item's height plus itemGap,
			// starting one gap under contentTop.
			int y = contentTop + itemGap;

			for ( int i = 0; i < visibleCount; ++i )
			{
				// position menu items
				final int itemIndex = i + scrollOffset;

				if ( itemIndex >= items.length )
					break;

				if ( fullRedraw || partialRedraw )
					items[ itemIndex ].dirty = true;

				items[ itemIndex ].setPosition( 0, y );
				items[ itemIndex ].paint( g );

				y += items[ itemIndex ].height + itemGap;
			}
		}
		else
		{

			if ( fullRedraw || partialRedraw )
				items[ 0 ].dirty = true;

			if ( highlight )
				items[ 0 ].highlighted = true;

			if ( subMenu != null )
			{
				// With a sub menu, the text item sits below the title and the up arrow; this
				// requires titleItem to be set.
				items[ 0 ].posY = ( titleItem.posY + titleItem.height ) + arrowImage.getHeight() + 2;
			}

			items[ 0 ].paint( g );
		}

		// draw scroll arrows (if full or partial redraw)
		if ( fullRedraw || partialRedraw )
		{
			// Menus with neither a parent menu nor a sub menu draw arrows only while interactive,
			// and only toward content that is off screen.
			if ( ( state == 1 ) && ( parentMenu == null ) && ( subMenu == null ) )
			{
				if ( scrollOffset > 0 )
					arrowImage.drawFrame( g, 0, ( ( super.viewWidth - arrowImage.getWidth() ) / 2 ), ( contentTop - arrowImage.getHeight() ) );

				if ( ( scrollOffset + visibleCount < itemCount ) )
					arrowImage.drawFrame( g, 1, ( ( super.viewWidth - arrowImage.getWidth() ) / 2 ), contentBottom );
			}

			// A sub menu always draws both arrows around its text item, with the down arrow
			// visibleCount rows of item height plus scaled(2)+1 below it.
			if ( ( subMenu == null ) && ( parentMenu != null ) )
			{
				arrowImage.drawFrame( g, 0, ( ( super.viewWidth - arrowImage.getWidth() ) / 2 ), items[ 0 ].posY - ( arrowImage.getHeight() + 1 ) );

				final int yy = ( GameCore.scaled( 2 ) + 1 + items[ 0 ].height ) * visibleCount;
				arrowImage.drawFrame( g, 1, ( ( super.viewWidth - arrowImage.getWidth() ) / 2 ), items[ 0 ].posY + yy + 1 );
			}

		}
		// Soft keys are not drawn during the entry (0) or exit (3) animations.
		if ( ( fullRedraw || repaintPending || partialRedraw ) && ( state != 0 ) && ( state != 3 ) )
		{
			if ( softKeyEnabled[ 0 ] )
				background.drawSoftKey( g, 64, leftKey );

			if ( softKeyEnabled[ 1 ] )
				background.drawSoftKey( g, 128, rightKey );
		}

		if ( subMenu != null )
		{
			// The sub menu is laid out 3 px below this menu's text item each frame before it
			// paints.
			subMenu.contentTop = ( items[ 0 ].posY + items[ 0 ].height ) + 3;
			subMenu.render( g );
		}

		if ( ( ( highlight && ( state == 1 ) ) || ( noSelectionWrap && ( state == 1 ) ) ) )
		{
			// draw active item selection icon
			int y = GameCore.scaled( 8 );
			int offset = GameCore.scaled( 20 );
			// Bit 3 of frameCounter flips every 8 frames, moving both icons outward by scaled(2)
			// for 8 frames out of every 16.
			int blink = ( ( GameCore.frameCounter & 0x8 ) > 0 ) ? GameCore.scaled( 2 ) : 0;

			GameCore.selectionIcons[ 0 ].drawAt( g, offset - blink, y );
			GameCore.selectionIcons[ 1 ].drawAt( g, ( blink + 352 - ( GameCore.selectionIcons[ 1 ].width + offset ) ), y );

			if ( highlight )
			{
				// The quiz screen's bonus icon is drawn centred on x 176 at y 70, only when
				// core.icons is not null.
				if ( AppHolder.instance.core.icons != null )
					GameCore.icons[ AppHolder.instance.core.quizScreen.bonusIndex ].drawAt( g, 176 - ( GameCore.icons[ 0 ].width >> 1 ), 70 );
			}
		}

		// Flags are cleared after every render, so update must set them again to ask for drawing.
		fullRedraw = partialRedraw = repaintPending = false;
	}
}
