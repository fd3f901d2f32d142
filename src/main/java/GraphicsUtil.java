/*
 * Drawing and text helpers shared through static state: one small system font and its line height,
 * one row buffer of ARGB shadow pixels, and one random generator. setShadow fills the buffer and
 * drawShadow stamps it down the screen row by row. Most drawing helpers end in fillRectClipped or
 * drawStringWithFont, which set their own clip on every call. wrapText splits text into lines by
 * calling computeWrapIndex over and over on what remains, and both use the static font for
 * measuring.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {
    public static Font font;
    public static int fontHeight;
    public static int lineHeight;
    /**
     * A single row of ARGB pixels; setShadow must run before drawShadow, or drawShadow hits a null
     * buffer and only prints its error message.
     */
    private static int[] shadowBuffer;

    static {
        // Lines get 3 extra pixels of spacing.
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        lineHeight = fontHeight + 3;
    }

    private static Random rand = new Random(); // seeded once: a reseed in the same millisecond repeats

    /**
     * maxVal must not be zero, since the remainder would then throw ArithmeticException.
     */
    public static int random(int maxVal) {
        // Shifting left and then unsigned right clears the sign bit, so the remainder is always 0
        // to maxVal - 1.
        return (rand.nextInt() << 1 >>> 1) % maxVal;
    }

    /**
     * Example: color 0x123456 with alpha 128 gives entries of 0x80123456; alpha is expected to be
     * 0 to 255, since higher bits are shifted out of the int.
     */
    public static void setShadow(int color, int alpha, int length) {
        try {
            if (shadowBuffer != null) {
                shadowBuffer = null;
            }

            // Every entry becomes the colour with the alpha (out of 255) in its top byte.
            shadowBuffer = new int[length];

            for (int i = 0; i < shadowBuffer.length; i++) {
                shadowBuffer[i] = color;
            }

            for (int i = 0; i < shadowBuffer.length; i++) {
                shadowBuffer[i] = (alpha << 24) | (shadowBuffer[i] & 0xFFFFFF);
            }
        } catch (Exception e) {
            System.out.println("GraphicsUtil.setShadow() ERROR ");
        }
    }

    /**
     * When the width changes, the row is rebuilt from the first entry, which already carries the
     * alpha byte, so the tint is kept. Each of the height rows is then drawn with alpha processing
     * turned on, so the colour is blended over what is already on screen instead of replacing it.
     */
    public static void drawShadow(Graphics graphics, int width, int height) {
        try {
            if (width != shadowBuffer.length) {
                int color = shadowBuffer[0];
                shadowBuffer = new int[width];

                for (int i = 0; i < width; i++) {
                    shadowBuffer[i] = color;
                }
            }

            graphics.setClip(0, 0, width, height);
            for (int y = 0; y < height; y++) {
                graphics.drawRGB(shadowBuffer, 0, shadowBuffer.length, 0, y, shadowBuffer.length, 1, true);
            }
        } catch (Exception e) {
            System.out.println("GraphicsUtil.drawShadow() ERROR ");
        }
    }

    public static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * A negative size is turned into its mirror: x=10 with w=-4 becomes x=6 with w=4. The clip is
     * set to the rectangle itself, which replaces any earlier clip.
     */
    public static void fillRectClipped(Graphics g, int color, int x, int y, int w, int h) {
        if (w < 0) {
            x += w;
            w = -w;
        }

        if (h < 0) {
            y += h;
            h = -h;
        }

        g.setClip(x, y, w, h);
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /**
     * The search starts from the beginning again after each replacement. Example: "a&b&c" with
     * target "&" and an empty replacement gives "abc".
     */
    public static String replaceAll(String text, String target, String replacement) {
        while (text.indexOf(target) != -1) {
            text = text.substring(0, text.indexOf(target)) + replacement
                    + text.substring(text.indexOf(target) + target.length());
        }
        return text;
    }

    public static void drawStringWithFont(Graphics g, Font f, int color, String text, int x, int y, int anchor) {
        int fontHeight = f.getHeight();
        int textWidth = f.stringWidth(text);

        // The clip reaches one text width and one font height on each side of the anchor point, so
        // the text fits for any anchor. Example: width 30, height 12 at (100, 50) gives a clip
        // from 70 to 130 across and from 38 to 62 down.
        g.setClip(x - textWidth, y - fontHeight, textWidth * 2, fontHeight * 2);
        g.setColor(color);
        g.setFont(f);
        g.drawString(text, x, y, anchor);
    }

    public static void drawStringWithDefaultFont(Graphics g, int color, String text, int x, int y, int anchor) {
        drawStringWithFont(g, font, color, text, x, y, anchor);
    }

    public static void drawText(Graphics g, int color, String text, int x, int y) {
        drawStringWithFont(g, font, color, text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Each arrow is five one-pixel strips that make a triangle in a 5 by 9 or 9 by 5 box. Left:
     * column i starts at y+4-i and is 1+2i tall, so it grows from a single tip pixel to 9 pixels.
     * Right does the reverse. Up and down use rows in the same way. Any other direction draws
     * nothing.
     */
    public static void drawArrow(Graphics g, int x, int y, int direction, int color) {
        switch (direction) {
            case 0: // 左箭头
                for (int i = 0; i < 5; i++)
                    fillRectClipped(g, color, x + i, y + 4 - i, 1, 1 + (i * 2));
                break;
            case 1: // 右箭头
                for (int i = 0; i < 5; i++)
                    fillRectClipped(g, color, x + i, y + i, 1, 1 + (2 * (4 - i)));
                break;
            case 2: // 上箭头
                for (int i = 0; i < 5; i++)
                    fillRectClipped(g, color, x + 4 - i, y + i, 1 + (i * 2), 1);
                break;
            case 3: // 下箭头
                for (int i = 0; i < 5; i++)
                    fillRectClipped(g, color, x + i, y + i, 1 + (2 * (4 - i)), 1);
                break;
        }
    }

    /**
     * Shows the w by h area of the image that starts at (srcX, srcY) at screen position (clipX,
     * clipY), by shifting the whole image and clipping it.
     */
    public static void drawImageClipped(Graphics g, Image image, int clipX, int clipY, int srcX, int srcY, int w, int h) {
        g.setClip(clipX, clipY, w, h);
        g.drawImage(image, clipX - srcX, clipY - srcY, 0);
    }

    /**
     * Always draws a fixed 204 by 184 panel: the outline is 202 by 182 and the fill is 200 by 180,
     * set in by one pixel.
     */
    public static void drawTiledPanel(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor) {
        int panelWidth = 204;
        int panelHeight = 184;

        g.setClip(x, y, panelWidth, panelHeight);
        g.setColor(borderColor); // 画笔淡蓝色
        g.drawRoundRect(x, y, panelWidth - 2, panelHeight - 2, 8, 8);
        g.setColor(fillColor);
        g.fillRoundRect(x + 1, y + 1, panelWidth - 4, panelHeight - 4, 8, 8);
    }

    /**
     * After drawing the same panel, the clip is set in by 4 pixels and the tile is repeated along
     * the bottom edge. Example: a tile 20 wide gives 202/20 = 10 copies covering x to x+199.
     */
    public static void drawImagePanel(Graphics g, Image tileImage, int x, int y, int width, int height, int arcSize, int borderColor, int fillColor) {
        int panelWidth = 204;
        int panelHeight = 184;

        g.setClip(x, y, panelWidth, panelHeight);
        g.setColor(borderColor);
        g.drawRoundRect(x, y, panelWidth - 2, panelHeight - 2, arcSize, arcSize);
        g.setColor(fillColor);
        g.fillRoundRect(x + 1, y + 1, panelWidth - 4, panelHeight - 4, arcSize, arcSize);
        g.setClip(x + 4, y + 4, panelWidth - 10, panelHeight - 10);

        for (int i = 0; i < (panelWidth - 2) / tileImage.getWidth(); i++)
            g.drawImage(tileImage, x + i * tileImage.getWidth(), (y - tileImage.getHeight()) + panelHeight - 2, 0);
    }

    /**
     * Returns the lines of str that fit maxWidth in the static font, with each line trimmed; null
     * gives a single empty line. A negative width is raised to 0, and computeWrapIndex still takes
     * at least one character per line.
     */
    public static String[] wrapText(String str, int maxWidth, boolean breakWords) {
        int lineEnd;
        int index;
        String lineText;

        if (str == null) {
            return new String[]{""};
        }

        if (maxWidth < 0) {
            maxWidth = 0;
        }

        Vector lines = new Vector();

        do {
            // Zero means the rest of the text fits, so it becomes the last line.
            if ((index = computeWrapIndex(str, maxWidth, breakWords)) == 0) {
                lines.addElement(str);
                break;
            }

            lineEnd = index;
            // A break at a newline: the line leaves out the '\n' and any '\r' before it.
            if (str.charAt(index - 1) == '\n') {
                lineText = str.substring(0, index - 1);

                if (index >= 2 && str.charAt(index - 2) == '\r') {
                    lineText = str.substring(0, index - 2);
                }
            } else {
                // A break caused by width: a '\r' or '\n' right after the break is skipped so that
                // the next line does not begin with it.
                lineText = str.substring(0, lineEnd);

                if (str.charAt(lineEnd) == '\r') {
                    lineEnd++;
                }

                if (str.charAt(lineEnd) == '\n') {
                    lineEnd++;
                }
            }

            lines.addElement(lineText);
        } while ((str = str.substring(lineEnd, str.length())) != "");

        if (lines.size() > 0) {
            String[] result = new String[lines.size()];

            for (int i = 0; i < lines.size(); i++) {
                result[i] = ((String) lines.elementAt(i)).trim();
            }

            return result;
        }

        return new String[]{""};
    }

    // 返回本行结束位置；整段都放得下时返回 0
    private static int computeWrapIndex(String str, int maxWidth, boolean breakWords) {
        try {
            int lastIndex = 0;
            int totalWidth = 0;

            for (int i = 0; i < str.length(); i++) {
                // At i > 0, lastIndex is i-1, so both branches return i+1, the position just after
                // the newline.
                if (str.charAt(i) == '\n') {
                    return i == 0 ? lastIndex + 1 : lastIndex + 2;
                }

                totalWidth += font.charWidth(str.charAt(i));
                // Without breakWords the line ends before the character that overflows. Example:
                // width 20 with 6-pixel characters overflows at i=3 (24 pixels), so 3 is returned
                // and three characters fit.
                if (totalWidth > maxWidth) {
                    if (breakWords) {
                        // Scans back for a character below '0' (a space or punctuation) or one at
                        // 128 or above (non-ASCII, such as CJK), and breaks just after it; if none
                        // is found the width break is kept.
                        for (int j = lastIndex; j >= 0; j--) {
                            char c = str.charAt(j);
                            if (c < '0' || c >= 128) {
                                lastIndex = j;
                                break;
                            }
                        }
                    }
                    return lastIndex + 1;
                }

                lastIndex = i;
            }

            return 0;
        } catch (Exception e) {
            System.out.println("GraphicsUtil.computeWrapIndex() ERROR str=" + str);
            return 0;
        }
    }
}
