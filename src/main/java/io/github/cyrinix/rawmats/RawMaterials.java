/*
 * Mod entry point: on initialization it registers an InitHandler with malilib's shared
 * initialization handler.
 */
package io.github.cyrinix.rawmats;

import fi.dy.masa.malilib.event.InitializationHandler;

import net.fabricmc.api.ModInitializer;

public class RawMaterials implements ModInitializer {
    @Override
    public void onInitialize() {
        InitializationHandler.getInstance().registerInitializationHandler(new InitHandler());
    }
}
