import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import org.junit.Test;

/**
 * Job 7, the language option: the text of Force-Locale or microedition.locale becomes a locale id
 * (TableLogic.getLocaleId), BotStrategy.matchKnownValue keeps only the game's languages, and
 * BotStrategy.getLocale chooses between the two texts.
 */
public class LanguageTest {

    static short language(String text) throws Exception {
        Method match = BotStrategy.class.getDeclaredMethod("matchKnownValue", short.class);
        match.setAccessible(true);
        return (Short) match.invoke(null, TableLogic.getLocaleId(BotStrategy.fromString(text)));
    }

    static short localeId(String text) {
        return TableLogic.getLocaleId(BotStrategy.fromString(text));
    }

    // Devices give microedition.locale as "en-US": the region in capitals falls back to the
    // language code.
    @Test
    public void aDeviceLocaleSelectsItsLanguage() throws Exception {
        assertEquals(12, language("en-US"));
        assertEquals(4126, language("pt-BR"));
    }

    @Test
    public void regionalCodesComeBeforeTheTwoLetterFallback() {
        assertEquals(8222, localeId("pt_pt"));
        assertEquals(10, localeId("de-CH"));
        assertEquals(2, localeId("menu"));
        assertEquals(1, localeId("x"));
        assertEquals(1, localeId("nl-NL"));
    }

    @Test
    public void otherRegionsMatchOnTheLowBitsAndUnknownLanguagesAreDropped() throws Exception {
        assertEquals(10, language("de_at"));
        assertEquals(1, language("nl"));
    }

    // Force-Locale (the JAD's, here put into MicroEmulator's) comes before the device's locale; an
    // unknown "auto-" language falls back to the device's, an unknown device to the "auto-" one,
    // "menu" or nothing known leaves the choice to the language screen (2).
    @Test
    public void forceLocaleThenTheDeviceThenTheAutoLanguage() throws Exception {
        Emulator.start();
        Field jad = org.microemu.app.Common.class.getDeclaredField("jad");
        jad.setAccessible(true);
        Attributes properties = ((Manifest) jad.get(org.microemu.MIDletBridge.getMicroEmulator())).getMainAttributes();
        String[][] cases = {{"en-GB", "de-DE", "12"}, {"auto-xx", "de-DE", "10"}, {"auto-fr", "nl", "15"}, {"menu", "de-DE", "2"}, {"", "nl", "2"}};
        synchronized (TableLogic.lock) {
            short kept = BotStrategy.getLocale();
            String device = System.getProperty("microedition.locale");
            try {
                for (String[] c : cases) {
                    properties.putValue("Force-Locale", c[0]);
                    System.setProperty("microedition.locale", c[1]);
                    ActionUtil.setLocaleId(0);
                    assertEquals(c[0], Short.parseShort(c[2]), BotStrategy.getLocale());
                }
            } finally {
                properties.remove(new Attributes.Name("Force-Locale"));
                System.setProperty("microedition.locale", device);
                ActionUtil.setLocaleId(kept);
            }
        }
    }
}
