// Stand-in for the phone's media player (host API): MicroEmulator 2.0.4's Manager.createPlayer(String)
// answers null for every locator and it has no VideoControl. This Manager, ahead of the emulator's on the
// class path, hands back a player that reads the media through the host's connection and plays it by the
// clock; the picture itself is not drawn. A stream that gives no length is live: its duration is unknown
// and it plays until stopped.
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

public final class Manager {
    /** Bytes of media per second of playing time (the portal replacement serves videos at this rate). */
    static final int BYTES_PER_SECOND = 1000;

    /**
     * Any locator gets a player, without a check; JSR-135's createPlayer throws
     * IllegalArgumentException for null and MediaException for a locator it can't handle.
     */
    public static Player createPlayer(String locator) throws IOException, MediaException {
        return new ClockPlayer(locator);
    }

    static final class ClockPlayer implements Player, VolumeControl, VideoControl {
        private final String locator;
        private final Vector listeners = new Vector();
        private int state = UNREALIZED;
        private long duration = TIME_UNKNOWN;
        private long mediaTime; // microseconds played before the last start
        private long startedAt; // the clock when it last started
        private int starts; // tells the end watcher of a later start or stop
        private int level = 100;
        private boolean muted;
        private boolean displayModeSet;
        private int displayWidth, displayHeight;

        ClockPlayer(String locator) {
            this.locator = locator;
        }

        public void realize() throws MediaException {
            if (state == CLOSED) {
                throw new IllegalStateException("closed");
            }
            if (state != UNREALIZED) {
                return;
            }
            long length = 0;
            try {
                HttpConnection connection = (HttpConnection) Connector.open(locator);
                try {
                    if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                        throw new MediaException("media answered " + connection.getResponseCode());
                    }
                    if (connection.getLength() < 0) {
                        length = -1;
                    } else {
                        InputStream in = connection.openInputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0;) {
                            length += n;
                        }
                    }
                } finally {
                    connection.close();
                }
            } catch (IOException e) {
                throw new MediaException(e.toString());
            }
            duration = length < 0 ? Long.MAX_VALUE : length * 1000000L / BYTES_PER_SECOND;
            state = REALIZED;
        }

        public void prefetch() throws MediaException {
            realize();
            if (state == REALIZED) {
                state = PREFETCHED;
            }
        }

        public synchronized void start() throws MediaException {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (mediaTime >= duration) {
                mediaTime = 0;
            }
            startedAt = System.currentTimeMillis();
            state = STARTED;
            final int start = ++starts;
            new Thread() {
                public void run() {
                    watchForEnd(start);
                }
            }.start();
            send(PlayerListener.STARTED, new Long(mediaTime));
        }

        private void watchForEnd(int start) {
            try {
                while (true) {
                    synchronized (this) {
                        if (starts != start || state != STARTED) {
                            return;
                        }
                        if (getMediaTime() >= duration) {
                            mediaTime = duration;
                            state = PREFETCHED;
                            break;
                        }
                    }
                    Thread.sleep(50);
                }
            } catch (InterruptedException e) {
                return;
            }
            send(PlayerListener.END_OF_MEDIA, new Long(duration));
        }

        public synchronized void stop() {
            if (state == STARTED) {
                mediaTime = getMediaTime();
                state = PREFETCHED;
                starts++;
                send(PlayerListener.STOPPED, new Long(mediaTime));
            }
        }

        public void deallocate() {
            stop();
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }

        public synchronized void close() {
            if (state != CLOSED) {
                starts++;
                state = CLOSED;
                send(PlayerListener.CLOSED, null);
            }
        }

        /**
         * No state check here, unlike JSR-135, where setMediaTime on an unrealized or closed
         * player throws IllegalStateException.
         */
        public synchronized long setMediaTime(long time) {
            mediaTime = Math.max(0, Math.min(time, duration));
            startedAt = System.currentTimeMillis();
            return mediaTime;
        }

        public synchronized long getMediaTime() {
            if (state != STARTED) {
                return mediaTime;
            }
            return Math.min(duration, mediaTime + (System.currentTimeMillis() - startedAt) * 1000);
        }

        public int getState() {
            return state;
        }

        public long getDuration() {
            return duration == Long.MAX_VALUE ? TIME_UNKNOWN : duration;
        }

        public String getContentType() {
            return "video/3gpp";
        }

        /**
         * The count is ignored, so the media never loops; in JSR-135 it sets how many times the
         * content plays.
         */
        public void setLoopCount(int count) {
        }

        public void addPlayerListener(PlayerListener listener) {
            listeners.addElement(listener);
        }

        public void removePlayerListener(PlayerListener listener) {
            listeners.removeElement(listener);
        }

        private void send(String event, Object data) {
            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
            }
        }

        public Control[] getControls() {
            return new Control[] {this};
        }

        public Control getControl(String type) {
            return type.endsWith("VolumeControl") || type.endsWith("VideoControl") ? this : null;
        }

        public int setLevel(int level) {
            this.level = Math.max(0, Math.min(100, level));
            return this.level;
        }

        public int getLevel() {
            return level;
        }

        public void setMute(boolean mute) {
            muted = mute;
        }

        public boolean isMuted() {
            return muted;
        }

        /**
         * Every mode answers null and arg is ignored; in JSR-135 only USE_DIRECT_VIDEO answers
         * null, while USE_GUI_PRIMITIVE answers a GUI object.
         */
        public Object initDisplayMode(int mode, Object arg) {
            if (displayModeSet) {
                throw new IllegalStateException("display mode already set");
            }
            displayModeSet = true;
            return null;
        }

        /**
         * Does nothing here, whereas JSR-135 moves the video to this location.
         */
        public void setDisplayLocation(int x, int y) {
        }

        public void setDisplaySize(int width, int height) {
            displayWidth = width;
            displayHeight = height;
        }

        /**
         * Does nothing here, whereas JSR-135 shows or hides the video.
         */
        public void setVisible(boolean visible) {
        }
    }
}
