/*
 * Holds the mod's identifier and display name, plus a logger named after the display name.
 */
package io.github.cyrinix.rawmats;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Reference {
    public static final String MOD_ID = "rawmats";
    public static final String MOD_NAME = "Litematica RawMaterials";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);
}
