/*
 * Brings together three static services: access to a single RMS record store, a nearest-neighbour
 * image scaler, and two colour schemes chosen by VideoBrowser.skinStyle. Each record method opens
 * the store, does one operation and closes it. Any failure is swallowed and returns a default: 0
 * records, id -1 or a null record. The colour fields stay 0 until applyTheme runs, so it must be
 * called before anything reads them.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class RecordStoreHelper {
    public static int bgColor;
    public static int frameColor;
    public static int textColor;
    public static int highlightColor;
    public static int shadowColor;
    public static int buttonColor;
    public static int buttonTextColor;
    public static int selectedTextColor;
    public static int hintColor;
    public static int separatorColor;
    public static int panelColor;
    public static int panelTextColor;

    /**
     * All four record methods use this one store name.
     */
    private static String storeName = "youkufile26";

    /**
     * The store is opened without being created, so a missing store gives 0. The second close in
     * finally, or a null store after a failed open, throws and is ignored.
     */
    public static int getRecordCount() {
        RecordStore recordStore = null;
        int count = 0;
        try {
            recordStore = RecordStore.openRecordStore(storeName, false);
            count = recordStore.getNumRecords();
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ecp) {
            }
        }
        return count;
    }

    /**
     * This is the only record method that creates the store if it is missing. It returns the new
     * record id, or -1 on any failure.
     */
    public static int addRecord(byte[] data, int arrayOffset, int length) {
        RecordStore recordStore = null;
        int id = -1;
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);
            id = recordStore.addRecord(data, arrayOffset, length);
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ecp) {
            }
        }
        return id;
    }

    /**
     * Does nothing visible if the store or id does not exist, because the exception is swallowed.
     */
    public static void setRecord(int id, byte[] data, int arrayOffset, int length) {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(storeName, false);
            recordStore.setRecord(id, data, arrayOffset, length);
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ecp) {
            }
        }
    }

    /**
     * Returns null when the store or record is missing.
     */
    public static byte[] getRecord(int id) {
        RecordStore recordStore = null;
        byte[] record = null;
        try {
            recordStore = RecordStore.openRecordStore(storeName, false);
            record = recordStore.getRecord(id);
            recordStore.closeRecordStore();
        } catch (Exception exception) {
        } finally {
            try {
                recordStore.closeRecordStore();
            } catch (Exception ecp) {
            }
        }
        return record;
    }

    /**
     * Scales both sides by scaleX/scaleY in two nearest-neighbour passes: first the columns into a
     * targetWidth by sourceHeight image, then the rows. Both scaled sizes must be at least 1, or
     * the step division throws.
     */
    public static Image scaleImage(Image sourceImage, int scaleX, int scaleY) {
        int targetWidth = (sourceImage.getWidth() * scaleX) / scaleY;
        int targetHeight = (sourceImage.getHeight() * scaleX) / scaleY;

        int sourceWidth = sourceImage.getWidth();
        int sourceHeight = sourceImage.getHeight();

        Image intermediateImage = Image.createImage(targetWidth, sourceHeight);
        Graphics graphics = intermediateImage.getGraphics();

        // The step is a 16.16 fixed-point number, and starting at half a step samples the centre
        // of each source span. Example: width 100 at 1/2 gives 50 columns with a step of 2<<16 and
        // a start of 1<<16, so columns 1, 3, 5 and so on are taken.
        int xIncrement = (sourceWidth << 16) / targetWidth;
        int xOffset = xIncrement / 2;
        for (int x = 0; x < targetWidth; x++) {
            graphics.setClip(x, 0, 1, sourceHeight);
            // The one-pixel clip shows only source column xOffset>>16 at x.
            graphics.drawImage(sourceImage, x - (xOffset >> 16), 0, Graphics.TOP | Graphics.LEFT);
            xOffset += xIncrement;
        }

        Image finalImage = Image.createImage(targetWidth, targetHeight);
        graphics = finalImage.getGraphics();

        // The same fixed-point sampling, down the rows of the column-scaled image.
        int yIncrement = (sourceHeight << 16) / targetHeight;
        int yOffset = yIncrement / 2;
        for (int y = 0; y < targetHeight; y++) {
            graphics.setClip(0, y, targetWidth, 1);
            graphics.drawImage(intermediateImage, 0, y - (yOffset >> 16), Graphics.TOP | Graphics.LEFT);
            yOffset += yIncrement;
        }

        return finalImage;
    }

    /**
     * Any skinStyle other than 0 picks scheme 1.
     */
    public static void applyTheme() {
        if (VideoBrowser.skinStyle == 0) { // 配色方案 0
            bgColor = 0x000000;
            frameColor = 0x999999;
            textColor = 0xFFFFFF;

            highlightColor = 0x33BAFF;
            shadowColor = 0xFFFFFF;

            buttonColor = 0x83C1F1;
            buttonTextColor = 0x333333;
            selectedTextColor = 0xFFFFFF;

            hintColor = 0x7899;
            separatorColor = 0x999999;

            panelColor = 0x000000;
            panelTextColor = 0xFFFFFF;
        } else { // 配色方案 1
            bgColor = 0xFFFFFF;
            frameColor = 0x999999;
            textColor = 0xFFFFFF;

            highlightColor = 0x74A5F5;
            shadowColor = 0x000000;

            buttonColor = 0x38588A;
            buttonTextColor = 0x000000;
            selectedTextColor = 0xFFFFFF;

            hintColor = 0x38588A;
            separatorColor = 0x999999;

            panelColor = 0xFFFFFF;
            panelTextColor = 0x000000;
        }
    }
}
