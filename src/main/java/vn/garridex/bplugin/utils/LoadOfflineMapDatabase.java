/*
 * Puts a packaged Flutter asset into the app's files directory only when no copy exists yet, or
 * when the asset reports more available bytes than the existing file. The name is resolved to a
 * packaged path through the plugin binding's Flutter assets and opened with the Android
 * AssetManager. The open stream goes to CustomFileManager.copy, which closes it.
 */
package vn.garridex.bplugin.utils;

import android.content.Context;
import android.content.res.AssetManager;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class loads a Flutter asset and stores it as a file in the private data directory.
 */

public class LoadOfflineMapDatabase {
    private final Context context;
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final AssetManager assetManager;

    public LoadOfflineMapDatabase(Context _context,
                                  FlutterPlugin.FlutterPluginBinding _pluginBinding) {
        context = _context;
        pluginBinding = _pluginBinding;
        assetManager = _context.getAssets();
    }

    private boolean isValidString(String value) {
        if (value == null || value.length() == 0) {
            return false;
        }

        return true;
    }

    public String getFlutterAssetFileName(String name) {
        if (!isValidString(name)) {
            return "";
        }

        // For example, "map.db" is looked up as "assets/map.db"; the binding then maps that to the
        // path the asset has inside the package.
        String assetName = "assets/" + name;
        return pluginBinding.getFlutterAssets().getAssetFilePathByName(assetName);
    }

    public InputStream getInputStreamFromFlutterAsset(String assetFileName) {
        if (!isValidString(assetFileName)) {
            return null;
        }

        try {
            String fileName = getFlutterAssetFileName(assetFileName);
            return this.assetManager.open(fileName);

        } catch (IOException e) {
            // An asset that cannot be opened gives null, and createPersistentCacheFileIfCan then
            // does nothing.
            return null;
        }
    }

    public void createPersistentCacheFileIfCan(String assetFileName, String destFileName) {
        if (!isValidString(assetFileName) || !isValidString(destFileName)) {
            return;
        }

        InputStream inputStream = getInputStreamFromFlutterAsset(assetFileName);
        if (inputStream == null) {
            return;
        }

        long inputFileLength = 0;
        try {
            // available() serves as the asset's size here; if it throws, the size stays 0, which
            // keeps any existing file.
            inputFileLength = inputStream.available();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File destFile = new File(context.getFilesDir(), destFileName);
        if (destFile.exists()) {
            // A size of 0 (unknown or failed) or one not above the existing file keeps the old
            // copy; the stream is then closed unread.
            if (inputFileLength == 0 || inputFileLength <= destFile.length()) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return;
            }

            destFile.delete();
        }

        // This runs when no file exists yet or when the old file has just been deleted for a
        // larger asset.
        CustomFileManager.copy(inputStream, destFile);
    }
}
