/*
 * Draws a bottom soft-key bar and dispatches its keys: items added with index 1 form a left-hand
 * list, while index 2 and 3 set a single center and right item. The listener given to setListener
 * receives whichever item the user picks. With several left items, the left key opens a popup menu
 * above the bar. handleKey then moves a highlight through it, with clampIndex keeping the row and
 * scroll offset in range, and paint draws the open menu in place of the center and right items.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoftButtonBar {

	/**
	 * Receives the picked item; while null, handleKey ignores every key.
	 */
	private Callback listener;

	private static boolean enabled = true;
	/**
	 * Loaded once for all bars by the static block below; it stays null if the resource cannot be
	 * loaded.
	 */
	private static Image buttonImage = null;

	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final int fontHeight = font.getHeight();

	private Vector items;
	/**
	 * Cached size of items, kept in step by addItem and clear and read by clampIndex and paint.
	 */
	private int itemCount;
	/** 最大显示行数 **/
	private int maxVisible = 10;
	private ListItem rightItem;
	private ListItem centerItem;

	public boolean expanded;
	/**
	 * Row of the highlight within the visible window, not an index into items; the highlighted
	 * item is selected + scrollOffset.
	 */
	private int selected;
	private int menuTop;

	/**
	 * Index of the first item shown in the open menu.
	 */
	private int scrollOffset;
	private String multiLabel = "选项";
	private String selectLabel = "选择";
	private String cancelLabel = "取消";

	static {
		try {
			buttonImage = Image.createImage("/softbutton.png");
		} catch (Exception ex) {
			GraphicsUtil.log("softbuttonImage ERROR");
		}
	}

	public final void addItem(ListItem item, int order) {

		// Every added entry starts at level 1, which the menu treats as selectable; entries whose
		// level is not 1 are skipped by navigation and drawn in another colour.
		item.level = 1;
	
		// index picks the slot: 1 appends to the left list, 3 replaces the right item, 2 replaces
		// the center item, and any other value is ignored.
		if (item.index == 1) {
			if (items == null) {
				items = new Vector();
			}
			items.addElement(item);
			itemCount = items.size();
			return;
		}
		
		if (item.index == 3) {
			rightItem = item;
			return;
		}
		if (item.index == 2)
			centerItem = item;
	}

	/**
	 * Keeps selected within the visible rows by scrolling, and wraps at both ends. With maxVisible
	 * 10 and 12 items, moving down from row 9 at offset 2 (item 11) gives offset 3, row 9, which
	 * runs past item 11 and resets both to 0. Moving up from row 0 at offset 0 sets offset 12 - 10
	 * = 2 and row 9, the last item.
	 */
	private void clampIndex() {

		int visible = maxVisible < itemCount ? maxVisible : itemCount;

	
		if (selected > visible - 1) {
			++scrollOffset;
			selected = visible - 1;
		}
		if (selected < 0) {
			if (scrollOffset > 0) {
				selected = 0;
				--scrollOffset;
			} else {
				scrollOffset = itemCount - visible;
				selected = visible - 1;
			}
		}
		if (scrollOffset + selected > itemCount - 1) {
			scrollOffset = 0;
			selected = 0;
		}

	}

	private static boolean isValid(ListItem entry) {
		if ((entry == null) || (entry.equals(""))) {
			return false;
		}
		return true;
	}

	// key codes: 1 up, 2 down, 5 select, 6 left soft key, 7 right soft key
	public final boolean handleKey(int key) {
		// Returns true only when the key was consumed, so callers can pass unhandled keys on.
		if (listener == null) {
			return false;
		} else {
			switch (key) {
			case 1:
			case 2:
				// Up and down are consumed only while the menu is open, even when it has no items;
				// otherwise they fall through to return false.
				if (expanded) {
					if (itemCount != 0) {
						switch (key) {
						case 1:
							// Steps until an entry of level 1 is highlighted; clampIndex runs
							// before each read so the index stays in range and wraps around.
							do {
								selected--;
								clampIndex();
							} while (((ListItem) items
									.elementAt(selected
											+ scrollOffset)).level != 1);
							break;
						case 2:
							do {
								selected++;
								clampIndex();
							} while (((ListItem) items
									.elementAt(selected
											+ scrollOffset)).level != 1);
							break;
						}
					}
					return true;
				} else {
					break;
				}
			case 5:
				// In the open menu, select confirms the highlighted entry; otherwise it fires the
				// center item.
				if (expanded) {
					return activate();
				}
				if (isValid(centerItem)) {
					listener.onResult(centerItem);
					return true;
				}
				return false;
			case 6:
				// The left soft key opens the menu, confirms its highlight, or fires a lone left
				// item, all through activate.
				return activate();
			case 7:
				// The right soft key first closes an open menu without reporting anything.
				if (expanded) {
					expanded = false;
					return true;
				}
				if (isValid(rightItem)) {
					listener.onResult(rightItem);
					return true;
				}
				break;
			}
			return false;
		}
	}

	/**
	 * A single left item fires at once with no menu. With several items, the first call opens the
	 * menu and the second closes it and reports the highlighted entry.
	 */
	private boolean activate() {
		if (items == null)
			return false;

		if (items.size() == 1) {
			listener.onResult(((ListItem) items.elementAt(0)));
			return true;
		}
		if (items.size() > 1) {

			if (!expanded) {
				expanded = true;
				selected = 0;
				scrollOffset = 0;
				// Starts at the first row and moves down until an entry of level 1 is found.
				do {
					clampIndex();
					if (((ListItem) items.elementAt(selected + scrollOffset)).level == 1)
						break;
					selected++;
				} while (true);
				return true;
			}

			expanded = false;
			GraphicsUtil.log("1111111");
			ListItem entry = (ListItem) items.elementAt(selected
					+ scrollOffset);
			listener.onResult(entry);
			return true;
		}

		return false;
	}

	public final void paint(Canvas canvas, Graphics graphics) {
		try {
			if (!enabled) {
				return;
			}
			// With nothing assigned to any slot, the bar, including its background, is not drawn.
			if ((items == null) && (centerItem == null) && (rightItem == null))
				return;

			if (expanded) {
				GraphicsUtil.drawShadow(graphics, canvas.getWidth(), canvas
						.getHeight());
			}
			int y = canvas.getHeight() - 25;
			int width = canvas.getWidth();

			// One extra tile covers the remainder: width 240 with a 50-pixel image draws 5 tiles
			// spanning 250 pixels.
			for (int tile = 0; tile < width / buttonImage.getWidth() + 1; tile++) {
				GraphicsUtil.drawImageClipped(graphics, buttonImage, tile
						* buttonImage.getWidth(), y, 0, 0, buttonImage
						.getWidth(), buttonImage.getHeight());
			}

			if (items != null) {
				if (expanded) {
					// Index after the last shown item: all items when they fit, otherwise
					// maxVisible items starting at scrollOffset.
					int end = maxVisible > itemCount ? itemCount
							: maxVisible + scrollOffset;
					int visible = maxVisible > itemCount ? itemCount
							: maxVisible;
					int menuHeight = visible * 25 + 2;
					// Menu width is at least the width of this sample text, widened to the longest
					// item name, plus 10 pixels of left padding and 2 border pixels.
					int stringWidth = font.stringWidth("大大师六七");
					for (int idx = 0; idx < items.size(); idx++) {
						ListItem entry = (ListItem) items.elementAt(idx);
						if (stringWidth < font.stringWidth(entry.name)) {
							stringWidth = font.stringWidth(entry.name);
						}
					}
					int itemWidth = stringWidth + 10 + 2;
					// The menu sits directly on top of the 25-pixel bar, growing upward by 25
					// pixels per visible row.
					menuTop = canvas.getHeight() - 25 - menuHeight;
					// Border colour first, then the inner fill inset by one pixel, then the
					// highlight at the selected row; each fill paints over the previous one, so
					// this order matters.
					GraphicsUtil.fillRectClipped(graphics, RecordStoreHelper.separatorColor, 0,
							menuTop, itemWidth, menuHeight);
					GraphicsUtil.fillRectClipped(graphics, RecordStoreHelper.buttonTextColor, 1,
							menuTop + 1, itemWidth - 2, menuHeight - 2);
					GraphicsUtil.fillRectClipped(graphics, RecordStoreHelper.hintColor, 1,
							menuTop + 1 + selected * 25, itemWidth - 2, 25);

					// rowIndex counts screen rows from the top of the menu, while idx walks items
					// from scrollOffset.
					for (int idx = scrollOffset, rowIndex = 0; idx < end; idx++, rowIndex++) {
						ListItem entry = (ListItem) items.elementAt(idx);
						if (entry.level == 1) {
							// (25 - fontHeight) / 2 centres text in a 25-pixel row; a font height
							// of 15 gives a 5-pixel offset.
							GraphicsUtil.drawStringWithFont(graphics, font,
									RecordStoreHelper.selectedTextColor, entry.name, 10, menuTop
											+ 1 + rowIndex * 25
											+ (25 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
						} else {
							GraphicsUtil.drawStringWithFont(graphics, font,
									10066329, entry.name, 10, menuTop
											+ 1 + rowIndex * 25
											+ (25 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
						}
					}

					// While open, the bar shows the select label on the left and cancel on the
					// right, matching keys 6 and 7 in handleKey.
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor, cancelLabel, width - 2,
							y + (25 - fontHeight) / 2, Graphics.TOP | Graphics.RIGHT);
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor, selectLabel, 0,
							y + (25 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
					// Returning here leaves the center and right items undrawn while the menu is
					// open.
					return;
				} else if (items.size() == 1) {
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor,
							((ListItem) items.elementAt(0)).name, 0, y
									+ (25 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
				} else
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor, multiLabel, 0, y
									+ (25 - fontHeight) / 2, Graphics.TOP | Graphics.LEFT);

			}
	
			if (centerItem != null) {
				// The names PLAY and PAUSE draw a 14 by 15 icon cut from the video player's
				// control sheet instead of text.
				if (centerItem.name.equals("PLAY"))
					GraphicsUtil.drawImageClipped(graphics,
							VideoPlayer.controlsSheet, (width - 14) / 2,
							y + 5, 50, 23, 14, 15);
				else if (centerItem.name.equals("PAUSE"))
					GraphicsUtil.drawImageClipped(graphics,
							VideoPlayer.controlsSheet, (width - 14) / 2,
							y + 5, 36, 23, 14, 15);
				else {
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor,
							centerItem.name, width / 2, y
									+ (25 - fontHeight) / 2, Graphics.TOP | Graphics.HCENTER);
				}
			}

			if (rightItem != null) {
				GraphicsUtil.drawStringWithFont(graphics, font, RecordStoreHelper.selectedTextColor,
						rightItem.name, width - 2, y
								+ (25 - fontHeight) / 2, Graphics.TOP | Graphics.RIGHT);
			} 
		
		} catch (Exception ex) {
			// Any failure, such as buttonImage being null after a failed load, ends painting with
			// only a console message.
			System.out.println("ERROR SoftButton paint() ");			
		}
	}

	/**
	 * selected and scrollOffset are left as they are; activate resets both when it next opens the
	 * menu.
	 */
	public final void clear() {
		if ((items != null) && (!items.isEmpty()))
			items.removeAllElements();
		items = null;
		itemCount = 0;
		expanded = false;
		rightItem = null;
		centerItem = null;
	}

	public final boolean contains(ListItem entry) {
		boolean found = false;
		int count = 0;
		if (items != null)
			count = items.size();
		for (int idx = 0; idx < count; idx++) {
			// Compares by reference, so an equal but distinct item is not found.
			if (items.elementAt(idx) == entry) {
				found = true;
				break;
			}
		}
		return found;
	}

	public final void setListener(Callback listener) {
		this.listener = listener;
	}
}
