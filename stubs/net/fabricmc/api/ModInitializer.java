// Stand-in for Fabric's ModInitializer: the client stand-in calls each "main" entrypoint's onInitialize().
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
