/*
 * Lets malilib's config handling drive the CraftTreeStore, passing each load and save call on to
 * its file-based methods.
 */
package io.github.cyrinix.rawmats.config;

import fi.dy.masa.malilib.config.IConfigHandler;

import io.github.cyrinix.rawmats.materials.CraftTreeStore;

public class StatePersistence implements IConfigHandler {
    @Override
    public void load() {
        CraftTreeStore.loadFromFile();
    }

    @Override
    public void save() {
        CraftTreeStore.saveToFile();
    }
}
