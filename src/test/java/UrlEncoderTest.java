/*
 * Checks that encode writes Chinese as %-escaped UTF-8 bytes, a space as +, & as %26, and keeps
 * -_.* unchanged.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlEncoderTest {
    @Test
    public void encodesChineseAsUtf8AndEscapesSpacesAndAmpersand() throws Exception {
        assertEquals("%E9%9F%B3%E4%B9%90", UrlEncoder.encode("音乐"));
        assertEquals("a+b%26c-1_.*", UrlEncoder.encode("a b&c-1_.*"));
    }
}
