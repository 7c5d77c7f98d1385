// Stand-in for Litematica's MaterialListBase: a titled list of material entries.
package fi.dy.masa.litematica.materials;

import java.util.List;

public class MaterialListBase {
    private final String title;
    private final List<MaterialListEntry> materials;

    public MaterialListBase(String title, List<MaterialListEntry> materials) {
        this.title = title;
        this.materials = materials;
    }

    public String getTitle() {
        return title;
    }

    public List<MaterialListEntry> getMaterialsAll() {
        return materials;
    }
}
