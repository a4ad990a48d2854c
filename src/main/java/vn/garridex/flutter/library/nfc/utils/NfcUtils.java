package vn.garridex.flutter.library.nfc.utils;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.util.Log;

import java.io.IOException;

public class NfcUtils {
    private static final String TRACE_TAG_VERSION_PREFIX = "01";
    private static final String NFC_TRACE_MARK = "trace.tag-issuer.example";
    private static final String TRACE_CODE_ID_DATA = "jKQxO7WAMZ6pd8AcMBr4bvwJN2PX3g";
    public static final String EXTRA_CUSTOM_TRACE_CODE_ID_DATA = "trace_code_id";
    public static final String EXTRA_DEV_MODE = "dev_mode";

    private static final int CARD_DATA_SECTOR_ID = 1;
    private static final int NAME_DATA_SECTOR_ID = 2;

    private static final int TRACE_DATA_SECTOR_ID = 1;

    // Seven Mifare Classic keys
    public final static byte[][] KEY_DEFAULTS = new byte[][]{
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            },
            {
                    0x00, 0x00, 0x00, 0x00, 0x00, 0x00
            }
    };
    // Default key A and B of Bcard for master card
    private final static byte[] BCARD_DEFAULT_KEY_A = "<KEYA>".getBytes();
    private final static byte[] BCARD_DEFAULT_KEY_B = "<KEYB>".getBytes();

    /**
     * Convert byte array to readable string in hexadecimal
     *
     * @param bytes array
     * @return formatted string as hex
     */
    public static String byte2HexString(byte[] bytes) {
        // A null array yields an empty string. For example, {0x0A, (byte) 0xFF} gives "0AFF".
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                // Masking with 0xff keeps negative bytes to two hex digits, so (byte) 0xFF prints
                // FF.
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /**
     * 从NFC卡片中读取内容
     *
     * @param tag
     */
    public static String readContentFromTag(Tag tag) {
        // Stays "" if the tag is not Mifare Classic or any step throws. It can also end up null
        // when a block read comes back with the wrong length.
        String content = "";
        MifareClassic mfc = MifareClassic.get(tag);
        if (mfc != null) {
            try {

                mfc.connect();

                //Tag STX (0x02) - ETX (0x03)
                content = NfcUtils.readContentFromSector(mfc, 1);
            } catch (Exception e) {
                Log.d("T7Debug", "readContentFromTag()", e);
            } finally {
                // Closing happens even after a failure, so the tag connection is released on every
                // path.
                if (mfc != null) {
                    try {
                        mfc.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        return content;
    }

    /**
     * 从NFC卡片区块中读取内容
     *
     * @param mfc
     * @param sectorId
     * @return
     * @throws IOException
     */
    public static String readContentFromSector(MifareClassic mfc, int sectorId) throws IOException {
        // Three keys are tried in turn: the library default key A, then BCARD key A, then BCARD
        // key B. A sector that rejects all three returns "".
        byte[] securedResult = new byte[48];
        boolean isSuccess = mfc.authenticateSectorWithKeyA(sectorId, MifareClassic.KEY_DEFAULT);
        if (!isSuccess)
            isSuccess = mfc.authenticateSectorWithKeyA(sectorId, BCARD_DEFAULT_KEY_A);

        if (!isSuccess)
            isSuccess = mfc.authenticateSectorWithKeyB(sectorId, BCARD_DEFAULT_KEY_B);

        if (isSuccess) {
            int cBlock = 0;

            // Only blocks 0 to 2 of the sector are read. Each sector has four blocks, and the last
            // is the trailer. For sector 1 this reads blocks 4, 5 and 6, 48 bytes in all.
            for (int i = 0; i < 3; i++) {
                // Set the block address.
                int block = sectorId * 4 + i;
                byte[] blockData = mfc.readBlock(block);
                //Check if respond is correct
                // Any block that is not 16 bytes makes the whole read return null rather than
                // partial content.
                if (blockData.length != 16) {
                    return null;
                }

                for (int j = 0; j < blockData.length; j++) {
                    securedResult[cBlock * 16 + j] = blockData[j];
                }

                cBlock++;
            }
        } else {
            return "";
        }

        //Get Secured Content now
        StringBuilder sb = new StringBuilder();

        // Read size byte
        byte sizeSector = securedResult[0];
        // Read content
        for (int i = 0; i < sizeSector && i < 46; i++) {
            // i + 2 (STX + MSB)
            sb.append((char) securedResult[i + 2]);
        }
        return sb.toString();
    }
}
