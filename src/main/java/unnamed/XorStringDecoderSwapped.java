package unnamed;

public class XorStringDecoderSwapped {
    // XORs each char with the running key masked to 0x5F; the key grows by one per char
    public static String indexOf(String raw, int key) {
        char[] buffer;
        int CONST_CHAR = 4 << 1 + 4;
        // Evaluates as (128 - 1) ^ (1 << 5) = 127 ^ 32 = 95.
        int mask = CONST_CHAR - 1 ^ 1 << 5;
        int len = (buffer = raw.toCharArray()).length;
        int i = 0;
        for (; i != len; i ++, key ++) {
            buffer[i] = (char) (key & mask ^ buffer[i]);
        }
        // Interned, so equal results share one instance; empty input gives an empty string.
        return String.valueOf(buffer, 0, len).intern();
    }
}
