// Stand-in for Litematica's DataManager: the current material list.
package fi.dy.masa.litematica.data;

import fi.dy.masa.litematica.materials.MaterialListBase;

import javax.annotation.Nullable;

public class DataManager {
    @Nullable
    private static MaterialListBase materialList;

    @Nullable
    public static MaterialListBase getMaterialList() {
        return materialList;
    }

    public static void setMaterialList(@Nullable MaterialListBase list) {
        materialList = list;
    }
}
