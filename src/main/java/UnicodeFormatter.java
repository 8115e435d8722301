/**
 * Hex digits for Debug's byte and char dumps.
 */
public
class UnicodeFormatter {

    // Two hex digits, for example 0x0a gives "0a".
    public static String
    byteToHex(byte b) {
	return(String.format("%02x", b & 0xff));
    }

    // Four hex digits, for example 'A' gives "0041".
    public static String
    charToHex(char c) {
	return(String.format("%04x", (int) c));
    }
}
