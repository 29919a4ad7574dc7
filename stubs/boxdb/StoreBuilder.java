// Stand-in for ObjectBox's BoxStoreBuilder: gathers the entity infos for the in-memory BoxStore (the model bytes are kept, not read).
package boxdb;

import io.objectbox.EntityInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoreBuilder {
    public final byte[] model;
    public final List<EntityInfo<?>> entities = new ArrayList<>();
    public String name;
    public File directory;
    public Object context;

    public StoreBuilder(byte[] model) {
        this.model = model;
    }

    public StoreBuilder entity(EntityInfo<?> info) {
        entities.add(info);
        return this;
    }
}
