import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The bottom soft-key bar is 25 pixels tall. The left key opens a pop-up menu when more than one
 * entry is added.
 */
public final class SoftButtonBar {

	private Callback listener;

	private static boolean enabled = true;
	private static Image buttonImage = null;

	private static Font font = Font.getFont(0, 0, Font.SIZE_SMALL);
	public static final int fontHeight = font.getHeight();

	private Vector items;
	private int itemCount;
	/** 最大显示行数 **/
	private int maxVisible = 10;
	private ListItem rightItem;
	private ListItem centerItem;

	public boolean expanded;
	private int selected;
	private int menuTop;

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

		// Level 1 marks an entry as selectable. Navigation skips other levels and draws them in
		// grey.
		item.level = 1;
	
		// Entries are routed by index: 1 goes to the left-key menu, 2 to the centre key and 3 to
		// the right key. Any other index is ignored.
		if (item.index == 1) {
			ListItem entry = item;
			SoftButtonBar bar = this;
			if (items == null) {
				bar.items = new Vector();
			}
			bar.items.addElement(entry);
			bar.itemCount = bar.items.size();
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
	 * selected is the row inside the visible window and scrollOffset is the window's first item.
	 * With 12 items and 10 visible, stepping up from 0,0 wraps to offset 2, row 9, which is item
	 * 11. Stepping down past item 11 wraps back to 0,0.
	 */
	private void clampIndex() {

		int visible = maxVisible < itemCount ? maxVisible : itemCount;

	
		// Moving below the last visible row scrolls the window down by one instead.
		if (selected > visible - 1) {
			++scrollOffset;
			selected = (byte) (visible - 1);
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
		if (listener == null) {
			return false;
		} else {
			switch (key) {
			case 1:
			case 2:
				if (expanded) {
					int dir = key;
					SoftButtonBar bar = this;
					if (bar.expanded) {
						int dir2 = dir;
						SoftButtonBar bar1 = bar;
						if (bar1.itemCount != 0) {
							switch (dir2) {
							case 1:
								// This repeats until it lands on a selectable entry, so
								// non-level-1 rows are skipped.
								do {
									bar1.selected--;
									bar1.clampIndex();
								} while (((ListItem) bar1.items
										.elementAt(bar1.selected
												+ bar1.scrollOffset)).level != 1);
								break;
							case 2:
								do {
									bar1.selected++;
									bar1.clampIndex();
								} while (((ListItem) bar1.items
										.elementAt(bar1.selected
												+ bar1.scrollOffset)).level != 1);
								break;
							}
						}
					}
					return true;
				} else {
					break;
				}
			case 5: {
				SoftButtonBar bar = this;
				// While the menu is open, select picks the highlighted entry rather than the
				// centre item.
				if (expanded) {
					return bar.activate();
				}
				if (isValid(bar.centerItem)) {
					bar.listener.onResult(bar.centerItem);
					return true;
				}
				return false;
			}
			case 6:
				return activate();
			case 7:
				// The right key closes an open menu without choosing anything.
				if (expanded) {
					expanded = false;
					return true;
				}
				if (isValid(rightItem)) {
					SoftButtonBar bar = this;
					if (rightItem != null) {
						bar.listener.onResult(bar.rightItem);
						return true;
					}
					return false;
				}
				break;
			}
			return false;
		}
	}

	/**
	 * A single entry fires at once without a menu. With several entries, the first call opens the
	 * menu on the first selectable row and the second call fires the highlighted row.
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
			if ((items == null) && (centerItem == null) && (rightItem == null))
				return;

			if (expanded) {
				GraphicsUtil.drawShadow(graphics, canvas.getWidth(), canvas
						.getHeight());
			}
			int y = canvas.getHeight() - 25;
			int width = canvas.getWidth();

			// One extra tile covers the remainder when the width is not a multiple of the image
			// width.
			for (int tile = 0; tile < width / buttonImage.getWidth() + 1; tile++) {
				GraphicsUtil.drawImageClipped(graphics, buttonImage, 0 + tile
						* buttonImage.getWidth(), y, 0, 0, buttonImage
						.getWidth(), buttonImage.getHeight());
			}

			if (items != null) {
				if (expanded) {
					Graphics gfx = graphics;
					Canvas cv = canvas;
					SoftButtonBar bar = this;
					if (bar.items != null) {
						int itemCount;
						Graphics gfx2 = gfx;
						Canvas cv2 = cv;
						SoftButtonBar bar1 = bar;
						int condition = bar1.maxVisible > bar1.itemCount ? 1
								: 0;
						// This is the exclusive end index of the drawn window. If the list is
						// shorter than maxVisible, every item is drawn.
						int first = condition != 0 ? bar1.itemCount
								: bar1.maxVisible + bar1.scrollOffset;
						condition = bar1.maxVisible > bar1.itemCount ? 1 : 0;
						itemCount = condition != 0 ? bar1.itemCount
								: bar1.maxVisible;
						// Each row is 25 pixels, plus 2 for the one-pixel border on each side.
						int menuHeight = itemCount * 25 + 2;
						SoftButtonBar bar2 = bar1;
						// The menu is at least as wide as this reference string and widens to fit
						// the longest name.
						int stringWidth = font.stringWidth("大大师六七");
						if (bar2.items.size() > 0) {
							for (int idx = 0; idx < bar2.items.size(); idx++) {
								ListItem entry = (ListItem) bar2.items
										.elementAt(idx);
								Font measureFont = font;
								ListItem entryCopy = entry;
								if (stringWidth < measureFont
										.stringWidth(entry.name)) {
									measureFont = font;
									entryCopy = entry;
									stringWidth = measureFont
											.stringWidth(entry.name);
								}
							}
						}
						int itemWidth = stringWidth + 10 * 1 + 2;
						bar1.menuTop = cv2.getHeight() - 25
								- menuHeight;
						int scroll = bar1.scrollOffset;
						int sel = bar1.selected;
						int top = bar1.menuTop;
						Vector list = bar1.items;
						itemCount = menuHeight;
						int menuHeightArg = itemCount;
						int itemWidthArg = itemWidth;
						int menuY = top;
						itemCount = 0;
						int selIndex = sel;
						int scrollIdx = scroll;
						int endIdx = first;
						gfx2 = gfx2;
						// Painting order matters: the border colour fills the whole box, the inner
						// fill leaves one pixel, and the highlight goes on top.
						GraphicsUtil.fillRectClipped(gfx2, RecordStoreHelper.separatorColor, 0,
								menuY, itemWidthArg, menuHeightArg);
						GraphicsUtil.fillRectClipped(gfx2, RecordStoreHelper.buttonTextColor, 1,
								menuY + 1, itemWidthArg - 2, menuHeightArg - 2);
						GraphicsUtil.fillRectClipped(gfx2, RecordStoreHelper.hintColor, 1,
								menuY + 1 + selIndex * 25, itemWidthArg - 2, 25);

						for (int idx2 = scrollIdx, rowIndex = 0; idx2 < endIdx; idx2++, rowIndex++) {
							if (selIndex == rowIndex) {
								ListItem entry;
								if ((entry = (ListItem) list
										.elementAt(selIndex + scrollIdx)).level == 1) {
									Font rowFont = font;
									int color = RecordStoreHelper.selectedTextColor;
									ListItem entryCopy = entry;
									GraphicsUtil.drawStringWithFont(gfx2, rowFont,
											color, entry.name, 10, menuY
													+ 1 + rowIndex * 25
													+ (25 - fontHeight) / 2, 20);
								} else {
									Font rowFont = font;
									ListItem entryCopy = entry;
									GraphicsUtil.drawStringWithFont(gfx2, rowFont,
											10066329, entry.name, 10, menuY
													+ 1 + rowIndex * 25
													+ (25 - fontHeight) / 2, 20);
								}
								ListItem entryCopy = entry;
							} else {
								ListItem entry;
								if ((entry = (ListItem) list
										.elementAt(idx2)).level == 1) {
									Font rowFont = font;
									int color = RecordStoreHelper.selectedTextColor;
									ListItem entryCopy = entry;
									GraphicsUtil.drawStringWithFont(gfx2, rowFont,
											color, entry.name, 10, menuY
													+ 1 + rowIndex * 25
													+ (25 - fontHeight) / 2, 20);
								} else {
									Font rowFont = font;
									ListItem entryCopy = entry;
									GraphicsUtil.drawStringWithFont(gfx2, rowFont,
											10066329, entry.name, 10, menuY
													+ 1 + rowIndex * 25
													+ (25 - fontHeight) / 2, 20);
								}
								ListItem entryCopy = entry;
							}
						}

					}

					// While the menu is open, the soft labels become select and cancel. The early
					// return keeps the centre and right labels from being drawn.
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor, cancelLabel, width - 2,
							y + (25 - fontHeight) / 2, 24);
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor, selectLabel, 0,
							y + (25 - fontHeight) / 2, 20);
					return;
				} else if (items.size() == 1) {
					ListItem entry;
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor,
							(entry = (ListItem) items.elementAt(0)).name, 0, y
									+ (25 - fontHeight) / 2, 20);
				} else
					GraphicsUtil.drawStringWithFont(graphics, font,
							RecordStoreHelper.selectedTextColor, multiLabel, 0, y
									+ (25 - fontHeight) / 2, 20);

			}
	
			if (centerItem != null) {
				// PLAY and PAUSE draw an icon cut from the player sprite sheet instead of text.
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
									+ (25 - fontHeight) / 2, 17);
				}
			}

			if (rightItem != null) {
				GraphicsUtil.drawStringWithFont(graphics, font, RecordStoreHelper.selectedTextColor,
						rightItem.name, width - 2, y
								+ (25 - fontHeight) / 2, 24);
			} 
		
		} catch (Exception ex) {
			System.out.println("ERROR SoftButton paint() ");			
		}
	}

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
			// Entries are matched by reference, not with equals.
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
