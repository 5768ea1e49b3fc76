import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * Job 7, the language option: the text of Force-Locale or microedition.locale becomes a locale id
 * (TableLogic.getLocaleId), and BotStrategy.matchKnownValue keeps only the game's languages.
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
}
