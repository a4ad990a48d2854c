/*
 * Drives the NFC channel of MainActivity under Robolectric: availability and enabled checks,
 * starting and stopping reading, and turning a discovered MIFARE Classic tag into either its id or
 * the text held in sector 1. ShadowMifareCard replaces the card's authentication and block reads,
 * and each reading test loads it with a key and blocks before a tag arrives through a new intent
 * or through discover. changeReadDataType picks the result: 11 sends readTagId, 12 sends
 * readTagContent as the id, "###" and the text, and any other value falls back to the id. Replies
 * come from DartSide.call; calls sent to Dart are read after idling the main looper.
 */
package vn.garridex.flutter.library.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Arrays;
import java.util.List;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import vn.garridex.smartschool.maas.DartSide;
import vn.garridex.smartschool.maas.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NfcSdkTest.ShadowMifareCard.class)
public class NfcSdkTest {
    static final String NFC = "plugins.flutter.io/busmap.vn.nfc";
    /**
     * The tag id; it reaches Dart as uppercase hex, "04A10BFF".
     */
    static final byte[] ID = {0x04, (byte) 0xA1, 0x0B, (byte) 0xFF};

    private ActivityController<MainActivity> controller;
    private FlutterEngine engine;

    /** Starts the app on a device with (hasNfc) or without an NFC chip, the chip on or off. */
    private void start(boolean hasNfc, boolean enabled) {
        // Sets both the system feature and the shadow adapter's hardware flag for the chosen
        // device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, hasNfc);
        ShadowNfcAdapter.setNfcHardwareExists(hasNfc);
        if (hasNfc) {
            // The default adapter exists only when hardware is present, so the enabled state is
            // set only then.
            shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled);
        }
        // Each start builds a new activity and engine; calling it again replaces both.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        engine = controller.get().getFlutterEngine();
    }

    private Object call(String method, Object arguments) {
        // Returns only the reply value.
        return DartSide.call(engine, NFC, method, arguments).reply;
    }

    private ShadowNfcAdapter adapter() {
        return shadowOf(NfcAdapter.getDefaultAdapter(controller.get()));
    }

    private List<MethodCall> sent() {
        // Idles first so sends posted to the main thread are recorded.
        shadowOf(Looper.getMainLooper()).idle();
        return engine.getDartExecutor().getSentCalls(NFC);
    }

    /** A tag reaches the reader callback, as the NFC service hands it over. */
    private void discover() {
        ((NfcAdapter.ReaderCallback) engine.getDartExecutor().getMessageHandler(NFC)).onTagDiscovered(tag());
    }

    private static void assertCall(MethodCall call, String method, Object arguments) {
        assertEquals(method, call.method);
        assertEquals(arguments, call.arguments);
    }

    /** A MIFARE Classic tag (technologies 1 and 8: NFC-A and MIFARE Classic) with the id ID. */
    static Tag tag() {
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x08);
        nfcA.putByteArray("atqa", new byte[]{0x04, 0x00});
        // The MIFARE Classic slot gets an empty extras bundle; only the NFC-A slot needs sak and
        // atqa.
        return Tag.createMockTag(ID, new int[]{1, 8}, new Bundle[]{nfcA, new Bundle()}, 1L);
    }

    /**
     * Stands in for the MIFARE Classic card the code talks to: sector 1 opens with one key (A or
     * B) and holds the given blocks. Connecting is Robolectric's.
     */
    @Implements(MifareClassic.class)
    public static class ShadowMifareCard extends ShadowBasicTagTechnology {
        /**
         * Static, so a card inserted in one test stays until the next insert; each content test
         * inserts before a tag arrives.
         */
        static boolean openWithKeyA;
        static byte[] key;
        static byte[][] blocks;

        static void insert(boolean withKeyA, byte[] sectorKey, byte[]... sector1) {
            openWithKeyA = withKeyA;
            key = sectorKey;
            blocks = sector1;
        }

        private boolean open(int sector, boolean keyA, byte[] k) {
            // Opens only sector 1, only with the key type the card was inserted with and only with
            // matching key bytes.
            return sector == 1 && keyA == openWithKeyA && Arrays.equals(k, key);
        }

        @Implementation
        protected boolean authenticateSectorWithKeyA(int sector, byte[] k) {
            return open(sector, true, k);
        }

        @Implementation
        protected boolean authenticateSectorWithKeyB(int sector, byte[] k) {
            return open(sector, false, k);
        }

        @Implementation
        protected byte[] readBlock(int block) {
            // Sector 1 starts at block 4, so block 4 is blocks[0]; blocks are returned as
            // inserted, short ones included.
            return blocks[block - 4];
        }
    }

    /** Blocks 4, 5 and 6: the length byte, one byte, then the text. */
    static byte[][] sector(int length, String text) {
        // Three 16-byte blocks: byte 0 holds length, byte 1 stays zero and the text starts at byte
        // 2, so sector(5, "Hello") gives block 4 as 5, 0, then "Hello" and zeros. Text over 46
        // bytes does not fit.
        byte[] data = new byte[48];
        data[0] = (byte) length;
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, data, 2, bytes.length);
        return new byte[][]{Arrays.copyOfRange(data, 0, 16), Arrays.copyOfRange(data, 16, 32),
                Arrays.copyOfRange(data, 32, 48)};
    }

    @Test
    public void job9_platformVersionAndNfcState() {
        start(true, true);
        assertEquals("Android 15", call("getPlatformVersion", null));
        assertEquals(true, call("nfc#checkNfcIsAvailable", null));
        assertEquals(true, call("nfc#checkNfcIsEnabled", null));
    }

    @Test
    public void nfcOffAndNoNfcDevice() {
        start(true, false);
        assertEquals(true, call("nfc#checkNfcIsAvailable", null));
        assertEquals(false, call("nfc#checkNfcIsEnabled", null));

        // The second start drops the hardware, so all three answers turn false, startNfcReading
        // included.
        start(false, false);
        assertEquals(false, call("nfc#checkNfcIsAvailable", null));
        assertEquals(false, call("nfc#checkNfcIsEnabled", null));
        assertEquals(false, call("nfc#startNfcReading", null));
    }

    @Test
    public void job10_readingTagIdAndCardContent() {
        start(true, true);
        // 11 selects the tag id.
        call("nfc#changeReadDataType", 11);
        assertEquals(true, call("nfc#startNfcReading", null));
        // Starting reading enables foreground dispatch for this activity.
        assertSame(controller.get(), adapter().getEnabledActivity());

        // A tag delivered by intent takes the dispatch path and, under type 11, sends its id.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag()));
        assertCall(sent().get(0), "nfc#readTagId", "04A10BFF");

        // 12 selects the sector 1 content, here read through the reader callback.
        call("nfc#changeReadDataType", 12);
        ShadowMifareCard.insert(true, MifareClassic.KEY_DEFAULT, sector(5, "Hello"));
        discover();
        // The length byte 5 takes all of "Hello".
        assertCall(sent().get(1), "nfc#readTagContent", "04A10BFF###Hello");

        call("nfc#stopNfcReading", null);
        assertSame(controller.get(), adapter().getDisabledActivity());
    }

    /**
     * The key is the string's bytes; the content test returns the arguments of the last
     * readTagContent sent.
     */
    private Object readCard(boolean withKeyA, String key, byte[]... sector1) {
        ShadowMifareCard.insert(withKeyA, key.getBytes(), sector1);
        discover();
        List<MethodCall> calls = sent();
        assertEquals("nfc#readTagContent", calls.get(calls.size() - 1).method);
        return calls.get(calls.size() - 1).arguments;
    }

    @Test
    public void sectorKeysLengthByteAndShortBlock() {
        start(true, true);
        call("nfc#changeReadDataType", 12);
        // Length byte 3 cuts "Hello" to "Hel".
        assertEquals("04A10BFF###Hel", readCard(true, "<KEYA>", sector(3, "Hello")));
        // A card that opens only with key B is read as well.
        assertEquals("04A10BFF###Hi", readCard(false, "<KEYB>", sector(2, "Hi")));
        // When neither key opens the card, the text part is empty.
        assertEquals("04A10BFF###", readCard(false, "<KEYA>", sector(2, "Hi")));
        byte[][] shortBlock = sector(2, "Hi");
        shortBlock[1] = new byte[4];
        // With block 5 cut to 4 bytes the text part comes back as "null".
        assertEquals("04A10BFF###null", readCard(true, "<KEYA>", shortBlock));
    }

    @Test
    public void readTypeFallsBackToTagId() {
        start(true, true);
        call("nfc#changeReadDataType", 12);
        // 99 is no known type, so reading falls back to the tag id even though 12 was set just
        // before.
        call("nfc#changeReadDataType", 99);
        discover();
        assertCall(sent().get(0), "nfc#readTagId", "04A10BFF");
    }

    @Test
    public void dispatchArmedOnResumeWhileReadingDroppedOnPause() {
        start(true, true);
        call("nfc#startNfcReading", null);
        String[][] armed = adapter().getTechLists();
        // Pausing the activity turns foreground dispatch off.
        controller.pause();
        assertSame(controller.get(), adapter().getDisabledActivity());
        armed = adapter().getTechLists();
        // A different activity resuming leaves the armed tech lists untouched.
        Robolectric.buildActivity(Activity.class).setup();  // another activity of the app resumes
        assertSame(armed, adapter().getTechLists());
        controller.resume();
        // Resuming MainActivity while reading re-arms dispatch with a new tech list array.
        assertNotSame(armed, adapter().getTechLists());

        call("nfc#stopNfcReading", null);
        armed = adapter().getTechLists();
        // After stopNfcReading, a pause and resume no longer re-arms dispatch.
        controller.pause().resume();
        assertSame(armed, adapter().getTechLists());
    }
}
