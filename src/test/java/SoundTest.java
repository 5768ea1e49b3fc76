import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

import org.junit.Test;

/**
 * Job 13, sound: a gamelib object holding a sound (type 83) with a small WAV clip is read by the
 * game's readers, which register the clip under the sound's id; a request for that id plays it
 * through MicroEmulator's Player, and stop, the volume keys, hiding the Screen and -55 (sound off)
 * reach the playing clip.
 * A machine without a sound device has no line to play on: the test supplies one (Lines, named in
 * META-INF/services), whose clips only record whether they run.
 */
public class SoundTest {

    static final int ID = 7;
    static boolean running;

    public static class Lines extends MixerProvider {
        static final Mixer.Info INFO = new Mixer.Info("test", "", "", "") {};

        public Mixer.Info[] getMixerInfo() {
            return new Mixer.Info[] {INFO};
        }

        public Mixer getMixer(Mixer.Info info) {
            return (Mixer) line(Mixer.class);
        }
    }

    static Object line(Class<?> type) {
        return Proxy.newProxyInstance(SoundTest.class.getClassLoader(), new Class<?>[] {type}, (line, method, args) -> {
            switch (method.getName()) {
                case "getLine":
                    return line(Clip.class);
                case "isLineSupported":
                    return true;
                case "getMaxLines":
                    return AudioSystem.NOT_SPECIFIED;
                case "start":
                case "stop":
                    running = method.getName().equals("start");
                    return null;
            }
            // Anything else does nothing and answers 0, false or null.
            Class<?> result = method.getReturnType();
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    // One part holding an index of one object (0) and the object: no dropped shorts, one entry and
    // two values. The entry: a new value (0) of type 83, the sound, with its base of four packed
    // shorts (the first its id); its clip's content type, a new text value of 11 characters; the
    // clip's bytes after their count.
    static byte[] gamelib(byte[] wav) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = ResourceTest.oneObject(bytes);
        ResourceTest.packed(out, 0);
        out.writeByte(83);
        for (int v : new int[] {ID, 0, 0, 0, 0, 11}) {
            ResourceTest.packed(out, v);
        }
        out.writeChars("audio/x-wav");
        out.writeInt(wav.length);
        out.write(wav);
        return ResourceTest.sized(bytes);
    }

    @Test
    public void aLoadedClipIsRegisteredPlaysAndIsReachedByStopVolumeAndSoundOff() throws Exception {
        Emulator.start();
        ByteArrayOutputStream wav = new ByteArrayOutputStream();
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[400]), new AudioFormat(8000, 16, 1, true, false), 200),
                AudioFileFormat.Type.WAVE, wav);
        File part = new File(new File(SoundTest.class.getResource("SoundTest.class").toURI()).getParentFile(), "gamelib.0");
        part.deleteOnExit();
        try (FileOutputStream file = new FileOutputStream(part)) {
            file.write(gamelib(wav.toByteArray()));
        }
        Entity game = TableLogic.getActiveGame();
        Entity shared = (Entity) game.slots[12];
        Entity sound = (Entity) shared.slots[11];
        Entity channel = (Entity) sound.slots[0];
        Entity manager = ActionUtil.getAudio();
        Entity[] clips = (Entity[]) ((Entity) manager.slots[0]).slots[1];
        synchronized (TableLogic.lock) {
            // A resource manager of the test's own, as in ResourceTest; the game's slot 11 is kept.
            Entity gameManager = (Entity) shared.slots[6];
            Object texts = game.slots[11];
            shared.slots[6] = new Entity(94);
            game.slots[11] = texts;
            Entity held = (Entity) sound.slots[1];
            short volume = manager.limit;
            try {
                Entity value = (Entity) Commands.getItem(0, (Entity) TableLogic.openData(0).slots[1]);
                Entity clip = clips[ID];
                assertSame(value.slots[0], clip);
                assertEquals("audio/x-wav", clip.slots[1]);
                TableLogic.playMusic(ID, false, sound);
                assertTrue(running);
                TableLogic.stopPlayers(manager);
                assertFalse(running);

                TableLogic.playMusic(ID, true, sound);
                assertTrue(running);
                // MicroEmulator's WAV Player has no volume control: the test wraps it in one that has.
                Player player = (Player) clip.slots[2];
                int[] level = {-1};
                Object control = Proxy.newProxyInstance(SoundTest.class.getClassLoader(), new Class<?>[] {VolumeControl.class},
                        (c, method, args) -> level[0] = (Integer) args[0]);
                clip.slots[2] = Proxy.newProxyInstance(SoundTest.class.getClassLoader(), new Class<?>[] {Player.class},
                        (p, method, args) -> method.getName().equals("getControl") ? control : method.invoke(player, args));
                // The volume keys of the Screen: * turns it down a step of 51 (255 less 51, in
                // hundredths), # up again.
                Screen screen = TableLogic.currentScreen;
                for (int key : new int[] {Canvas.KEY_STAR, Canvas.KEY_POUND}) {
                    screen.keyPressed(key);
                    screen.keyReleased(key);
                    assertEquals(key == Canvas.KEY_STAR ? 80 : 100, level[0]);
                }
                // Hiding the Screen stops the clip.
                screen.hideNotify();
                assertFalse(running);
                screen.showNotify();
                TableLogic.playMusic(ID, true, sound);
                assertTrue(BotStrategy.handleCommand(-55, (Entity) shared.slots[2]));
                assertFalse(running);
                // Leaving the table unbinds the clip from the channel.
                BotStrategy.releaseResources(sound);
                assertNull(channel.slots[1]);
            } finally {
                sound.count = 1;
                held.slots[1] = null;
                channel.slots[1] = null;
                manager.limit = volume;
                clips[ID] = null;
                shared.slots[6] = gameManager;
                part.delete();
            }
        }
    }
}
