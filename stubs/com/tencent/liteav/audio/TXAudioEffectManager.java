// Stand-in for Tencent's real-time audio/video SDK (com.tencent.liteav), which needs Android native libraries and an audio device: music and sound effects played by id.
package com.tencent.liteav.audio;

import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays local files on a clock, with no sound: a file lasts as long as its audio (what a WAV header
 * says, else its size at 128 kbit/s), loopCount + 1 times over. Its observer hears the start, the
 * position each second and the completion, on the handler's thread.
 */
public class TXAudioEffectManager {
    public static class AudioMusicParam {
        public int id;
        public String path;
        public int loopCount;
        /**
         * Nothing here reads publish or isShortFile; in the SDK, publish decides whether the music
         * is also sent to the room's other users.
         */
        public boolean publish;
        public boolean isShortFile;

        public AudioMusicParam(int id, String path) {
            this.id = id;
            this.path = path;
        }
    }

    public interface TXMusicPlayObserver {
        void onStart(int id, int errCode);

        void onPlayProgress(int id, long curPtsMS, long durationMS);

        void onComplete(int id, int errCode);
    }

    private final Handler mHandler;
    private final Map<Integer, TXMusicPlayObserver> mObservers = new HashMap<>();
    private final Map<Integer, Music> mMusics = new HashMap<>();

    public TXAudioEffectManager(Handler handler) {
        mHandler = handler;
    }

    public void setMusicObserver(int id, TXMusicPlayObserver observer) {
        mObservers.put(id, observer);
    }

    public boolean startPlayMusic(AudioMusicParam param) {
        stopPlayMusic(param.id);
        long duration = durationMS(param.path);
        int errCode = duration < 0 ? -4001 : 0; // the file can't be opened
        mHandler.post(() -> {
            TXMusicPlayObserver observer = mObservers.get(param.id);
            if (observer != null) {
                observer.onStart(param.id, errCode);
            }
        });
        if (duration < 0) {
            return false;
        }
        Music music = new Music(param, duration);
        mMusics.put(param.id, music);
        music.resume();
        return true;
    }

    public void stopPlayMusic(int id) {
        Music music = mMusics.remove(id);
        if (music != null) {
            music.pause();
        }
    }

    public void pausePlayMusic(int id) {
        Music music = mMusics.get(id);
        if (music != null) {
            music.pause();
        }
    }

    public void resumePlayMusic(int id) {
        Music music = mMusics.get(id);
        if (music != null && !music.playing) {
            music.resume();
        }
    }

    /**
     * Only stored, as is each volume setter here: no audio is mixed or sent, whereas the SDK
     * changes the music's level in what it plays and publishes.
     */
    public void setMusicPublishVolume(int id, int volume) {
        Music music = mMusics.get(id);
        if (music != null) {
            music.publishVolume = volume;
        }
    }

    public void setMusicPlayoutVolume(int id, int volume) {
        Music music = mMusics.get(id);
        if (music != null) {
            music.playoutVolume = volume;
        }
    }

    public void setAllMusicVolume(int volume) {
        for (Music music : mMusics.values()) {
            music.publishVolume = volume;
            music.playoutVolume = volume;
        }
    }

    private static long durationMS(String path) {
        File file = new File(path == null ? "" : path);
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] head = new byte[44];
            boolean wav = in.read(head) == 44 && new String(head, 0, 4, StandardCharsets.US_ASCII).equals("RIFF");
            int byteRate = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            return wav && byteRate > 0 ? (file.length() - 44) * 1000 / byteRate : file.length() * 8 / 128;
        } catch (IOException e) {
            return -1;
        }
    }

    private class Music implements Runnable {
        final AudioMusicParam param;
        final long duration;
        long position;
        long since;
        int loops;
        boolean playing;
        int publishVolume = 100;
        int playoutVolume = 100;

        Music(AudioMusicParam param, long duration) {
            this.param = param;
            this.duration = duration;
        }

        void resume() {
            playing = true;
            since = SystemClock.uptimeMillis();
            mHandler.postDelayed(this, Math.min(1000, duration - position));
        }

        void pause() {
            if (playing) {
                playing = false;
                position += SystemClock.uptimeMillis() - since;
                mHandler.removeCallbacks(this);
            }
        }

        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            position += now - since;
            since = now;
            while (position >= duration && loops < param.loopCount) {
                position -= duration;
                loops++;
            }
            TXMusicPlayObserver observer = mObservers.get(param.id);
            if (position >= duration) {
                playing = false;
                mMusics.remove(param.id);
                if (observer != null) {
                    observer.onComplete(param.id, 0);
                }
                return;
            }
            if (observer != null) {
                observer.onPlayProgress(param.id, position, duration);
            }
            mHandler.postDelayed(this, Math.min(1000, duration - position));
        }
    }
}
