import java.io.UnsupportedEncodingException;

/**
 * Percent-encodes text for a URL query (CLDC has no URLEncoder). The text is taken as UTF-8, which
 * the portal reads; letters, digits and "-_.*" stay, a space becomes "+".
 */
public final class UrlEncoder {
    public static String encode(String text) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes("UTF-8");
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                out.append((char) b);
            } else if (b == ' ') {
                out.append('+');
            } else {
                out.append('%').append("0123456789ABCDEF".charAt(b >> 4))
                        .append("0123456789ABCDEF".charAt(b & 0xF));
            }
        }
        return out.toString();
    }
}
