/*
 * Converts bytes to and from two text encodings: Base64 with '=' padding, and uuencoding in lines
 * that each start with a length character. Each String method converts its input with getBytes()
 * under the platform default charset, calls the byte method of the same name, and rebuilds a
 * String from the result. The static block fills the two Base64 tables and stepSize before any
 * method runs. UUDecode depends on stepSize matching the length of the line end that UUEncode
 * writes, because both come from the same decoder call. Each method returns null when it catches a
 * CodecsException.
 */
package security.X509.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import unnamed.CodecsException;
import unnamed.XorStringDecoder;

public class Codecs {
    /**
     * Number of bytes UUDecode skips after each line's data. It equals the length of the line-end
     * bytes UUEncode writes.
     */
    private static int stepSize;
    /**
     * Maps each 6-bit value from 0 to 63 to the byte written for it, so it holds exactly 64
     * entries.
     */
    private static byte[] encodeTable;

    /**
     * Has 128 entries so that any 7-bit character byte can index it. Characters that are not in
     * encodeTable map to 0.
     */
    private static byte[] decodeTable;

    static {
        try {
            stepSize = XorStringDecoder.replace(103 - 5, "OI").length();
            encodeTable = new byte[] {
                65, 66, 67, 68, 69, 70, 71, 72,
                73, 74, 75, 76, 77, 78, 79, 80,
                81, 82, 83, 84, 85, 86, 87, 88,
                89, 90, 97, 98, 99, 100, 101, 102,
                103, 104, 105, 106, 107, 108, 109, 110,
                111, 112, 113, 114, 115, 116, 117, 118,
                119, 120, 121, 122, 48, 49, 50, 51,
                52, 53, 54, 55, 56, 57, 43, 47 };

            // reverse lookup from base64 character to its 6-bit value
            decodeTable = new byte[128];
            for (int i = 0; i < encodeTable.length; i++) {
                decodeTable[encodeTable[i]] = (byte)i;
            }
        } catch (CodecsException exception) {
            // no-op
        }
    }
    
    final static public String base64Encode(String encrypt) {
        try {
            return(new String(base64Encode(encrypt.getBytes())));
        } catch (CodecsException exception) {
            return(null);
        }
    } //base64Encode
    
    final static public byte[] base64Encode(byte[] crypt) {
        try {
            int i = 0;
            int index = 0;
            // Writes four characters for each started 3-byte group. One byte gives 4 characters,
            // three bytes give 4, four bytes give 8, and an empty array gives an empty result.
            byte[] output = new byte[((crypt.length + 2) / 3) * 4];

            // Encodes only whole 3-byte groups; the last 1 or 2 bytes are handled after the loop.
            // For the bytes 77, 97 and 110, the four table indices are 19, 16|6=22, 4|1=5 and 46.
            while (i < crypt.length - 2) {
                // The masks remove the sign extension Java adds to negative bytes before the
                // shift, so every index stays within 0..63.
                output[index++] =
                    encodeTable[ (crypt[i] >>> 2) & 0x3F ];
                output[index++] =
                    encodeTable[ ( ((crypt[i + 1] >>> 4) & 0xF) |
                                        ((crypt[i] << 4) & 0x3F )) ];

                output[index++] =
                    encodeTable[ ((crypt[i + 2] >>> 6) & 0x03) |
                                        ((crypt[i + 1] << 2) & 0x3F) ];
                output[index++] =
                    encodeTable[ crypt[i + 2] & 0x3F ];

                i += 3;
            }

            //this part deals with padding

            if (i < crypt.length) {
                output[index++] =
                    encodeTable[ (crypt[i] >>> 2) & 0x3F ];

                if (i < crypt.length - 1) {
                    output[index++] =
                        encodeTable[ ((crypt[i + 1] >>> 4) & 0xF) |
                                            ((crypt[i] << 4) & 0x3F) ];
                    output[index++] =
                        encodeTable[ (crypt[i + 1] << 2) & 0x3F ];
                } else {
                    output[index++] =
                        encodeTable[ (crypt[i] << 4) & 0x3F ];
                }
            }

            //pad with '='

            for (int j = index; j < output.length; j++) {
                output[j] = (byte)'=';
            }

            return(output);
        } catch (CodecsException exception) {
            return(null);
        }
    } //base64Encode

    final static public String base64Decode(String encrypt) {
        try {
            return(new String(base64Decode(encrypt.getBytes())));
        } catch (CodecsException exception) {
            return(null);
        }
    } //base64Decode
    
    final static public byte[] base64Decode(byte[] crypt) {
        try {
            int i = 0;
            int index = 0;
            int padding = 0;

            // Counts the '=' characters at the end of the input. The variable i is reused here and
            // reset below.
            for (i = crypt.length; i > 0 && crypt[i - 1] == '='; i--, padding++)
                ;

            // Each 4 characters hold 3 bytes, less one byte per '='. For example, 8 characters
            // with 2 '=' give (8 - 2) * 3/4 = 4 bytes; an empty or all '=' input gives none.
            byte[] output = new byte[(crypt.length - padding) * 3 / 4];

            // Overwrites the caller's array in place with the 6-bit value of each character, so
            // the input is changed by decoding.
            for (i = 0; i < crypt.length; i++) {
                crypt[i] = decodeTable[crypt[i]];
            }

            i = 0;

            // Rebuilds three bytes from each four 6-bit values while at least three output bytes
            // remain. The index counter moves through the characters and i moves through the
            // output.
            while (i < output.length - 2) {
                output[i] = (byte)(((crypt[index] << 2) & 0xFF |
                                            (crypt[index + 1] >>> 4) & 0x3));
                output[i + 1] = (byte)(((crypt[index + 1] << 4) & 0xFF |
                                            (crypt[index + 2] >>> 2) & 0xF));
                output[i + 2] = (byte)(((crypt[index + 2] << 6) & 0xFF |
                                            crypt[index + 3] & 0x3F));
                index += 4;
                i += 3;
            }

            // A final group with one '=' yields two bytes and a group with two '=' yields one.
            // This check and the one below write those bytes from the last group's values.
            if (i < output.length) {
                output[i] = (byte)(((crypt[index] << 2) & 0xFF |
                                        (crypt[index + 1] >>> 4) & 0x3));
            }

            // Moves to the second trailing byte. When output.length is a multiple of three, i is
            // already past the end, so neither check writes.
            i++;

            if (i < output.length) {
                output[i] = (byte)(((crypt[index + 1] << 4) & 0xFF |
                                        (crypt[index + 2] >>> 2) & 0xF));
            }

            return(output);
        } catch (CodecsException exception) {
            return(null);
        }
    } //base64Decode

    final static public String UUEncode(String encrypt) throws IOException {
        try {
            byte[] crypt = UUEncode(encrypt.getBytes());
            
            return(new String(crypt, 0, crypt.length));
        } catch (CodecsException exception) {
            return(null);
        }
    } //UUEncode
    
    /**
     * Writes lines of up to 45 input bytes. Each line is a length character, 4 characters per
     * 3-byte group and the line end that UUDecode steps over.
     */
    final static public byte[] UUEncode(byte[] crypt) throws IOException {
        try {
            ByteArrayInputStream instream = new ByteArrayInputStream(crypt, 0, crypt.length);
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();
            byte[] lineEnd = XorStringDecoder.replace(103 - 5, "OI").getBytes();
            byte[] buffer = new byte[45];
            int length = 0;

            // Each read takes up to 45 bytes, so every line except possibly the last covers 45
            // bytes and starts with the length character 45 + 32 = 77.
            while ((length = instream.read(buffer)) != -1) {
                int lineLength  = (length != 0) ? ((length & 0x3F) + 32) : 96;

                if (lineLength == - 1) {
                    break;
                }

                outstream.write((byte)lineLength);

                int pos = 0;

                // Writes four characters for each 3-byte group, each one a 6-bit value plus 32.
                // Length drops by 3 per group, so a 4-byte line emits two groups, eight characters
                // in all.
                while (length > 0) {
                    int first = buffer[pos] >> 2;
                    int encodedByte = (length != 0) ? ((first & 0x3F) + 32) : 96;

                    if (encodedByte == - 1) {
                        break;
                    }

                    outstream.write((byte)encodedByte);

                    // The low two bits of the current byte become the high bits of the second
                    // value, joined with the top four bits of the next byte.
                    int hi = (buffer[pos] << 4) & 0x30;
                    int lo = (buffer[pos + 1] >> 4) & 0xF;

                    encodedByte = (length != 0) ? (((hi | lo) & 0x3F) + 32) : 96;

                    if (encodedByte == - 1) {
                        break;
                    }

                    outstream.write((byte)encodedByte);

                    hi = (buffer[pos + 1] << 2) & 0x3C;
                    lo = (buffer[pos + 2] >> 6) & 0x3;

                    encodedByte = (length != 0) ? (((hi | lo) & 0x3F) + 32) : 96;

                    if (encodedByte == - 1) {
                        break;
                    }

                    outstream.write((byte)encodedByte);
                    encodedByte = (length != 0) ? ((buffer[pos + 2] & 0x3F & 0x3F) + 32) : 96;

                    if (encodedByte == - 1) {
                        break;
                    }

                    outstream.write((byte)encodedByte);
                    length -= 3;
                    pos += 3;
                }
                outstream.write(lineEnd);
            }
            // Ends the output with a line whose length character is 32, meaning a count of zero.
            // This count stops the loop in UUDecode.
            outstream.write((byte)0 + 32);
            outstream.write(lineEnd);

            return(outstream.toByteArray());
        } catch (CodecsException exception) {
            return(null);
        }
    } //UUEncode

    final static public String UUDecode(String encrypt) {
        try {
            return(new String(UUDecode(encrypt.getBytes())));
        } catch (CodecsException exception) {
            return(null);
        }
    } //UUDecode
    
    final static public byte[] UUDecode(byte[] crypt) {
        try {
            ByteArrayOutputStream outstream = new ByteArrayOutputStream();

            // After each line, j is set to the position just past that line's data. Adding
            // stepSize then lands on the next line's length character.
            for (int j = 0; j < crypt.length; j += stepSize) {
                // Subtracting 32 from the length character gives the number of bytes on the line.
                // The closing line's space gives 0 and ends decoding.
                int length = (crypt[j] - 32) & 0x3F;

                if (length <= 0) {
                    break;
                }

                int pos = j + 1;

                // Each group of 4 characters gives 3 bytes. The last group gives fewer once length
                // drops below 3: with 1 left it writes one byte, and with 2 left it writes two.
                while (length > 0) {
                    if (length >= 3) {
                        byte ch0, ch1, ch2;
                        // Builds the first byte from the first value's 6 bits and the top 2 bits
                        // of the second value.
                        ch0 = (byte)((crypt[pos] - 32 & 0x3F) << 2);
                        ch1 = (byte)(((crypt[pos + 1] - 32) & 0x3F) >> 4);
                        ch0 |= ch1;
                        outstream.write(ch0);
                        ch1 = (byte)((crypt[pos + 1] - 32 & 0x3F) << 4);
                        ch2 = (byte)(((crypt[pos + 2] - 32) & 0x3F) >> 2);
                        ch1 |= ch2;
                        outstream.write(ch1);
                        ch1 = (byte)((crypt[pos + 2] - 32 & 0x3F) << 6);
                        ch2 = (byte)(crypt[pos + 3] - 32 & 0x3F);
                        ch1 |= ch2;
                        outstream.write(ch1);
                    } else {
                        if (length >= 1) {
                            byte ch0, ch1;
                            ch0 = (byte)((crypt[pos] - 32 & 0x3F) << 2);
                            ch1 = (byte)((crypt[pos + 1] - 32 & 0x3F) >> 4);
                            ch0 |= ch1;
                            outstream.write(ch0);
                        }

                        if (length >= 2) {
                            byte ch0, ch1;
                            ch0 = (byte)((crypt[pos + 1] - 32 & 0x3F) << 4);
                            ch1 = (byte)((crypt[pos + 2] - 32 & 0x3F) >> 2);
                            ch0 |= ch1;
                            outstream.write(ch0);
                        }
                    }
                    length -= 3;
                    pos += 4;
                }
                j = pos;
            }
            
            return(outstream.toByteArray());
        } catch (CodecsException exception) {
            return(null);
        }
    } //UUDecode

}
