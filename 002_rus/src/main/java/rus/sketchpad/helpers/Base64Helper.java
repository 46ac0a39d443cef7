package rus.sketchpad.helpers;

import java.util.Base64;

/**
 * Base64 text form of binary data in stored documents.
 */
public final class Base64Helper {

    private Base64Helper() {
    }

    public static String byteArrayToBase64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * @throws IllegalArgumentException if the text is not Base64
     */
    public static byte[] base64ToByteArray(String text) {
        return Base64.getDecoder().decode(text);
    }
}
