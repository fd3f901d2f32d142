/*
 * Paginates an array of text lines on a canvas, keeping the current page in static state shared by
 * all callers. nextPage and previousPage move the index with no bounds check. drawPage works out
 * the page count from the drawing height, clamps the index against it, draws that page's lines,
 * and draws a marker above or below when an earlier or later page exists.
 */
import javax.microedition.lcdui.Graphics;

public final class PageDrawer {
	private static int pageIndex = 0;
	private static int visitCount = 0;
	private static int pageCount = 0;

	public static void reset() {
		pageIndex = 0;
		visitCount = 0;
	}

	public static void nextPage() {
		pageIndex++;
		visitCount++;
	}
	
	public static void previousPage() {
		pageIndex--;
		visitCount--;
	}

	public static void drawPage(Graphics graphics, String[] lines, int left, int top,
			int width, int height, int extra) {
		try {
			// Height minus 45 pixels of margin, split into rows: height 245 with lineHeight 20
			// gives 10 rows, so 23 lines make 3 pages.
			int rows = (height - 20 - 25) / GraphicsUtil.lineHeight;
			pageCount = 0;
			if (lines.length % rows == 0) {
				pageCount = lines.length / rows;
			} else {
				pageCount = lines.length / rows + 1;
			}
			// Clamping here corrects any overshoot left by nextPage or previousPage.
			if (pageIndex > pageCount - 1)
				pageIndex = pageCount - 1;
			else if (pageIndex < 0) {
				pageIndex = 0;
			}
			for (int row = 0; (row < rows)
					&& (pageIndex * rows + row < lines.length); row++) {
				GraphicsUtil.drawStringWithDefaultFont(graphics, 0,
						lines[(pageIndex * rows + row)], 16,
						73 + GraphicsUtil.lineHeight * row, Graphics.TOP | Graphics.LEFT);
			}
			visitCount += 1;
			if (pageIndex != 0) {
				GraphicsUtil.drawArrow(graphics, 16 + width / 2 - 3,
						61, 2, 549800);
			}
			if (pageIndex != pageCount - 1)
				GraphicsUtil.drawArrow(graphics, 16 + width / 2 - 3,
						height + 53 - 12, 3, 549800);
		} catch (Exception ex) {
			System.out.println("drawhelppage Error");
		}
	}
}
