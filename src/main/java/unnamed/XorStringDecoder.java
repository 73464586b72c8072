package unnamed;

public class XorStringDecoder {
    // XORs each char with the running key masked to 0x5F; the key grows by one per char
    public static String replace(int key, String raw) {
        char[] buffer;
        // Shift binds looser than +, so this is 4 << 5 = 128.
        int CONST_CHAR = 4 << 1 + 4;
        int mask = CONST_CHAR - 1 ^ 1 << 5;
        int len = (buffer = raw.toCharArray()).length;
        int i = 0;
        for (; i != len; i ++, key ++) {
            // & binds tighter than ^, so only key & mask is XORed in.
            buffer[i] = (char) (buffer[i] ^ key & mask);
        }
        return String.valueOf(buffer, 0, len).intern();
    }
}
